/*
 * Wraps one KeyModel that has four string fields named a to d. Each field starts as an empty
 * string rather than null.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

//***************************************************************
//签名密钥(由ApiUserCenter.getKey从a/b/c/d中取出APKKey)
//***************************************************************
public class Secretkey extends Base {
	/**
	 * A single object rather than a list; it stays null until assigned.
	 */
	public KeyModel key;

	public static class KeyModel implements Serializable {
		private String a = "";
		private String b = "";
		private String c = "";
		private String d = "";
		public String getA() {
			return a;
		}
		public void setA(String a) {
			this.a = a;
		}
		public String getB() {
			return b;
		}
		public void setB(String b) {
			this.b = b;
		}
		public String getC() {
			return c;
		}
		public void setC(String c) {
			this.c = c;
		}
		public String getD() {
			return d;
		}
		public void setD(String d) {
			this.d = d;
		}
	}
}
