// Stand-in for the maker's ad service (not served by any registry), with no network: each call is
// logged, and a requested interstitial shows at once until the game is resumed or the ads destroyed.
package com.common.android.jni;

import android.content.Context;
import android.util.Log;

public class STMopubAds implements STAds {
	private static final String TAG = "STMopubAds";
	private static STMopubAds sInstance;
	private boolean mInterstitialShowing;

	public static void setup(Context context, boolean testMode) {
		Log.i(TAG, "setup testMode=" + testMode);
		sInstance = new STMopubAds();
	}

	public static STMopubAds getInstance() {
		return sInstance;
	}

	public void destroy() {
		Log.i(TAG, "destroy");
		mInterstitialShowing = false;
	}

	public void onResume() {
		Log.i(TAG, "onResume");
		mInterstitialShowing = false;
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public boolean isInterstitialAdShowing() {
		return mInterstitialShowing;
	}

	public void requestAds() {
		Log.i(TAG, "requestAds");
	}

	public void requestNormalInterstitialAds() {
		Log.i(TAG, "requestNormalInterstitialAds");
		mInterstitialShowing = true;
	}
}
