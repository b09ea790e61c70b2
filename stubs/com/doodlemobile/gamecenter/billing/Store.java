// Stand-in for the Doodle billing SDK's store: no Google Play, no purchase screen. It answers
// unpaid: buy completes nothing unless a test has called setPaid(true), and then it reports a
// purchase of the goods' sku.
package com.doodlemobile.gamecenter.billing;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;

public class Store {
	private static boolean paid;
	private final Handler billingHandler = new Handler(Looper.getMainLooper());
	private final IabHelper helper = new IabHelper();

	public Store(String base64Key, Goods[] goods) {
		Log.i("Store", "created with " + goods.length + " goods");
	}

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public IabHelper getIabHelper() {
		return helper;
	}

	public void buy(Goods goods) {
		if (!paid) {
			Log.i("Store", "unpaid: " + goods.getSku());
			return;
		}
		goods.onPurchaseSuccess(new Purchase(goods.getSku()));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onDestroy() {
	}
}
