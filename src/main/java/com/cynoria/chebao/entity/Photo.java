package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//个人相册
//***************************************************************
public class Photo extends Base {
	/**
	 * Null until assigned.
	 */
	public List<PhotoModel> photoAlbum;

	/**
	 * One photo of an album. FindUser.UserModel.PhotoAlbumModel is the same item seen in another
	 * user's album and extends this class.
	 */
	public static class PhotoModel implements Serializable {
		/**
		 * Fields start empty, so a photo lacking a field gives "" rather than null.
		 */
		private String guid = "";//照片GUID
		private String url = "";//照片URL
		private String describe = "";//照片描述
		/**
		 * This flag is a string, so test it with equals("1"), not as a boolean or a number.
		 */
		private String theirVisibleFlag = "";//他人是否可见(1-可见)
		public String getGuid() {
			return guid;
		}
		public void setGuid(String guid) {
			this.guid = guid;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getDescribe() {
			return describe;
		}
		public void setDescribe(String describe) {
			this.describe = describe;
		}
		public String getTheirVisibleFlag() {
			return theirVisibleFlag;
		}
		public void setTheirVisibleFlag(String theirVisibleFlag) {
			this.theirVisibleFlag = theirVisibleFlag;
		}
	}
}
