/*
 * Feed list response envelope with only the inherited fields and default constructor.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.FeedInfoListData;

public class FeedInfoData extends AbstractAppResponse<FeedInfoListData> {
}
