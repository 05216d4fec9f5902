/*
 * Serializable pair of public String fields, Name and PhoneNum, both initially null.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

public class Contact implements Serializable {

	public String Name;
	public String PhoneNum;

}
