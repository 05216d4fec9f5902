/*
 * Holds the home page advertisement images. Each entry carries an identifier, a name, an image
 * URL, a creation time, an action type with its value, and a sort key. Every field is a string
 * that starts empty.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//首页广告图片
//***************************************************************
public class ImageAD extends Base {
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public List<ImageADModel> imageAds;

	public static class ImageADModel implements Serializable {
		private String guid = "";//广告GUID
		private String adName = "";//广告名称
		private String url = "";//图片URL
		private String createTime = "";//创建时间
		/**
		 * actionType and actionValue belong together: the type picks what a tap does and the value
		 * carries its argument.
		 */
		private String actionType = "";//点击动作类型
		private String actionValue = "";//点击动作值
		/**
		 * Stored as text, so comparing these values as strings puts "10" before "9"; parse them
		 * first if numeric order is wanted.
		 */
		private String sort = "";//排序
		public String getGuid() {
			return guid;
		}
		public void setGuid(String guid) {
			this.guid = guid;
		}
		public String getAdName() {
			return adName;
		}
		public void setAdName(String adName) {
			this.adName = adName;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getActionType() {
			return actionType;
		}
		public void setActionType(String actionType) {
			this.actionType = actionType;
		}
		public String getActionValue() {
			return actionValue;
		}
		public void setActionValue(String actionValue) {
			this.actionValue = actionValue;
		}
		public String getSort() {
			return sort;
		}
		public void setSort(String sort) {
			this.sort = sort;
		}
	}
}
