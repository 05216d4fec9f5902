/*
 * Checked exception whose getErrorMessage returns the given text, or a fixed default.
 */
package com.amap.panorama.util;

public class PanoramaException extends Exception {

	private String errorMessage = "未知的错误";
	
	public PanoramaException() {
		super();
	}
	
	public PanoramaException(String message) {
		this.errorMessage = message;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
}
