/*
 * Extends Base's code and msg with a value string that starts as "" rather than null.
 */
package com.cynoria.chebao.entity;

//***************************************************************
//设置值返回内容
//***************************************************************
public class BaseV extends Base {

	private String value = "";//设置值

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
