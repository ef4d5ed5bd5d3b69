/*
 * Version update record that extends Versionupdate with oldIsForce; the copy constructor passes
 * nine of the source's values to the parent constructor.
 */
package com.telvorix.educationinformation.bean;

public class UpdateData extends Versionupdate {

	private Integer oldIsForce; //1表示不用弹升级框

	public UpdateData(){
		
	}
	
	/**
	 * oldIsForce is not copied here and stays null until set.
	 */
	public UpdateData(Versionupdate updateData){
		super(updateData.getOldver(), updateData.getOldvername(), Integer.valueOf(updateData.getNewver()), updateData.getNewvername(), updateData.getUpdateurl(),
			  updateData.getUpdateinfo(), updateData.getUpdatesize(), updateData.getDownnum(), updateData.getIsforce());
	}

	public Integer getOldIsForce() {
		return oldIsForce;
	}

	public void setOldIsForce(Integer oldIsForce) {
		this.oldIsForce = oldIsForce;
	}
}
