// Stand-in for the Doodle ad SDK's rewarded video: no network, no real ad. The first network in the
// priority order whose id the listener gives is loaded and reported ready; showing plays it to the
// end, reports it closed and loads the next one. Skipping is the network's act, so it never happens.
package com.doodlemobile.helper;

public class DoodleRewardVideoAds {
	private static DoodleRewardVideoAdsListener listener;
	private static AdsVideoType[] priority = {};
	private static AdsVideoType loaded;

	public static void onCreate(android.app.Activity activity, DoodleRewardVideoAdsListener adsListener) {
		listener = adsListener;
		loaded = null;
	}

	public static void setVideoPriority(AdsVideoType[] types) {
		priority = types;
		load();
	}

	private static void load() {
		loaded = null;
		for (AdsVideoType type : priority) {
			String id = type == AdsVideoType.Facebook ? listener.getFacebookRewardVideoID()
					: type == AdsVideoType.Admob ? listener.getAdmobRewardVideoID()
					: listener.getUnityAdsRewardVideoID();
			if (id != null && !id.isEmpty()) {
				loaded = type;
				listener.onVideoAdsReady(type);
				return;
			}
		}
	}

	public static boolean isVideoAdsReady() {
		return loaded != null;
	}

	public static void showVideoAds() {
		if (loaded != null) {
			listener.onVideoAdsClosed(loaded);
			load();
		}
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onDestroy() {
		loaded = null;
	}
}
