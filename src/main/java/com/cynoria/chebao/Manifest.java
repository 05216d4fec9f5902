/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.cynoria.chebao;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.cynoria.chebao.permission.JPUSH_MESSAGE";
	}
}
