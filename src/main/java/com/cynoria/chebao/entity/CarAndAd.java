/*
 * Holds one page of the home pager, which is either an ad or a car, as plain string fields with a
 * getter and setter each. The type field tells which group is meaningful: the car fields from
 * userCarGuid to carZoneSeriesGuid, or the ad fields from guid to sort. Every field starts as "",
 * so getters return empty strings, never null, until a setter stores null.
 */
package com.cynoria.chebao.entity;

//***************************************************************
//首页翻页内容: type "0"为广告, "1"为车辆
//***************************************************************
public class CarAndAd {
	/**
	 * Held as text, so checks compare "0" and "1" as strings.
	 */
	private String type = "";//类型(0-广告,1-车辆)
	private String userCarGuid = "";//车辆GUID
	private String province = "";//省份
	private String city = "";//城市
	private String carNumber = "";//车牌号
	private String engineNumber = "";//发动机号
	private String carBrandName = "";//品牌
	private String carVehicleName = "";//车型
	private String machineNumber = "";//设备号
	private String simNumber = "";//SIM卡号
	/**
	 * imageSrc is the car's picture, while url below carries the ad's picture.
	 */
	private String imageSrc = "";//车辆图片
	private String carZoneSeriesGuid = "";//车系GUID
	/**
	 * The ad's own GUID, separate from userCarGuid, which belongs only to car pages.
	 */
	private String guid = "";//广告GUID
	private String adName = "";//广告名称
	private String url = "";//广告图片URL
	/**
	 * Kept as text, unlike the long milliseconds used for friend requests.
	 */
	private String createTime = "";//创建时间
	private String actionType = "";//点击动作类型
	private String actionValue = "";//点击动作值
	/**
	 * Sort is text, so ordering it as strings puts "10" before "2"; numeric ordering needs parsing
	 * first.
	 */
	private String sort = "";//排序

	/**
	 * Returns type as stored, so an empty string comes back when it was never set.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserCarGuid() {
		return userCarGuid;
	}

	public void setUserCarGuid(String userCarGuid) {
		this.userCarGuid = userCarGuid;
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

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getCarBrandName() {
		return carBrandName;
	}

	public void setCarBrandName(String carBrandName) {
		this.carBrandName = carBrandName;
	}

	public String getCarVehicleName() {
		return carVehicleName;
	}

	public void setCarVehicleName(String carVehicleName) {
		this.carVehicleName = carVehicleName;
	}

	public String getMachineNumber() {
		return machineNumber;
	}

	public void setMachineNumber(String machineNumber) {
		this.machineNumber = machineNumber;
	}

	public String getSimNumber() {
		return simNumber;
	}

	public void setSimNumber(String simNumber) {
		this.simNumber = simNumber;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getCarZoneSeriesGuid() {
		return carZoneSeriesGuid;
	}

	public void setCarZoneSeriesGuid(String carZoneSeriesGuid) {
		this.carZoneSeriesGuid = carZoneSeriesGuid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionValue() {
		return actionValue;
	}

	public void setActionValue(String actionValue) {
		this.actionValue = actionValue;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
