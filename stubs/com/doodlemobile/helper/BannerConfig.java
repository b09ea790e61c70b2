// Stand-in for the Doodle ad SDK: one banner placement.
package com.doodlemobile.helper;

import com.google.android.gms.ads.AdSize;

public class BannerConfig {
	public final String id;
	public final boolean enabled;
	public final AdSize size;

	public BannerConfig(String id, boolean enabled, AdSize size) {
		this.id = id;
		this.enabled = enabled;
		this.size = size;
	}
}
