/*
 * Holds one chat message's data as seven Strings on a Base-derived object, each reached through a
 * getter and setter.
 */
package com.cynoria.chebao.entity;

public class ChatMessage extends Base{
	
	/**
	 * Every field starts as "", so a fresh message returns empty strings, not null, until a setter
	 * stores null.
	 */
	private String textType="";
	private String textContent="";
	/**
	 * Latitude and longitude are kept as text, so numeric use needs parsing, and
	 * Double.parseDouble on the "" default throws NumberFormatException.
	 */
	private String textLat="";
	private String textLng="";
	private String textLocation="";
	private String textFlowerType="";
	private String textOther="";
	
	public String getTextType() {
		return textType;
	}
	public void setTextType(String textType) {
		this.textType = textType;
	}
	public String getTextContent() {
		return textContent;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	public String getTextLat() {
		return textLat;
	}
	public void setTextLat(String textLat) {
		this.textLat = textLat;
	}
	public String getTextLng() {
		return textLng;
	}
	public void setTextLng(String textLng) {
		this.textLng = textLng;
	}
	public String getTextLocation() {
		return textLocation;
	}
	public void setTextLocation(String textLocation) {
		this.textLocation = textLocation;
	}
	public String getTextFlowerType() {
		return textFlowerType;
	}
	public void setTextFlowerType(String textFlowerType) {
		this.textFlowerType = textFlowerType;
	}
	public String getTextOther() {
		return textOther;
	}
	public void setTextOther(String textOther) {
		this.textOther = textOther;
	}
	
	

}
