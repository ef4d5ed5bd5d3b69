/*
 * Models a weekly plan as three levels of nested serializable beans. The plan holds its theme,
 * emphasis and guardian text plus a list of days. Each day holds a date string, a morning count,
 * an afternoon count and a list of activities. Each activity holds an id, an int time range, a
 * type name and its content. Every level is made of plain fields with no checks, so each list
 * stays null until it is set.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;
import java.util.List;

/**
 * 周计划详情
 */
public class WeekPlanDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int weekplanid;
	private String themecontent;
	private String emphasis;
	private String guardian;
	/**
	 * This details is a list of days, while WeekDetailsBean.details below is a list of activities;
	 * the two fields share a name but not an element type.
	 */
	private List<WeekDetailsBean> details;

	public int getWeekplanid() {
		return weekplanid;
	}

	public void setWeekplanid(int weekplanid) {
		this.weekplanid = weekplanid;
	}

	public String getThemecontent() {
		return themecontent;
	}

	public void setThemecontent(String themecontent) {
		this.themecontent = themecontent;
	}

	public String getEmphasis() {
		return emphasis;
	}

	public void setEmphasis(String emphasis) {
		this.emphasis = emphasis;
	}

	public String getGuardian() {
		return guardian;
	}

	public void setGuardian(String guardian) {
		this.guardian = guardian;
	}

	public List<WeekDetailsBean> getDetails() {
		return details;
	}

	public void setDetails(List<WeekDetailsBean> details) {
		this.details = details;
	}

	/**
	 * 一天的安排
	 */
	public static class WeekDetailsBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String weekDate;
		/**
		 * morningCount and afterCount are stored on their own and are never recomputed from the
		 * details list, so nothing here keeps them in step with the number of entries it holds.
		 */
		private int morningCount;
		private int afterCount;
		private List<WeekDetail> details;

		public String getWeekDate() {
			return weekDate;
		}

		public void setWeekDate(String weekDate) {
			this.weekDate = weekDate;
		}

		public int getMorningCount() {
			return morningCount;
		}

		public void setMorningCount(int morningCount) {
			this.morningCount = morningCount;
		}

		public int getAfterCount() {
			return afterCount;
		}

		public void setAfterCount(int afterCount) {
			this.afterCount = afterCount;
		}

		public List<WeekDetail> getDetails() {
			return details;
		}

		public void setDetails(List<WeekDetail> details) {
			this.details = details;
		}

		/**
		 * 一项活动
		 */
		public static class WeekDetail implements Serializable {
			private static final long serialVersionUID = 1L;

			private int planid;
			/**
			 * timerange is an int code; this class defines none of its values and checks no range.
			 */
			private int timerange;
			private String typename;
			private String content;

			public int getPlanid() {
				return planid;
			}

			public void setPlanid(int planid) {
				this.planid = planid;
			}

			public int getTimerange() {
				return timerange;
			}

			public void setTimerange(int timerange) {
				this.timerange = timerange;
			}

			public String getTypename() {
				return typename;
			}

			public void setTypename(String typename) {
				this.typename = typename;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
		}
	}
}
