/*
 * Holds the driving records of a single day. Each record has a start time, an end time, a duration
 * text and a sequence number, all strings that start empty.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//某日的行驶记录
//***************************************************************
public class GuiJiDay extends Base {
	/**
	 * Has no initializer, so it stays null until assigned; check it before looping.
	 */
	public List<GuiJiDayModel> result;

	public static class GuiJiDayModel implements Serializable {
		private String beginTime = "";//开始时间
		private String endTime = "";//结束时间
		private String showTimes = "";//行驶时长
		/**
		 * Shares its name with GuiJi.GuiJiModel.count, but here it numbers a record within the day
		 * rather than counting trips.
		 */
		private String count = "";//序号
		public String getBeginTime() {
			return beginTime;
		}
		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public String getShowTimes() {
			return showTimes;
		}
		public void setShowTimes(String showTimes) {
			this.showTimes = showTimes;
		}
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
	}
}
