/*
 * Concrete AbstractAppResponse subclass that fixes its type argument to PorductionVotesBean and
 * adds no members.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class PorductionVotesData extends AbstractAppResponse<PorductionVotesBean> {
}
