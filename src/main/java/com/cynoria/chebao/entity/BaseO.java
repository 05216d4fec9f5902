/*
 * Extends Base's code and msg with commonData, which starts as "" so it reads empty, not null,
 * until set.
 */
package com.cynoria.chebao.entity;

//***************************************************************
//上传接口返回内容(commonData为返回的url)
//***************************************************************
public class BaseO extends Base {

	private String commonData = "";//返回数据

	public String getCommonData() {
		return commonData;
	}

	public void setCommonData(String commonData) {
		this.commonData = commonData;
	}
}
