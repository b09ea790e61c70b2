// Stand-in for the Doodle ad SDK's banner and interstitial ads: no network, no real ad. An
// interstitial is ready when the listener gives interstitial ids, a banner is loaded when it gives a
// banner config; showing an interstitial reports it closed at once.
package com.doodlemobile.helper;

public class DoodleAds {
	private static DoodleAdsListener listener;
	public static boolean bannerVisible;

	public static void onCreate(android.app.Activity activity, DoodleAdsListener adsListener) {
		listener = adsListener;
		bannerVisible = false;
	}

	public static boolean isBannerLoaded() {
		return listener != null && listener.getAdmobBannerConfigs().length > 0;
	}

	public static void showBanner(boolean show) {
		bannerVisible = show && isBannerLoaded();
	}

	public static boolean hasAdsReady() {
		return listener != null && (listener.getAdmobAdsIDArray().length > 0
				|| listener.getFacebookAdsIDArray().length > 0);
	}

	public static void showInterstitial() {
		if (hasAdsReady()) {
			listener.onInterstitialAdClosed();
		}
	}

	public static void onDestroy() {
		listener = null;
		bannerVisible = false;
	}
}
