/*
 * One pushed notification as kept locally: a row id plus the receive time, device number, member
 * identifier, message type, title, body and plate number. JpushReceiver builds it with the empty
 * constructor and setters. The eight-argument constructor builds it from values read back from the
 * table.
 */
package com.cynoria.chebao.entity;

//***************************************************************
//推送消息(本地表jpushmessage)
//***************************************************************
public class JpushMessage {

	/**
	 * An int field starts at 0, so a message built with the empty constructor has id 0 until a
	 * stored row supplies one.
	 */
	private int id;//行ID
	private String time = "";//时间
	private String deviceNo = "";//设备号
	private String memberguid = "";//用户GUID
	private String type = "";//消息类型
	private String title = "";//标题
	private String message = "";//内容
	private String carNumber = "";//车牌号

	public JpushMessage() {

	}

	/**
	 * Arguments in the column order of the table, as DBManager reads them.
	 */
	public JpushMessage(int _id, String time, String deviceNo, String memberguid,
			String type, String title, String message, String carNumber) {
		// Every argument after _id is a String, so swapping two arguments still compiles and
		// silently puts values in the wrong fields; keep the order exact.
		this.id = _id;
		this.time = time;
		this.deviceNo = deviceNo;
		this.memberguid = memberguid;
		this.type = type;
		this.title = title;
		this.message = message;
		this.carNumber = carNumber;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getMemberguid() {
		return memberguid;
	}

	public void setMemberguid(String memberguid) {
		this.memberguid = memberguid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
}
