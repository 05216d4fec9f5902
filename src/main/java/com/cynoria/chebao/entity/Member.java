/*
 * Holds a list of group members returned with Base. Each MemberInfo carries identity, profile,
 * location and friendship fields as strings, plus an optional photo album list of
 * FindUser.UserModel.PhotoAlbumModel entries. MemberInfo is static and Serializable, so entries
 * can be built and stored on their own. All string fields start as empty strings, and both lists
 * start null.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//群成员信息内容
//***************************************************************
public class Member extends Base {
	/**
	 * Null until assigned, so callers must check it before iterating.
	 */
	public List<MemberInfo> users;
	
	public static class MemberInfo implements Serializable
	{
		private String memberGuid = "";//用户GUID
		private String CBAccount = "";//车宝账号
		private String nickName = "";//用户昵称
		private String signature = "";//用户签名
		/**
		 * The amount is kept as text, so parse it before doing arithmetic; parsing throws
		 * NumberFormatException while the field is still empty.
		 */
		private String RMBMoney = "";//用户RMB代币的数量
		/**
		 * Gender is text ("0" or "1" per the note), so compare it with equals rather than as a
		 * number.
		 */
		private String gender = "";//用户性别(0-男,1-女)
		private String avatar = "";//用户头像URL
		/**
		 * isFrined and isFriend are two separate fields with their own accessors, so a value set
		 * through one is not seen through the other.
		 */
		private String isFrined = "";//是否是好友
		private String city = "";//城市
		private String friendRemark = "";//好友备注
		private String isFriend = "";//是否是自己的好友
		private String isAdding = "";//是否正在请求添加好友
		private String mobile = "";//手机号码
		private String province = "";//省份
		/**
		 * Null until assigned, unlike the string fields.
		 */
		public List<FindUser.UserModel.PhotoAlbumModel> photoAlbum;
		
		public String getMemberGuid() {
			return memberGuid;
		}
		public void setMemberGuid(String memberGuid) {
			this.memberGuid = memberGuid;
		}
		public String getCBAccount() {
			return CBAccount;
		}
		public void setCBAccount(String cBAccount) {
			CBAccount = cBAccount;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getSignature() {
			return signature;
		}
		public void setSignature(String signature) {
			this.signature = signature;
		}
		public String getRMBMoney() {
			return RMBMoney;
		}
		public void setRMBMoney(String rMBMoney) {
			RMBMoney = rMBMoney;
		}
		public String getGender() {
			return gender;
		}
		public void setGender(String gender) {
			this.gender = gender;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getIsFrined() {
			return isFrined;
		}
		public void setIsFrined(String isFrined) {
			this.isFrined = isFrined;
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
		public String getIsFriend() {
			return isFriend;
		}
		public void setIsFriend(String isFriend) {
			this.isFriend = isFriend;
		}
		public String getIsAdding() {
			return isAdding;
		}
		public void setIsAdding(String isAdding) {
			this.isAdding = isAdding;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}		
	}
}
