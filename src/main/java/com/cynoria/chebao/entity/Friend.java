/*
 * Holds a friend list in a Base-derived response and defines the serializable friend record.
 * FriendModel keeps an int id, a public sortLetter, twenty private Strings and an int selected,
 * read and written through getters and setters. The long constructor fills id and eighteen of the
 * Strings. isInGroup, sortKey and selected keep their initializer values, and sortLetter stays
 * null.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

public class Friend extends Base {

	public List<FriendModel> friends;

	public static class FriendModel implements Serializable {

		/**
		 * Set from the constructor's _id argument and exposed as getId and setId; it stays 0 with
		 * the no-argument constructor.
		 */
		private int id;
		
		/**
		 * Leaves id at 0, sortLetter and reserve1 to reserve4 null, and all other Strings "",
		 * ready for setters.
		 */
		public FriendModel(){
			
		}



		/**
		 * Although the fields are declared below, their initializers run before this body, so
		 * every argument overwrites its default, and a null argument replaces "" with null.
		 */
		public FriendModel(int _id, String myGuid, String memberGuid,
				String CBAccount, String nickName, String avatar,
				String gender, String city, String isHidden,
				String friendliness, String inOtherFriendList,
				String friendRemark, String autoDeleteFlag, String topFlag,
				String silenceFlag, String reserve1, String reserve2,
				String reserve3, String reserve4) {
			super();
			this.id = _id;
			this.myGuid = myGuid;
			this.memberGuid = memberGuid;
			this.CBAccount = CBAccount;
			this.nickName = nickName;
			this.avatar = avatar;
			this.gender = gender;
			this.city = city;
			this.isHidden = isHidden;
			this.friendliness = friendliness;
			this.inOtherFriendList = inOtherFriendList;
			this.friendRemark = friendRemark;
			this.autoDeleteFlag = autoDeleteFlag;
			this.topFlag = topFlag;
			this.silenceFlag = silenceFlag;
			this.reserve1 = reserve1;
			this.reserve2 = reserve2;
			this.reserve3 = reserve3;
			this.reserve4 = reserve4;
		}

		/**
		 * Public and without an initializer, so it is null until set, either directly or through
		 * setSortLetter; neither constructor assigns it.
		 */
		public String sortLetter;


		private String myGuid = "";
		private String memberGuid = "";
		/**
		 * Its setter assigns without this. because the parameter is spelled cBAccount, differing
		 * in case.
		 */
		private String CBAccount = "";
		private String nickName = "";
		private String avatar = "";
		private String gender = "";
		private String city = "";
		private String isHidden = "";
		/**
		 * Not a constructor parameter, so it changes only through setIsInGroup and otherwise stays
		 * "". The same holds for sortKey below.
		 */
		private String isInGroup = "";
		private String sortKey = "";
		/**
		 * Kept as an int rather than a String like the other markers; neither constructor sets it,
		 * so it starts at 0.
		 */
		private int selected = 0;

		private String friendliness = "";
		private String inOtherFriendList = "";
		private String friendRemark = "";
		private String autoDeleteFlag = "";
		private String topFlag = "";
		private String silenceFlag = "";

		// 保留字段
		private String reserve1;
		/**
		 * Unlike the fields above, these have no "" initializer, so a no-argument FriendModel
		 * returns null from getReserve1 through getReserve4.
		 */
		private String reserve2;
		private String reserve3;
		private String reserve4;


		public String getMyGuid() {
			return myGuid;
		}

		public void setMyGuid(String myGuid) {
			this.myGuid = myGuid;
		}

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

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getIsHidden() {
			return isHidden;
		}

		public void setIsHidden(String isHidden) {
			this.isHidden = isHidden;
		}

		public String getFriendliness() {
			return friendliness;
		}

		public void setFriendliness(String friendliness) {
			this.friendliness = friendliness;
		}

		public String getInOtherFriendList() {
			return inOtherFriendList;
		}

		public void setInOtherFriendList(String inOtherFriendList) {
			this.inOtherFriendList = inOtherFriendList;
		}

		public String getFriendRemark() {
			return friendRemark;
		}

		public void setFriendRemark(String friendRemark) {
			this.friendRemark = friendRemark;
		}

		public String getAutoDeleteFlag() {
			return autoDeleteFlag;
		}

		public void setAutoDeleteFlag(String autoDeleteFlag) {
			this.autoDeleteFlag = autoDeleteFlag;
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

		public String getSortLetter() {
			return sortLetter;
		}

		public void setSortLetter(String sortLetter) {
			this.sortLetter = sortLetter;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getReserve1() {
			return reserve1;
		}

		public void setReserve1(String reserve1) {
			this.reserve1 = reserve1;
		}

		public String getReserve2() {
			return reserve2;
		}

		public void setReserve2(String reserve2) {
			this.reserve2 = reserve2;
		}

		public String getReserve3() {
			return reserve3;
		}

		public void setReserve3(String reserve3) {
			this.reserve3 = reserve3;
		}

		public String getReserve4() {
			return reserve4;
		}

		public void setReserve4(String reserve4) {
			this.reserve4 = reserve4;
		}

		public String getIsInGroup() {
			return isInGroup;
		}

		public void setIsInGroup(String isInGroup) {
			this.isInGroup = isInGroup;
		}

		public String getSortKey() {
			return sortKey;
		}

		public void setSortKey(String sortKey) {
			this.sortKey = sortKey;
		}

		public int getSelected() {
			return selected;
		}

		public void setSelected(int selected) {
			this.selected = selected;
		}

	}
}
