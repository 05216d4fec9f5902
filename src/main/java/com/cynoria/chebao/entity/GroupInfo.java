/*
 * Holds a group-information reply: a list of groups, each with its settings as text and its own
 * list of members, so the data forms a tree of reply, groups, then members. GroupInfo extends Base
 * and adds groupDetailInfo. GroupDetailInfo and GroupMember are both inner (non-static) classes,
 * so each needs an enclosing instance to be created, as in info.new GroupDetailInfo() and then
 * detail.new GroupMember().
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//群信息内容
//***************************************************************
public class GroupInfo extends Base {
	/**
	 * Public and not initialised, so it stays null until filled; code that reads it must allow for
	 * a null list as well as an empty one.
	 */
	public List<GroupDetailInfo> groupDetailInfo;
	
	/**
	 * Every field is a String, including counts and flags. Each starts as an empty string, so
	 * getters return non-null text until a setter runs.
	 */
	public class GroupDetailInfo implements Serializable
	{
		private String guid = "";//guid
		private String groupName = "";//群名称
		private String faceURL = "";//群头像的URL
		private String ownerMemberGuid = "";//群主的memberId
		private String groupNotification = "";//群公告
		private String groupDesc = "";//群自我介绍
		private String gid = "";//群唯一编号
		private String groupType = "";//群类型(1 讨论组(默认)2 私有群3 公有群 4 会议组)
		private String groupLevel = "";//群级别(1 普通群(默认级别) 2 中级群 3高级群)
		/**
		 * Held as text, so the rule in the trailing note (below 1 means the client works out the
		 * count) needs the string parsed to a number first. Integer.parseInt on an empty value
		 * throws NumberFormatException.
		 */
		private String memberNum = "";//群员数，如果该字段小于1则表示为客户端自行处理
		/**
		 * The flag fields hold "0" or "1" as text, so checks should compare strings, e.g.
		 * "1".equals(getTopFlag()), rather than numbers.
		 */
		private String topFlag = "";//群聊天的置顶标识(0 非置顶 1 置顶)
		private String silenceFlag = "";//群聊天的屏蔽标识(0 非屏蔽 1 屏蔽)
		private String showNickNameFlag = "";//群聊天的显示用户名称标识 (0 不显示用户名称(默认) 1显示用户名称)
		private String autoDeleteFlag = "";//群聊天的自动删除标识
		/**
		 * Null until assigned, like groupDetailInfo; each entry's enclosing instance is the
		 * GroupDetailInfo it was created from.
		 */
		public List<GroupMember> groupMember;
		
		/**
		 * All four member fields are plain text, and each setter stores the given value as is,
		 * null included.
		 */
		public class GroupMember implements Serializable
		{
			private String memberGuid = "";//用户GUID
			private String userGroupNickName = "";//群成员昵称
			private String nickName = "";//用户昵称
			private String avatar = "";//用户头像URL
			public String getMemberGuid() {
				return memberGuid;
			}
			public void setMemberGuid(String memberGuid) {
				this.memberGuid = memberGuid;
			}
			public String getUserGroupNickName() {
				return userGroupNickName;
			}
			public void setUserGroupNickName(String userGroupNickName) {
				this.userGroupNickName = userGroupNickName;
			}
			public String getNickName() {
				return nickName;
			}
			public void setNickName(String nickName) {
				this.nickName = nickName;
			}
			public String getAvatar() {
				return avatar;
			}
			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}	
		}

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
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

		public String getOwnerMemberGuid() {
			return ownerMemberGuid;
		}

		public void setOwnerMemberGuid(String ownerMemberGuid) {
			this.ownerMemberGuid = ownerMemberGuid;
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

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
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

		public String getShowNickNameFlag() {
			return showNickNameFlag;
		}

		public void setShowNickNameFlag(String showNickNameFlag) {
			this.showNickNameFlag = showNickNameFlag;
		}

		public String getAutoDeleteFlag() {
			return autoDeleteFlag;
		}

		public void setAutoDeleteFlag(String autoDeleteFlag) {
			this.autoDeleteFlag = autoDeleteFlag;
		}
		
	}
}
