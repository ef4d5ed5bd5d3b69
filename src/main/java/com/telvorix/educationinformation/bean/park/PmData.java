/*
 * Holds one purifier reading as a success String plus nested Inside and Outside holders; both
 * nested classes are static, plain and Serializable, and inside and outside read null until set.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 净化器室内外空气数据
 */
public class PmData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * success is a String, not a boolean, so callers compare text rather than test a flag.
	 */
	private String success;
	/**
	 * A caller reading getInside().getPm2_5() must first check that inside is not null.
	 */
	private Inside inside;
	private Outside outside;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public Inside getInside() {
		return inside;
	}

	public void setInside(Inside inside) {
		this.inside = inside;
	}

	public Outside getOutside() {
		return outside;
	}

	public void setOutside(Outside outside) {
		this.outside = outside;
	}

	/**
	 * 室内（设备状态）
	 */
	public static class Inside implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Every device field is a String, so numeric readings such as pm2_5 or temperature need
		 * parsing before any comparison; the bean parses nothing.
		 */
		private String power;
		private String mode;
		private String level;
		private String led;
		/**
		 * child_lock and pm2_5 keep their snake_case names, which also shape the getter names
		 * getChild_lock and getPm2_5.
		 */
		private String child_lock;
		private String pm2_5;
		private String temperature;
		private String humidity;

		public String getPower() {
			return power;
		}

		public void setPower(String power) {
			this.power = power;
		}

		public String getMode() {
			return mode;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getLed() {
			return led;
		}

		public void setLed(String led) {
			this.led = led;
		}

		public String getChild_lock() {
			return child_lock;
		}

		public void setChild_lock(String child_lock) {
			this.child_lock = child_lock;
		}

		public String getPm2_5() {
			return pm2_5;
		}

		public void setPm2_5(String pm2_5) {
			this.pm2_5 = pm2_5;
		}

		public String getTemperature() {
			return temperature;
		}

		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}

		public String getHumidity() {
			return humidity;
		}

		public void setHumidity(String humidity) {
			this.humidity = humidity;
		}
	}

	/**
	 * 室外
	 */
	public static class Outside implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Outside repeats pm2_5, temperature and humidity from Inside and adds aqi, but the two
		 * classes share no common type.
		 */
		private String aqi;
		private String pm2_5;
		private String temperature;
		private String humidity;

		public String getAqi() {
			return aqi;
		}

		public void setAqi(String aqi) {
			this.aqi = aqi;
		}

		public String getPm2_5() {
			return pm2_5;
		}

		public void setPm2_5(String pm2_5) {
			this.pm2_5 = pm2_5;
		}

		public String getTemperature() {
			return temperature;
		}

		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}

		public String getHumidity() {
			return humidity;
		}

		public void setHumidity(String humidity) {
			this.humidity = humidity;
		}
	}
}
