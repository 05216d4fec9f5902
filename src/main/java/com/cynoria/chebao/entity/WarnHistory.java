/*
 * Holds one alarm record: a table key, time, title, text, business id and image URL. Four
 * constructors fill different subsets of these fields. The image URL is reached through getImgUrl
 * and setImgUrl, whose names do not match the field warnimgUrl.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

public class WarnHistory implements Serializable{
	/**
	 * Fixed, so stored serialized records keep reading back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 2980705872000455359L;
	private int _id;//数据表主键
	private String warnTime;//报警时间
	private String warnTitle;//报警标题
	private String warnText;//报警内容
	private String warnBusID;//报警业务ID
	private String warnimgUrl;//报警图片
	

	/**
	 * Leaves _id at 0 and every string null.
	 */
	public WarnHistory() {

	}

	/**
	 * Sets the four texts only; _id stays 0 and warnimgUrl stays null.
	 */
	public WarnHistory(String warnTime, String warnTitle, String warnText,
			String warnBusID) {
		super();
		this.warnTime = warnTime;
		this.warnTitle = warnTitle;
		this.warnText = warnText;
		this.warnBusID = warnBusID;
	}

	/**
	 * Sets the four texts and the image URL; _id stays 0.
	 */
	public WarnHistory(String warnTime, String warnTitle, String warnText,
			String warnBusID, String warnimgUrl) {
		super();
		this.warnTime = warnTime;
		this.warnTitle = warnTitle;
		this.warnText = warnText;
		this.warnBusID = warnBusID;
		this.warnimgUrl = warnimgUrl;
	}
	
	/**
	 * Sets all six fields in argument order.
	 */
	public WarnHistory(int _id, String warnTime, String warnTitle,
			String warnText, String warnBusID, String warnimgUrl) {
		super();
		this._id = _id;
		this.warnTime = warnTime;
		this.warnTitle = warnTitle;
		this.warnText = warnText;
		this.warnBusID = warnBusID;
		this.warnimgUrl = warnimgUrl;
	}

	/**
	 * Sets the key and the four texts; warnimgUrl stays null.
	 */
	public WarnHistory(int _id, String warnTime, String warnTitle,
			String warnText, String warnBusID) {
		super();
		this._id = _id;
		this.warnTime = warnTime;
		this.warnTitle = warnTitle;
		this.warnText = warnText;
		this.warnBusID = warnBusID;
	}
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getWarnTime() {
		return warnTime;
	}

	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}

	public String getWarnTitle() {
		return warnTitle;
	}

	public void setWarnTitle(String warnTitle) {
		this.warnTitle = warnTitle;
	}

	public String getWarnText() {
		return warnText;
	}

	public void setWarnText(String warnText) {
		this.warnText = warnText;
	}

	public String getWarnBusID() {
		return warnBusID;
	}

	public void setWarnBusID(String warnBusID) {
		this.warnBusID = warnBusID;
	}

	/**
	 * Named for the image URL rather than the field, so a search for warnimgUrl does not find this
	 * getter.
	 */
	public String getImgUrl() {
		return warnimgUrl;
	}

	public void setImgUrl(String warnimgUrl) {
		this.warnimgUrl = warnimgUrl;
	}

	
}
