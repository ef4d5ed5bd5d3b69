/*
 * AbstractAppResponse subclass over TopicDetailsBean that also carries a prizesList of
 * TopicRankBean.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.List;

public class TopicDetailsData extends AbstractAppResponse<TopicDetailsBean> {	
	/**
	 * Null until set; the getter and setter pass the list by reference.
	 */
	private List<TopicRankBean> prizesList;

	public List<TopicRankBean> getPrizesList() {
		return prizesList;
	}

	public void setPrizesList(List<TopicRankBean> prizesList) {
		this.prizesList = prizesList;
	}
}
