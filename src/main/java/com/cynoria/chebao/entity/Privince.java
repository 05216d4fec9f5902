/*
 * Holds a list of areas, either provinces or cities. Each area has an ID string and a name string,
 * and both start empty.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//省份/城市列表
//***************************************************************
public class Privince extends Base {
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public List<PrivinceModel> areaList;

	public static class PrivinceModel implements Serializable {
		private String areaID = "";//地区ID
		private String areaName = "";//地区名称
		public String getAreaID() {
			return areaID;
		}
		public void setAreaID(String areaID) {
			this.areaID = areaID;
		}
		public String getAreaName() {
			return areaName;
		}
		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
	}
}
