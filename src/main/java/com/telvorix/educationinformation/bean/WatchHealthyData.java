/*
 * Holds one reading from a watch: step and calorie counts, pulse, blood oxygen, two blood pressure
 * values, sleep split into shallow and deep hours and minutes, a total sleep figure and a wake
 * count, plus the time text and the time it was added. All numbers use Integer, so an unset value
 * is null and unboxing it to int throws NullPointerException.
 */
package com.telvorix.educationinformation.bean;

import java.util.Date;

public class WatchHealthyData {
	private Integer id;
	private String watchId;
	/**
	 * time is free text while addTime is a Date; the class never parses or compares them.
	 */
	private String time;
	private Integer step;
	private Integer kcal;
	private Integer pulse;//脉搏
	private Integer bloodOxygen;//血氧
	private Integer highBlood;//高血压
	private Integer lowBlood;//低血压
	/**
	 * Each sleep length is stored as two separate numbers; nothing here combines them into one
	 * duration.
	 */
	private Integer shallowSleepHour;//浅睡眠
	private Integer shallowSleepMinute;//浅睡眠
	private Integer deepSleepHour;//深睡
	private Integer deepSleepMinute;//深睡
	/**
	 * Stored on its own and not computed from the hour and minute fields, so it is only as
	 * consistent with them as the caller makes it.
	 */
	private Integer sleepMinute;//总睡眠分钟数
	private Integer wakeUpNumber;//醒来次数
	/**
	 * Date is mutable and the getter returns the stored object, so changing it changes this
	 * record.
	 */
	private Date addTime;//添加时间

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getWatchId() {
		return watchId;
	}

	public void setWatchId(String watchId) {
		this.watchId = watchId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getStep() {
		return step;
	}

	public void setStep(Integer step) {
		this.step = step;
	}

	public Integer getKcal() {
		return kcal;
	}

	public void setKcal(Integer kcal) {
		this.kcal = kcal;
	}

	public Integer getPulse() {
		return pulse;
	}

	public void setPulse(Integer pulse) {
		this.pulse = pulse;
	}

	public Integer getBloodOxygen() {
		return bloodOxygen;
	}

	public void setBloodOxygen(Integer bloodOxygen) {
		this.bloodOxygen = bloodOxygen;
	}

	public Integer getHighBlood() {
		return highBlood;
	}

	public void setHighBlood(Integer highBlood) {
		this.highBlood = highBlood;
	}

	public Integer getLowBlood() {
		return lowBlood;
	}

	public void setLowBlood(Integer lowBlood) {
		this.lowBlood = lowBlood;
	}

	public Integer getShallowSleepHour() {
		return shallowSleepHour;
	}

	public void setShallowSleepHour(Integer shallowSleepHour) {
		this.shallowSleepHour = shallowSleepHour;
	}

	public Integer getShallowSleepMinute() {
		return shallowSleepMinute;
	}

	public void setShallowSleepMinute(Integer shallowSleepMinute) {
		this.shallowSleepMinute = shallowSleepMinute;
	}

	public Integer getDeepSleepHour() {
		return deepSleepHour;
	}

	public void setDeepSleepHour(Integer deepSleepHour) {
		this.deepSleepHour = deepSleepHour;
	}

	public Integer getDeepSleepMinute() {
		return deepSleepMinute;
	}

	public void setDeepSleepMinute(Integer deepSleepMinute) {
		this.deepSleepMinute = deepSleepMinute;
	}

	public Integer getWakeUpNumber() {
		return wakeUpNumber;
	}

	public void setWakeUpNumber(Integer wakeUpNumber) {
		this.wakeUpNumber = wakeUpNumber;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public Integer getSleepMinute() {
		return sleepMinute;
	}

	public void setSleepMinute(Integer sleepMinute) {
		this.sleepMinute = sleepMinute;
	}
}
