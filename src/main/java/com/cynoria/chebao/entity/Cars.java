/*
 * Holds a list of user car records in a Base-derived response and defines the record type. CarInfo
 * stores an int _id and twelve String fields, each String defaulting to "", and exposes all of
 * them through getters and setters. Instances are built only through the thirteen-argument
 * constructor, so every field is supplied at creation, and setters then change single values.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

public class Cars extends Base {

	public List<CarInfo> carInfos;

	/**
	 * Serializable without an explicit serialVersionUID, so the JVM derives one from the class
	 * shape; adding or removing members changes it.
	 */
	public static class CarInfo implements Serializable {

		/**
		 * The only int field; it has no initializer, so it holds whatever the constructor passes.
		 */
		private int _id;
		private String memberGuid = "";
		private String imageSrc = "";
		private String userCarGuid = "";
		private String machineNumber = "";
		private String carNumber = "";
		private String carBrandName = "";
		private String carVehicleName = "";
		private String province = "";
		private String simNumber = "";
		private String engineNumber = "";
		private String city = "";
		private String carZoneSeriesGuid = "";

		/**
		 * Argument order differs from field order: carBrandName comes before imageSrc, and both
		 * are Strings, so swapping them still compiles. Passing null for any String replaces its
		 * "" default, because field initializers run before this body.
		 */
		public CarInfo(int _id, String memberGuid, String carBrandName,
				String imageSrc, String carVehicleName, String userCarGuid,
				String machineNumber, String carNumber, String province,
				String simNumber, String engineNumber, String city,
				String carZoneSeriesGuid) {
			this._id = _id;
			this.memberGuid = memberGuid;
			this.carBrandName = carBrandName;
			this.imageSrc = imageSrc;
			this.carVehicleName = carVehicleName;
			this.userCarGuid = userCarGuid;
			this.machineNumber = machineNumber;
			this.carNumber = carNumber;
			this.province = province;
			this.simNumber = simNumber;
			this.engineNumber = engineNumber;
			this.city = city;
			this.carZoneSeriesGuid = carZoneSeriesGuid;
		}
		public String getMemberGuid() {
			return memberGuid;
		}

		public void setMemberGuid(String memberGuid) {
			this.memberGuid = memberGuid;
		}

		public String getImageSrc() {
			return imageSrc;
		}

		public void setImageSrc(String imageSrc) {
			this.imageSrc = imageSrc;
		}

		public String getUserCarGuid() {
			return userCarGuid;
		}

		public void setUserCarGuid(String userCarGuid) {
			this.userCarGuid = userCarGuid;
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

		public String getCarNumber() {
			return carNumber;
		}

		public void setCarNumber(String carNumber) {
			this.carNumber = carNumber;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getSimNumber() {
			return simNumber;
		}

		public void setSimNumber(String simNumber) {
			this.simNumber = simNumber;
		}

		public String getEngineNumber() {
			return engineNumber;
		}

		public void setEngineNumber(String engineNumber) {
			this.engineNumber = engineNumber;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		/**
		 * Reads the same _id the constructor set; set_id overwrites it without any check.
		 */
		public int get_id() {
			return _id;
		}

		public void set_id(int _id) {
			this._id = _id;
		}

		public String getCarZoneSeriesGuid() {
			return carZoneSeriesGuid;
		}

		public void setCarZoneSeriesGuid(String carZoneSeriesGuid) {
			this.carZoneSeriesGuid = carZoneSeriesGuid;
		}

	}
}
