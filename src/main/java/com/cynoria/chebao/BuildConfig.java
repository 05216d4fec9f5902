package com.cynoria.chebao;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
