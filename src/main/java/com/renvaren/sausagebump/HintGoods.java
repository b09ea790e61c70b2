package com.renvaren.sausagebump;

import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.unity3d.player.UnityPlayer;

/**
 * Purchase success hands the purchase to the activity to await certification, then is reported to
 * the Unity object by sku alone.
 */
public class HintGoods extends Goods {
	private MainActivity mainActivity;
	private int tHint;
	private	boolean invisible_mode;
	public HintGoods(MainActivity activity, String sku, int hint, boolean invisible_mode) {
		super(sku);
		mainActivity = activity;
		tHint = hint;
		this.invisible_mode = invisible_mode;
	}

	@Override
	public final void onPurchaseSuccess(Purchase purchase) {
		mainActivity.CertifyPurchase(purchase);
		UnityPlayer.UnitySendMessage(MainActivity.UnityPlatformObjName,
				"OnPurchaseSuccess", getSku());
	}

}
