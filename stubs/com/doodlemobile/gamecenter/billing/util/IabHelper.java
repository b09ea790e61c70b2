// Stand-in for the Doodle billing SDK's in-app billing helper: consuming a purchase reports it
// consumed to the listener at once.
package com.doodlemobile.gamecenter.billing.util;

public class IabHelper {
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase);
	}
}
