/*
 * Stores and reads single values in a named private preferences file. setParam and getParam pick
 * the typed accessor by checking, in order, for Integer, Boolean, Float and Long. Any other type
 * falls through to String.
 */
package com.cynoria.chebao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写: the type of the value (or of the default, when reading) chooses the
 * String, Integer, Boolean, Float or Long accessor.
 */
public class SharedPreferencesUtil {

	public static void setParam(Context context, String fileName, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// An Integer can't match a later check, so the order of the checks only settles which
		// typed putter is chosen.
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, for example a Double, is stored as its toString text; a null value
			// is stored as null, which removes the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit writes to disk synchronously, on the calling thread.
		editor.commit();
	}

	public static Object getParam(Context context, String fileName, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			// The stored value must have the default's type, or the preferences throw a
			// ClassCastException.
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A null default or a String default reaches here; a default of any other type, for
		// example Double, fails this cast.
		return sp.getString(key, (String) defaultObject);
	}
}
