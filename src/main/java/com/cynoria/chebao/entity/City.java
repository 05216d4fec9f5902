/*
 * Models a province list with nested cities inside a Base-derived response. PrivinceCity and its
 * nested Citys are inner, non-static classes, so each instance is bound to an enclosing one: a
 * Citys needs a PrivinceCity, which needs a City.
 */
package com.cynoria.chebao.entity;

import java.util.List;

public class City extends Base {
	
	public List<PrivinceCity> data;
	
	public class PrivinceCity{

		private String ProvinceName="";
		private String ProvinceGuid="";
		private String AreaCode="";
		private String Spell="";
		private String SpellAll="";
		/**
		 * Holds this province's Citys entries; unlike the String fields it has no initializer, so
		 * it starts null.
		 */
		private List<Citys> City;
		
		public String getProvinceName() {
			return ProvinceName;
		}
		public void setProvinceName(String provinceName) {
			this.ProvinceName = provinceName;
		}
		public String getProvinceGuid() {
			return ProvinceGuid;
		}
		/**
		 * Assigns without this. because the parameter differs in case from the capitalized field,
		 * for example provinceGuid versus ProvinceGuid.
		 */
		public void setProvinceGuid(String provinceGuid) {
			ProvinceGuid = provinceGuid;
		}
		public String getAreaCode() {
			return AreaCode;
		}
		public void setAreaCode(String areaCode) {
			AreaCode = areaCode;
		}
		public String getSpell() {
			return Spell;
		}
		public void setSpell(String spell) {
			Spell = spell;
		}
		public String getSpellAll() {
			return SpellAll;
		}
		public void setSpellAll(String spellAll) {
			SpellAll = spellAll;
		}
		public class Citys {
			
			private String CityName="";
			private String CityGuid="";
			/**
			 * Shadows the enclosing province's AreaCode, so inside Citys the bare name, as in
			 * setAreaCode, refers to the city's own field.
			 */
			private String AreaCode="";
			private String Spell="";
			private String SpellAll="";
			public String getCityName() {
				return CityName;
			}
			public void setCityName(String cityName) {
				this.CityName = cityName;
			}
			public String getCityGuid() {
				return CityGuid;
			}
			public void setCityGuid(String cityGuid) {
				CityGuid = cityGuid;
			}
			public String getAreaCode() {
				return AreaCode;
			}
			public void setAreaCode(String areaCode) {
				AreaCode = areaCode;
			}
			public String getSpell() {
				return Spell;
			}
			public void setSpell(String spell) {
				Spell = spell;
			}
			public String getSpellAll() {
				return SpellAll;
			}
			public void setSpellAll(String spellAll) {
				SpellAll = spellAll;
			}
		}
	}
}
