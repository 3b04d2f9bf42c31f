// Replacement for the maker's utility library (not served by any registry): a random id made on
// the first call and kept in the app's SharedPreferences.
package com.common.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UDID {
	public static String getUDID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("udid", Context.MODE_PRIVATE);
		String udid = prefs.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			prefs.edit().putString("udid", udid).apply();
		}
		return udid;
	}
}
