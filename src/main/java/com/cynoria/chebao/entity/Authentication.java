/*
 * Holds one friend request as stored in the local authentication table, with a plain getter and
 * setter per column and a constructor that fills every field at once. String fields start as "",
 * so a no-argument instance returns empty strings rather than null until a setter or the full
 * constructor puts null in.
 */
package com.cynoria.chebao.entity;

//***************************************************************
//好友请求(本地表authentication)
//***************************************************************
public class Authentication {

	private int id;//行ID
	/**
	 * A long in milliseconds; dividing by 1000 gives seconds, so 5000 is 5 s.
	 */
	private long createTime;//请求时间(毫秒)
	private String requestMemberGuid = "";//请求人GUID
	private String memberGuid = "";//被请求人GUID
	private String nikeName = "";//请求人昵称
	private String avatarURL = "";//请求人头像URL
	private String requestMsg = "";//验证信息
	/**
	 * State is held as text, so checks compare the strings "0" and "1", not ints.
	 */
	private String state = "";//状态(0-待处理,1-已同意)

	/**
	 * Leaves id and createTime at 0 until they are set.
	 */
	public Authentication() {

	}

	/**
	 * Arguments in the column order of the table, as DBManager reads them.
	 */
	public Authentication(int _id, long time, String requestMemberGuid,
			String memberGuid, String nickname, String avatarURL, String requestMsg,
			String state) {
		this.id = _id;
		this.createTime = time;
		this.requestMemberGuid = requestMemberGuid;
		this.memberGuid = memberGuid;
		this.nikeName = nickname;
		this.avatarURL = avatarURL;
		this.requestMsg = requestMsg;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getRequestMemberGuid() {
		return requestMemberGuid;
	}

	public void setRequestMemberGuid(String requestMemberGuid) {
		this.requestMemberGuid = requestMemberGuid;
	}

	public String getMemberGuid() {
		return memberGuid;
	}

	public void setMemberGuid(String memberGuid) {
		this.memberGuid = memberGuid;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public String getAvatarURL() {
		return avatarURL;
	}

	public void setAvatarURL(String avatarURL) {
		this.avatarURL = avatarURL;
	}

	public String getRequestMsg() {
		return requestMsg;
	}

	public void setRequestMsg(String requestMsg) {
		this.requestMsg = requestMsg;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
