// Stand-in for the Doodle ad SDK: what the app gives the rewarded video ads.
package com.doodlemobile.helper;

import android.app.Activity;

public interface DoodleRewardVideoAdsListener {
	Activity getActivity();

	String getAdmobRewardVideoID();

	String getUnityAdsRewardVideoID();

	String getFacebookRewardVideoID();

	void onVideoAdsReady(AdsVideoType adsVideoType);

	void onVideoAdsClosed(AdsVideoType adsVideoType);

	void onVideoAdsSkipped(AdsVideoType adsVideoType);
}
