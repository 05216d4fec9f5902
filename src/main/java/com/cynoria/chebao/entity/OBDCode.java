/*
 * Describes one OBD fault code by its code, bus type, name, description and fault type. All five
 * are strings that start null, and the class is Serializable with a fixed serialVersionUID.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

public class OBDCode implements Serializable {

	/**
	 * Fixed, so serialized objects still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3887341845101217279L;
	private String badCode;
	private String busType;
	private String cnName;
	private String codeDescription;
	private String gzType;

	public OBDCode() {
		super();
	}

	@Override
	public String toString() {
		// The text covers four fields and leaves out gzType, so two codes that differ only in
		// gzType print the same.
		return "OBDCode [badCode=" + badCode + ", busType=" + busType
				+ ", cnName=" + cnName + ", codeDescription="
				+ codeDescription + "]";
	}

	public String getGzType() {
		return gzType;
	}

	public void setGzType(String gzType) {
		this.gzType = gzType;
	}

	public String getBadCode() {
		return badCode;
	}

	public void setBadCode(String badCode) {
		this.badCode = badCode;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getCodeDescription() {
		return codeDescription;
	}

	public void setCodeDescription(String codeDescription) {
		this.codeDescription = codeDescription;
	}

	/**
	 * Static accessor that returns the constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
