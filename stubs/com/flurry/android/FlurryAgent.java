// Stand-in for the Flurry analytics service (the served com.flurry.android:analytics has no
// init(Context, String)): keeps the key and logs each session's start and end.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static String sKey;

	public static void init(Context context, String key) {
		sKey = key;
	}

	public static void onStartSession(Context context) {
		Log.i(TAG, sKey == null ? "No key set" : "Session started for " + sKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, sKey == null ? "No key set" : "Session ended for " + sKey);
	}
}
