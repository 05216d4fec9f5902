/*
 * Holds phone-contact matches returned with Base: each MobileContactModel gives a user's account,
 * profile, mobile number and friendship state as strings, plus an optional photo album list. The
 * nested class is static and Serializable; its strings start empty and photoAlbum starts null.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//通讯录好友
//***************************************************************
public class MobileContact extends Base{
	/**
	 * Null until assigned.
	 */
	public List<MobileContactModel> users;
	
	public static class MobileContactModel implements Serializable{
		private String memberGuid = "";//好友GUID
		private String CBAccount = "";//车宝用户名
		private String nickName = "";//好友昵称
		private String avatar = "";//好友头像URL
		private String gender = "";//好友性别
		private String signature = "";//好友签名
		private String mobile = "";//好友手机号码
		/**
		 * Text flag, so test it with "1".equals(getIsFriend()).
		 */
		private String isFriend = "";//是否是好友(0 不是 1 是)
		/**
		 * A four-value text code ("0" to "3") that depends on which side sent the request, so
		 * compare it against the exact string rather than treating any non-zero value as one
		 * state.
		 */
		private String isAdding = "";//双向请求好友添加状态(0 没有添加 1 手机号码用户A添加手机号码用户B 2 手机号码用户B添加手机号码用户A 3已经是好友)
		private String city = "";//城市
		private String friendRemark = "";//好友备注
		/**
		 * Uses the same element type as Member.MemberInfo.photoAlbum.
		 */
		public List<FindUser.UserModel.PhotoAlbumModel> photoAlbum;
		
		public String getMemberGuid() {
			return memberGuid;
		}
		public void setMemberGuid(String memberGuid) {
			this.memberGuid = memberGuid;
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
		public String getGender() {
			return gender;
		}
		public void setGender(String gender) {
			this.gender = gender;
		}
		public String getSignature() {
			return signature;
		}
		public void setSignature(String signature) {
			this.signature = signature;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getIsAdding() {
			return isAdding;
		}
		public void setIsAdding(String isAdding) {
			this.isAdding = isAdding;
		}
		public String getCBAccount() {
			return CBAccount;
		}
		public void setCBAccount(String cBAccount) {
			CBAccount = cBAccount;
		}
		public String getIsFriend() {
			return isFriend;
		}
		public void setIsFriend(String isFriend) {
			this.isFriend = isFriend;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getFriendRemark() {
			return friendRemark;
		}
		public void setFriendRemark(String friendRemark) {
			this.friendRemark = friendRemark;
		}
	}
}
