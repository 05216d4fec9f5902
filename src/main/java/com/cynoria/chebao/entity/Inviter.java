/*
 * Carries who invited the current user: Base plus one static nested, serializable InviterModel
 * with a member id and a nickname, both starting as empty strings.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

//***************************************************************
//邀请自己人的人
//***************************************************************
public class Inviter extends Base{
	/**
	 * Null until assigned.
	 */
	public InviterModel result;
	public static class InviterModel implements Serializable{
		private String memberGuid = "";//id
		private String nickName = "";//昵称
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
	}
}
