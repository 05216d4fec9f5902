/*
 * Holds a group list in a Base-derived response and defines the serializable group record.
 * GroupModel keeps fifteen private Strings, each defaulting to "", exposed through getters and
 * setters. Instances come from the no-argument constructor plus setters, or from the long
 * constructor, which assigns all fifteen in one call.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

public class Group extends Base {

	public List<GroupModel> groupList;

	/**
	 * Static nested, so it can be created without a Group instance, unlike the inner classes in
	 * City.
	 */
	public static class GroupModel implements Serializable {

		/**
		 * Leaves every field at "", so getters return null only after a setter stores null.
		 */
		public GroupModel() {

		}

		/**
		 * The fifteen String arguments map one-to-one by name onto the fields. Field initializers
		 * run before this body, so a null argument replaces the "" default.
		 */
		public GroupModel(int _id, String memberGuid, String guid, String gid,
				String groupName, String faceURL, String groupNotification,
				String groupDesc, String groupType, String groupLevel,
				String memberNum, String topFlag, String silenceFlag,
				String autoDeleteFlag, String showNickNameFlag,
				String groupNickName) {
			// Calls Object's constructor, since GroupModel extends no other class.
			super();
			this.memberGuid = memberGuid;
			this.guid = guid;
			this.gid = gid;
			this.groupName = groupName;
			this.faceURL = faceURL;
			this.groupNotification = groupNotification;
			this.groupDesc = groupDesc;
			this.groupType = groupType;
			this.groupLevel = groupLevel;
			this.memberNum = memberNum;
			this.topFlag = topFlag;
			this.silenceFlag = silenceFlag;
			this.autoDeleteFlag = autoDeleteFlag;
			this.showNickNameFlag = showNickNameFlag;
			this.groupNickName = groupNickName;
		}

		// 内部字段

		private String memberGuid = "";
		private String guid = "";
		private String gid = "";
		private String groupName = "";
		private String faceURL = "";
		private String groupNotification = "";
		private String groupDesc = "";
		private String groupType = "";
		private String groupLevel = "";
		/**
		 * Kept as a String like the rest, so Integer.parseInt on the "" default throws
		 * NumberFormatException.
		 */
		private String memberNum = "";

		/**
		 * These flags are Strings, not booleans, so their meaning rests on the exact text stored,
		 * and the "" default is neither true nor false.
		 */
		private String topFlag = "";
		private String silenceFlag = "";
		private String autoDeleteFlag = "";

		private String showNickNameFlag = "";
		private String groupNickName = "";

		public String getMemberGuid() {
			return memberGuid;
		}

		public void setMemberGuid(String memberGuid) {
			this.memberGuid = memberGuid;
		}

		/**
		 * guid and gid are separate fields; setting one never updates the other.
		 */
		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getFaceURL() {
			return faceURL;
		}

		public void setFaceURL(String faceURL) {
			this.faceURL = faceURL;
		}

		public String getGroupNotification() {
			return groupNotification;
		}

		public void setGroupNotification(String groupNotification) {
			this.groupNotification = groupNotification;
		}

		public String getGroupDesc() {
			return groupDesc;
		}

		public void setGroupDesc(String groupDesc) {
			this.groupDesc = groupDesc;
		}

		public String getGroupType() {
			return groupType;
		}

		public void setGroupType(String groupType) {
			this.groupType = groupType;
		}

		public String getGroupLevel() {
			return groupLevel;
		}

		public void setGroupLevel(String groupLevel) {
			this.groupLevel = groupLevel;
		}

		public String getMemberNum() {
			return memberNum;
		}

		public void setMemberNum(String memberNum) {
			this.memberNum = memberNum;
		}

		public String getTopFlag() {
			return topFlag;
		}

		public void setTopFlag(String topFlag) {
			this.topFlag = topFlag;
		}

		public String getSilenceFlag() {
			return silenceFlag;
		}

		public void setSilenceFlag(String silenceFlag) {
			this.silenceFlag = silenceFlag;
		}

		public String getAutoDeleteFlag() {
			return autoDeleteFlag;
		}

		public void setAutoDeleteFlag(String autoDeleteFlag) {
			this.autoDeleteFlag = autoDeleteFlag;
		}

		public String getShowNickNameFlag() {
			return showNickNameFlag;
		}

		public void setShowNickNameFlag(String showNickNameFlag) {
			this.showNickNameFlag = showNickNameFlag;
		}

		public String getGroupNickName() {
			return groupNickName;
		}

		public void setGroupNickName(String groupNickName) {
			this.groupNickName = groupNickName;
		}


	}
}
