/*
 * Holds one point of a map track: a time string, three int values and two double coordinates,
 * filled by the six-argument constructor or by the setters. Nothing is checked or converted, and
 * each value is stored as given.
 */
package com.cynoria.chebao.entity;

public class MapHistory {
	private String shijian;
	private int sudu;
	private int jiaodu;
	private int zhuangtaiID;
	private double pianyijingdu;
	private double pianyiweidu;
	
	/**
	 * Leaves shijian null and every number at zero until the setters run.
	 */
	public MapHistory() {

	}
	
	/**
	 * Arguments map to the fields in order; the parameter zhuantaiID, spelled without the g, is
	 * stored into zhuangtaiID.
	 */
	public MapHistory(String shijian, int sudu, int jiaodu, int zhuantaiID,
			double pianyijingdu, double pianyiweidu) {
		this.shijian = shijian;
		this.sudu = sudu;
		this.jiaodu = jiaodu;
		this.zhuangtaiID = zhuantaiID;
		this.pianyijingdu = pianyijingdu;
		this.pianyiweidu = pianyiweidu;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}
	public int getSudu() {
		return sudu;
	}
	public void setSudu(int sudu) {
		this.sudu = sudu;
	}
	public int getJiaodu() {
		return jiaodu;
	}
	public void setJiaodu(int jiaodu) {
		this.jiaodu = jiaodu;
	}
	public int getZhuangtaiID() {
		return zhuangtaiID;
	}
	public void setZhuangtaiID(int zhuangtaiID) {
		this.zhuangtaiID = zhuangtaiID;
	}
	public double getPianyijingdu() {
		return pianyijingdu;
	}
	public void setPianyijingdu(double pianyijingdu) {
		this.pianyijingdu = pianyijingdu;
	}
	public double getPianyiweidu() {
		return pianyiweidu;
	}
	public void setPianyiweidu(double pianyiweidu) {
		this.pianyiweidu = pianyiweidu;
	}
	
}
