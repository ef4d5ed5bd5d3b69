/*
 * Feed-detail response envelope that fills its list through addResult, creating the list on the
 * first non-null item.
 */
package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.FeedDetailData;

import java.util.ArrayList;

/**
 * App 动态详细信息
 * 
 */
public class FeedDetailInfoData extends AbstractAppResponse<FeedDetailData> {

	public FeedDetailInfoData() {
		super();
	}

	public FeedDetailInfoData(Integer rtnCode) {
		super();
		setRtnCode(rtnCode);
	}

	/**
	 * With only null arguments, rtnData stays null rather than becoming empty.
	 */
	public void addResult(FeedDetailData response) {
		if (response != null) {
			if (getRtnData() == null) {
				setRtnData(new ArrayList<FeedDetailData>());
			}
			getRtnData().add(response);
		}
	}
}
