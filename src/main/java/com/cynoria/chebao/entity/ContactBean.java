/*
 * A plain holder for one phone contact: its display name, its phone number and the pinyin of the
 * name. Each field starts as an empty string, so a new bean returns "" rather than null from every
 * getter until a setter runs.
 */
package com.cynoria.chebao.entity;

//***************************************************************
//手机联系人
//***************************************************************
public class ContactBean {

	private String desplayName = "";//显示名称
	private String phoneNum = "";//电话号码
	private String pinyin = "";//名称拼音

	public ContactBean() {

	}

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
