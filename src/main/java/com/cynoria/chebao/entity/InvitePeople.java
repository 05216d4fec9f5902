/*
 * Carries an invitation-status reply: Base plus a result list of invited friends, each with an
 * account, mobile number, avatar, name, state and two date strings. InvitePeopleModel is an inner
 * class and does not implement Serializable, unlike the nested models in the sibling classes, and
 * it can only be created through an InvitePeople instance.
 */
package com.cynoria.chebao.entity;

import java.util.List;

//***************************************************************
//好友邀请情况内容
//***************************************************************
public class InvitePeople extends Base{
	/**
	 * Null until assigned.
	 */
	public List<InvitePeopleModel> result;
	public class InvitePeopleModel{
		private String CBAccount = "";//朋友用户名
		private String mobile = "";//朋友手机号码，用户号码和RMB号码不能同时为空，都为空默认按照RMB号码处理
		private String avatar = "";//朋友头像
		private String nickName = "";//朋友名称
		/**
		 * State codes are text ("0" to "3"), so compare them as strings.
		 */
		private String inviterState = "";//邀请状态(0待验证 1已激活 2未激活超过1天 3未激活超过3天)
		private String dateCreated = "";//邀请日期
		private String checkDateTime = "";//验证日期
		
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getInviterState() {
			return inviterState;
		}
		public void setInviterState(String inviterState) {
			this.inviterState = inviterState;
		}
		public String getDateCreated() {
			return dateCreated;
		}
		public void setDateCreated(String dateCreated) {
			this.dateCreated = dateCreated;
		}
		public String getCheckDateTime() {
			return checkDateTime;
		}
		public void setCheckDateTime(String checkDateTime) {
			this.checkDateTime = checkDateTime;
		}
		public String getCBAccount() {
			return CBAccount;
		}
		/**
		 * The parameter differs from the field only in case, so the assignment reaches the field
		 * without this.
		 */
		public void setCBAccount(String cBAccount) {
			CBAccount = cBAccount;
		}
	}
}
