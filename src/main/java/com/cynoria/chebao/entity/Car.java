/*
 * Serializable bean for one vehicle-control record: an int _id, eight String fields, and the ints
 * timezone and pwdstate. Callers fill it through the full constructor, the constructor without
 * _id, or the no-argument one plus setters, and read it back through getters. Only the terminalpwd
 * getter does more than return its field, because it supplies a default.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

/**
 * @description:车辆控制信息表
 */
public class Car implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible class changes; altering it
	 * makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -2124453901123105930L;

	private int _id;
	private String busno;
	private String busid;
	private String bustel;
	private String mastertel;
	private String apnname;
	private String apnusername;
	private String apnuserpwd;
	private int timezone;
	private String terminalpwd;
	private int pwdstate;

	/**
	 * Leaves every String null and every int 0, though terminalpwd still reads as "1234" through
	 * its getter.
	 */
	public Car() {
	}

	public Car(int _id, String busno, String busid, String bustel,
			String mastertel, String apnname, String apnusername,
			String apnuserpwd, int timezone, String terminalpwd, int pwdstate) {
		this._id = _id;
		this.busno = busno;
		this.busid = busid;
		this.bustel = bustel;
		this.mastertel = mastertel;
		this.apnname = apnname;
		this.apnusername = apnusername;
		this.apnuserpwd = apnuserpwd;
		this.timezone = timezone;
		this.terminalpwd = terminalpwd;
		this.pwdstate = pwdstate;
	}

	/**
	 * Same as the full constructor without _id, which stays 0 until set_id is called.
	 */
	public Car(String busno, String busid, String bustel, String mastertel,
			String apnname, String apnusername, String apnuserpwd,
			int timezone, String terminalpwd, int pwdstate) {
		this.busno = busno;
		this.busid = busid;
		this.bustel = bustel;
		this.mastertel = mastertel;
		this.apnname = apnname;
		this.apnusername = apnusername;
		this.apnuserpwd = apnuserpwd;
		this.timezone = timezone;
		this.terminalpwd = terminalpwd;
		this.pwdstate = pwdstate;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getBusno() {
		return busno;
	}

	public void setBusno(String busno) {
		this.busno = busno;
	}

	public String getBusid() {
		return busid;
	}

	public void setBusid(String busid) {
		this.busid = busid;
	}

	public String getBustel() {
		return bustel;
	}

	public void setBustel(String bustel) {
		this.bustel = bustel;
	}

	public String getMastertel() {
		return mastertel;
	}

	public void setMastertel(String mastertel) {
		this.mastertel = mastertel;
	}

	public String getApnname() {
		return apnname;
	}

	public void setApnname(String apnname) {
		this.apnname = apnname;
	}

	public String getApnusername() {
		return apnusername;
	}

	public void setApnusername(String apnusername) {
		this.apnusername = apnusername;
	}

	public String getApnuserpwd() {
		return apnuserpwd;
	}

	public void setApnuserpwd(String apnuserpwd) {
		this.apnuserpwd = apnuserpwd;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

	/**
	 * Substitutes "1234" when terminalpwd is null or empty and writes it back into the field, so
	 * reading changes state: after new Car() and one call, the field itself holds "1234".
	 */
	public String getTerminalpwd() {
		if (null == terminalpwd || terminalpwd.equals("")) {
			terminalpwd = "1234";
		}
		return terminalpwd;
	}

	public void setTerminalpwd(String terminalpwd) {
		this.terminalpwd = terminalpwd;
	}

	public int getPwdstate() {
		return pwdstate;
	}

	public void setPwdstate(int pwdstate) {
		this.pwdstate = pwdstate;
	}
}
