package com.cynoria.chebao.entity;

import java.io.Serializable;

//***************************************************************
//接口返回的公共内容(code,msg)
//***************************************************************
public class Base implements Serializable {

	/**
	 * The code is 0 until set; only 200 means success.
	 */
	private int code;//返回码(200成功)
	private String msg = "";//返回信息
	/**
	 * Local only: the key the reply is cached under; never sent by the server.
	 */
	private String cacheKey;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
}
