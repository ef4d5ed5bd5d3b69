/*
 * Response wrapper typed to PureHouseSceneBean, adding nothing beyond the inherited fields.
 */
package com.telvorix.educationinformation.bean.data;

public class PureHouseSceneData extends AbstractAppResponse<PureHouseSceneBean>{

}
