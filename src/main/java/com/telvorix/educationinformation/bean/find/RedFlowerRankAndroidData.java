/*
 * AbstractAppResponse subclass over RedFlowerRankBean that adds a separate list, myInfos, of the
 * same element type.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.io.Serializable;
import java.util.List;

public class RedFlowerRankAndroidData extends
		AbstractAppResponse<RedFlowerRankBean> implements Serializable {
		
		/**
		 * Null until set; the getter hands back the stored list itself, not a copy.
		 */
		private List<RedFlowerRankBean> myInfos;

		public List<RedFlowerRankBean> getMyInfos() {
			return myInfos;
		}

		public void setMyInfos(List<RedFlowerRankBean> myInfos) {
			this.myInfos = myInfos;
		}
}
