/*
 * Carries a list of car series entries inside a Base-derived response. Each entry is a
 * serializable bean of seven String fields, all public and defaulting to "", reachable either
 * directly or through the paired getters and setters.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

public class CarZoneSeries extends Base {

	public List<CarZoneSeriesModel> carZoneSeries;

	/**
	 * The field carZoneGuid also appears in CarBrands.CarBrandsModel, and carZoneSeriesGuid
	 * appears in Cars.CarInfo. All of them are plain Strings with the same "" default.
	 */
	public static class CarZoneSeriesModel implements Serializable {
		
		public String carZoneGuid = "";
		public String subName = "";
		public String imageSrc = "";
		public String vehicleName = "";
		public String vehicleGuid = "";
		public String subGuid = "";
		public String carZoneSeriesGuid = "";

		public String getCarZoneGuid() {
			return carZoneGuid;
		}

		public void setCarZoneGuid(String carZoneGuid) {
			this.carZoneGuid = carZoneGuid;
		}

		public String getSubName() {
			return subName;
		}

		public void setSubName(String subName) {
			this.subName = subName;
		}

		public String getImageSrc() {
			return imageSrc;
		}

		public void setImageSrc(String imageSrc) {
			this.imageSrc = imageSrc;
		}

		public String getVehicleName() {
			return vehicleName;
		}

		public void setVehicleName(String vehicleName) {
			this.vehicleName = vehicleName;
		}

		public String getVehicleGuid() {
			return vehicleGuid;
		}

		public void setVehicleGuid(String vehicleGuid) {
			this.vehicleGuid = vehicleGuid;
		}

		public String getSubGuid() {
			return subGuid;
		}

		public void setSubGuid(String subGuid) {
			this.subGuid = subGuid;
		}

		public String getCarZoneSeriesGuid() {
			return carZoneSeriesGuid;
		}

		public void setCarZoneSeriesGuid(String carZoneSeriesGuid) {
			this.carZoneSeriesGuid = carZoneSeriesGuid;
		}

	}

}
