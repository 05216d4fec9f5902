/*
 * Holds a list of daily driving summaries; each entry gives a day, the driving time and the number
 * of trips, all kept as strings with empty-string defaults.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//每日行驶轨迹统计
//***************************************************************
public class GuiJi extends Base {
	/**
	 * Has no initializer, so it stays null until assigned; check it before looping.
	 */
	public List<GuiJiModel> result;

	public static class GuiJiModel implements Serializable {
		private String day = "";//日期
		private String time = "";//行驶时长
		private String count = "";//行驶次数
		public String getDay() {
			return day;
		}
		public void setDay(String day) {
			this.day = day;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
	}
}
