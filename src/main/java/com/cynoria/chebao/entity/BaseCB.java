/*
 * Adds to Base's code and msg a result string that, unlike the other reply fields, starts as null.
 */
package com.cynoria.chebao.entity;

//***************************************************************
//设备接口返回内容(result为"OK|..."形式的字符串)
//***************************************************************
public class BaseCB extends Base {

	private String result;//返回结果

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
