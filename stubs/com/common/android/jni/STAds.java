// Stand-in for the maker's ad library (not served by any registry): the ads interface that Helper calls.
package com.common.android.jni;

public interface STAds {
	void destroy();
	void onResume();
	void onPause();
	boolean isInterstitialAdShowing();
	void requestAds();
	void requestNormalInterstitialAds();
}
