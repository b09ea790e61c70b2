// Stand-in for the Doodle ad SDK: what the app gives the banner and interstitial ads.
package com.doodlemobile.helper;

import android.app.Activity;

public interface DoodleAdsListener {
	Activity getActivity();

	BannerConfig[] getAdmobBannerConfigs();

	String[] getAdmobAdsIDArray();

	String[] getFacebookAdsIDArray();

	void logEvent(String arg0, String arg1, String arg2);

	void onInterstitialAdClosed();
}
