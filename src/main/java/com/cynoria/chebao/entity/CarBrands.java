/*
 * Carries a list of car brand entries inside a Base-derived response; each entry is a serializable
 * bean of five String fields.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

public class CarBrands extends Base {

	public List<CarBrandsModel> carBrands;

	/**
	 * All five fields start as "" rather than null, so getters on a fresh instance return empty
	 * strings. The fields are public, so setters are optional, and no serialVersionUID is
	 * declared, so the JVM derives one.
	 */
	public static class CarBrandsModel implements Serializable {
		
		public String carZoneGuid = "";
		public String firstLetter = "";
		public String imageSrc = "";
		public String carZoneName = "";
		public String sortLetter = "";

		public String getCarZoneGuid() {
			return carZoneGuid;
		}

		public void setCarZoneGuid(String carZoneGuid) {
			this.carZoneGuid = carZoneGuid;
		}

		public String getFirstLetter() {
			return firstLetter;
		}

		public void setFirstLetter(String firstLetter) {
			this.firstLetter = firstLetter;
		}

		public String getImageSrc() {
			return imageSrc;
		}

		public void setImageSrc(String imageSrc) {
			this.imageSrc = imageSrc;
		}

		public String getCarZoneName() {
			return carZoneName;
		}

		public void setCarZoneName(String carZoneName) {
			this.carZoneName = carZoneName;
		}

		public String getSortLetter() {
			return sortLetter;
		}

		public void setSortLetter(String sortLetter) {
			this.sortLetter = sortLetter;
		}
	}

}
