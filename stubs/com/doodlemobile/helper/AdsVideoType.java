// Stand-in for the Doodle ad SDK: the rewarded video networks.
package com.doodlemobile.helper;

public enum AdsVideoType {
	Facebook, Admob, UnityAds
}
