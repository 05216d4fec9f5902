/*
 * Carries Base plus one static, serializable ResultModel with a language and a speak type, both
 * strings that start empty.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

//***************************************************************
//车并听设置
//***************************************************************
public class SonicSet extends Base {
	/**
	 * Null until assigned; check it before calling its getters.
	 */
	public ResultModel result;
	
	public static class ResultModel implements Serializable{
		private String identifyLanguage = "";//语言
		private String speakType = "";//性别
		public String getIdentifyLanguage() {
			return identifyLanguage;
		}
		public void setIdentifyLanguage(String identifyLanguage) {
			this.identifyLanguage = identifyLanguage;
		}
		public String getSpeakType() {
			return speakType;
		}
		public void setSpeakType(String speakType) {
			this.speakType = speakType;
		}
	}
}
