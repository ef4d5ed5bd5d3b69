/*
 * Response envelope carrying TroubleShootData items; addResult skips null, creates the list on
 * first use, then appends.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.util.ArrayList;

public class TroubleShootDataResponse extends AbstractAppResponse<TroubleShootData> {

	public void addResult(TroubleShootData bean) {
		if (bean != null) {
			if (this.getRtnData() == null) {
				this.setRtnData(new ArrayList<TroubleShootData>());
			}
			this.getRtnData().add(bean);
		}
	}
}
