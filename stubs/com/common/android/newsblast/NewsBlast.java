// Stand-in for the maker's news service (not served by any registry): logs each call with its number.
package com.common.android.newsblast;

import android.app.Activity;
import android.util.Log;

public class NewsBlast {
	private static final String TAG = "NewsBlast";
	private final int mNumber;

	public NewsBlast(Activity activity, int number) {
		mNumber = number;
	}

	public void doNewsBlast() {
		Log.i(TAG, "doNewsBlast " + mNumber);
	}

	public void breakOff() {
		Log.i(TAG, "breakOff " + mNumber);
	}
}
