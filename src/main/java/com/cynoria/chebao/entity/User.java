/*
 * Holds what login returns: one UserInfo with the member's identity, token, profile and voice
 * settings, and a list of cars typed as Cars.CarInfo. UserInfo keeps every value as a string that
 * starts empty, so a newly built instance returns "" from each getter. CBRobotSetActivity reads
 * speakType and identifyLanguage and saves new values under the property keys user.speakType and
 * user.identifyLanguage.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//登录返回内容(用户信息和车辆列表)
//***************************************************************
public class User extends Base {
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public UserInfo userInfo;
	/**
	 * Typed with Cars.CarInfo instead of a nested type of its own; the list stays null until
	 * assigned.
	 */
	public List<Cars.CarInfo> carInfos;

	/**
	 * Static nested and Serializable: it is saved inside the cached User and rebuilt by
	 * AppContext.getLoginInfo.
	 */
	public static class UserInfo implements Serializable
	{
		private String memberGuid = "";//用户GUID
		/**
		 * Each ApiUserCenter call in these screens sends the token together with memberGuid.
		 */
		private String token = "";//登录令牌
		private String mobile = "";//手机号码
		private String avatar = "";//用户头像URL
		private String nickName = "";//用户昵称
		private String nickNameType = "";//昵称类型(1-随机昵称)
		private String CBAccount = "";//车宝账号
		/**
		 * An amount kept as text; parse it before any arithmetic.
		 */
		private String RMBMoney = "";//用户RMB代币的数量
		private String VIPInvalidTime = "";//VIP有效期
		private String gender = "";//用户性别
		private String province = "";//省份
		private String city = "";//城市
		private String signature = "";//用户签名
		/**
		 * CBRobotSetActivity matches this value against its radio button tags, and a value with no
		 * matching tag falls back to the first button; the same holds for identifyLanguage.
		 */
		private String speakType = "";//发音人
		private String identifyLanguage = "";//识别语言
		public String getMemberGuid() {
			return memberGuid;
		}
		public void setMemberGuid(String memberGuid) {
			this.memberGuid = memberGuid;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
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
		public String getNickNameType() {
			return nickNameType;
		}
		public void setNickNameType(String nickNameType) {
			this.nickNameType = nickNameType;
		}
		public String getCBAccount() {
			return CBAccount;
		}
		public void setCBAccount(String cBAccount) {
			// The setters for the upper-case fields assign without "this." because the parameter
			// names differ in case, for example cBAccount against CBAccount.
			CBAccount = cBAccount;
		}
		public String getRMBMoney() {
			return RMBMoney;
		}
		public void setRMBMoney(String rMBMoney) {
			RMBMoney = rMBMoney;
		}
		public String getVIPInvalidTime() {
			return VIPInvalidTime;
		}
		public void setVIPInvalidTime(String vIPInvalidTime) {
			VIPInvalidTime = vIPInvalidTime;
		}
		public String getGender() {
			return gender;
		}
		public void setGender(String gender) {
			this.gender = gender;
		}
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getSignature() {
			return signature;
		}
		public void setSignature(String signature) {
			this.signature = signature;
		}
		public String getSpeakType() {
			return speakType;
		}
		public void setSpeakType(String speakType) {
			this.speakType = speakType;
		}
		public String getIdentifyLanguage() {
			return identifyLanguage;
		}
		public void setIdentifyLanguage(String identifyLanguage) {
			this.identifyLanguage = identifyLanguage;
		}
	}
}
