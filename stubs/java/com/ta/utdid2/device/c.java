/*
 * Stand-in for the UTDID device-ID SDK class com.ta.utdid2.device.c, which cannot be had here.
 * Written from its one caller (com.ut.device.a_2): a(Context) gives an ID for this device, made
 * once and kept in the app's preferences.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class c {

	public static synchronized String a(Context context) {
		SharedPreferences sp = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
		String id = sp.getString("utdid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("utdid", id).commit();
		}
		return id;
	}
}
