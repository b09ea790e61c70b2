/*
 * Hosts the Unity player and bridges it to billing, ads, analytics, sharing and daily-bonus
 * bookkeeping. Most internal* methods only post a message to myHandler, whose handleMessage does
 * the ad, toast, market, vibrate and billing work on the activity's own thread and prints and
 * swallows any exception. Results go back to Unity through UnitySendMessage, aimed at the object
 * named by UnityPlatformObjName. Billing must be created with internalCreateBilling before
 * internalBilling or consumption can work. A successful purchase is parked in the purchases array
 * by CertifyPurchase and is consumed only when OnCertifySuccess names its sku. Preferences opened
 * by init hold the ads-free flag, the notification flag and the static daily-bonus state.
 */
package com.renvaren.sausagebump;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.helper.AdsVideoType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.doodlemobile.helper.DoodleRewardVideoAds;
import com.doodlemobile.helper.DoodleRewardVideoAdsListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdSize;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivityNew implements
		DoodleAdsListener, DoodleRewardVideoAdsListener {
	/**
	 * Public so callers outside the activity can post a buy request; the value is kept far from
	 * the small private HANDLER_ codes so the switch cases cannot collide.
	 */
	public static final int MSG_CALL_BILLING = 100001;

	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage callback, including the
	 * one from HintGoods.
	 */
	public static String UnityPlatformObjName = "Platform";
	private RelativeLayout fakeLoading;

	private Store store;
	private Goods[] goodsArray;
	/**
	 * Fixed pool of 20 slots holding purchases that await certification; a null slot is free.
	 */
	Purchase[] purchases;

	IabHelper mHelper;

	/**
	 * Vibration length in milliseconds, read only when the vibrate message is handled.
	 */
	private long vibrateTime = 40;

	/**
	 * Set only when the billing-create message is handled, so it stays null until then.
	 */
	public Handler billHandler;

	// time period
	private long gamePlay;
	private long totalPlay;
	private String exitPageName = "";

	// Handler Message
	private final int HANDLER_FAKE_LOADING_HIDE = 1;

	private final int HANDLER_ShowBanner = 2;
	private final int HANDLER_HideBanner = 3;

	private final int HANDLER_ShowInterstitial = 4;
	private final int HANDLER_ShowVideoAds = 5;

	private final int HANDLER_BILLING_CREATE = 8;

	private final int HANDLER_SHOW_TOAST_LONG = 9;
	private final int HANDLER_SHOW_TOAST_SHORT = 10;

	private final int HANDLER_MOREGAMES = 11;
	private final int HANDLER_RATING = 12;

	private final int HANDLER_VIBRATE = 15;

	/**
	 * Stamped at the end of layout setup in onCreate; internalGetTimeLeft measures from it.
	 */
	private long endLoadingTime;

	/**
	 * Static and shared by all instances; init must run before any bonus method touches it.
	 */
	private static SharedPreferences preferences;
	// DAILY BONUS
	private static long bonusTime;
	/**
	 * A value of -1 means no bonus has ever been claimed; it is loaded with that default in
	 * InitDailyBonus.
	 */
	private static int bonusCount = 0;
	/**
	 * Seconds in one day; bonus times are in seconds, so dividing by this gives a whole-day index.
	 */
	private static final long XDAY = 24 * 60 * 60;

	private boolean test = true;

	/**
	 * Built during activity construction, so it binds to that thread's looper and runs every
	 * posted message there.
	 */
	private MyHandler myHandler = new MyHandler();

	private int API_LEVEL = 8;
	private long phoneMemory = 0;
	private boolean isNotificationOn = true;
	private boolean adsFree;

	/**
	 * Each case runs on the handler's thread; the outer try keeps one failing case from crashing
	 * the app, which also covers billing messages arriving before goodsArray or store exist.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HANDLER_FAKE_LOADING_HIDE:
					fakeLoading.setVisibility(View.GONE);
					break;
				case HANDLER_ShowBanner:
					DoodleAds.showBanner(true);
					break;
				case HANDLER_HideBanner:
					DoodleAds.showBanner(false);
					break;
				case HANDLER_ShowInterstitial:
					DoodleAds.showInterstitial();
					break;
				case HANDLER_ShowVideoAds:
					Log.d("android", "show video ads");
					DoodleRewardVideoAds.showVideoAds();
					break;

				// Builds the store from the goods made by internalCreateBilling, then keeps its
				// billing handler and IabHelper; ConsumePurchase cannot work until this has run.
				case HANDLER_BILLING_CREATE:
					LogUtils.out("handler billing create");
					store = new Store(Var.base64EncodedPublicKey, goodsArray);
					billHandler = store.getBillingHandler();
					mHelper = store.getIabHelper();
					break;

				case HANDLER_SHOW_TOAST_LONG:
					if (msg.obj != null) {
						Toast.makeText(MainActivity.this, (String) msg.obj,
								Toast.LENGTH_LONG).show();
					}
					break;
				case HANDLER_SHOW_TOAST_SHORT:
					if (msg.obj != null) {
						Toast.makeText(MainActivity.this, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
					}
					break;

				case HANDLER_MOREGAMES:
				case HANDLER_RATING:
					// Both cases share one intent and differ only in the market URI; a missing
					// market app is caught and shown as a toast.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// More games opens the store's listing of the publisher's games.
					String marketUrl = msg.what == HANDLER_MOREGAMES
							? "market://search?q=pub:" + getString(R.string.publisher_name)
							: "market://details?id="
							+ getPackageName();
					intent.setData(Uri.parse(marketUrl));
					try {
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(MainActivity.this,"Market Not Work", Toast.LENGTH_LONG).show();
					}
					break;
				case HANDLER_VIBRATE:
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Reads vibrateTime when the message is handled, so several quick vibrate
					// calls all use the last duration set.
					vibrator.vibrate(vibrateTime);
					break;
				// Buys the first goods whose sku equals the posted id; an unknown id leaves the
				// loop without buying anything.
				case MSG_CALL_BILLING:
					LogUtils.out("handler billing calling");
					String productId = (String) msg.obj;
					for (int i = 0; i < goodsArray.length; i++) {
						if (goodsArray[i].getSku().equals(productId)) {
							store.buy(goodsArray[i]);
							break;
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive sticky mode is reapplied every time focus returns, since the system can clear
		// these flags while the window is unfocused; older APIs are skipped.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			findViewById(android.R.id.content)
					.setSystemUiVisibility(flags);
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Memory and API level are read before super.onCreate, and each is guarded so a failure
		// keeps its default value.
		try{
			phoneMemory = _GetPhoneMemory(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			API_LEVEL = Build.VERSION.SDK_INT;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		// init opens the static preferences that the next line copies into prefs, so these two
		// lines must keep this order.
		init(this);
		prefs = preferences;
		adsFree = prefs.getBoolean("adsFree", false);
		isNotificationOn = prefs.getBoolean("notification", true);
		// The purchase pool must exist before any purchase callback can reach CertifyPurchase.
		InitPurchase();
		
		View mainLayout = getLayoutInflater().inflate(R.layout.main, null);
		/**************屏幕适配开始**************/
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Logo centre as fractions of the screen: halfway across and 0.265625 down, which is 340
		// of 1280 reference pixels.
		float x = 0.5f;
		float y = 0.265625f;
		
		int naviBarHeight = getNavigationBarHeight(this);

		float screen_width = metric.widthPixels;
		// The height adds the navigation bar so layout matches the full display under immersive
		// mode; it drops by 1 when no bar dimension exists.
		float screen_height = metric.heightPixels + naviBarHeight;
		
		float widthRate = screen_width / 720.0f;
		float heightRate = screen_height / 1280.0f;
		// These three lines give min(widthRate, heightRate), so the logo scales by the tighter
		// axis against the 720x1280 reference; a 1080x2340 screen gives 1.5 and 1.83, so 1.5.
		float bgRate = widthRate / heightRate;
		bgRate = bgRate>1.0f ? 1.0f : bgRate;
		bgRate = heightRate * bgRate;
		
		ImageView logo = mainLayout.findViewById(R.id.logo);
		
		// At scale 1.5 the 482x396 logo becomes 723x594 pixels.
		int logoWidth = (int)(482*bgRate);
		int logoHeight = (int)(396*bgRate);
		
		RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(logo.getLayoutParams());
		// Margins place the logo's centre at the chosen point: with width 1080 and logo width 723,
		// the left margin is 540 - 361.5, which is 178 after truncation.
		logoParam.setMargins((int)(screen_width*x-logoWidth*0.5f), (int)(screen_height*y-logoHeight*0.5f), 0, 0);
		logoParam.width = logoWidth;
		logoParam.height = logoHeight;
		logo.setLayoutParams(logoParam);
		
		addContentView(mainLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		/**************屏幕适配结束**************/
		fakeLoading = findViewById(R.id.fake_loading);

		endLoadingTime = System.currentTimeMillis();

		DoodleAds.onCreate(this, this);
		DoodleRewardVideoAds.onCreate(this, this);
		
		DoodleRewardVideoAds.setVideoPriority(new AdsVideoType[] {
				AdsVideoType.Facebook, AdsVideoType.Admob, AdsVideoType.UnityAds });
	}
	
	/**
	 * Looks up the platform's navigation_bar_height dimension by name and returns its pixel size,
	 * or -1 when the resource id is 0.
	 */
	public static int getNavigationBarHeight(Context context) {
        int result = -1;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public BannerConfig[] getAdmobBannerConfigs() {
		return new BannerConfig[] { new BannerConfig(
				"ADMOB_BANNER_AD_UNIT_ID",
				true, AdSize.BANNER) };
	}

	@Override
	public String[] getAdmobAdsIDArray() {
		return Var.AdmobInterstitials;
	}

	@Override
	public String[] getFacebookAdsIDArray() {
		return Var.FBInterstitials;
	}

	@Override
	public void logEvent(String arg0, String arg1, String arg2) {

	}

	@Override
	public String getAdmobRewardVideoID() {
		return "ADMOB_REWARD_VIDEO_AD_UNIT_ID";
	}

	@Override
	public String getUnityAdsRewardVideoID() {
		return "UNITY_ADS_GAME_ID";
	}

	@Override
	public String getFacebookRewardVideoID() {
		return "FACEBOOK_REWARD_VIDEO_PLACEMENT_ID";
	}

	@Override
	public void onInterstitialAdClosed() {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName,
				"InterstitialClosedCallBack", "");
	}

	@Override
	public void onVideoAdsReady(AdsVideoType adsVideoType) {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName,
				"VideoAdsReadyCallBack", adsVideoType + "");
	}

	@Override
	public void onVideoAdsClosed(AdsVideoType adsVideoType) {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName,
				"VideoAdsClosedCallBack", adsVideoType + "");
	}

	@Override
	public void onVideoAdsSkipped(AdsVideoType adsVideoType) {
		UnityPlayer.UnitySendMessage(UnityPlatformObjName,
				"VideoAdsSkippedCallBack", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store, once created, sees each result first; only results it does not claim go to the superclass.
		if (store == null || !store.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DoodleRewardVideoAds.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DoodleRewardVideoAds.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DoodleAds.onDestroy();
		DoodleRewardVideoAds.onDestroy();
		
		SaveInfoOnAppQuit();
		if (store != null) {
			store.onDestroy();
		}
	}

	public void platformTest() {
	}

	/**
	 * Takes the skus joined by '#', for example "a#b" gives two HintGoods, and then queues store
	 * creation; goodsArray is replaced each time this is called.
	 */
	public void internalCreateBilling(String productIds) {
		String[] productIdArray = productIds.split("#");
		goodsArray = new Goods[productIdArray.length];
		for (int i = 0; i < productIdArray.length; i++) {
			goodsArray[i] = new HintGoods(this, productIdArray[i], 0, true);
		}
		// Queued rather than run directly, so a later internalBilling message is handled after the
		// store exists, because the queue keeps order.
		myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
	}

	public void internalBilling(String productId) {
		myHandler.sendMessage(myHandler.obtainMessage(MSG_CALL_BILLING, productId));
	}

	public void internalShowAdsBanner() {
		Log.i("tag", " adsFree=" + adsFree);
		// Banners and interstitials are suppressed once ads-free is set; video ads are not.
		if(!adsFree){
			myHandler.sendEmptyMessage(HANDLER_ShowBanner);
		}
	}

	public boolean internalBannerAdsReady() {
		Log.i("android platfrom", "internal banner ads ready call");
		return DoodleAds.isBannerLoaded();
	}

	public void internalHideAdsBanner() {
		myHandler.sendEmptyMessage(HANDLER_HideBanner);
	}
	
	public boolean internalIsInterstitialAdsReady() {
		Log.i("android platfrom", "internal isinterstitial ready call");
		return DoodleAds.hasAdsReady();
	}
	
	public void internalShowAdsInterstitial() {
		Log.i("tag", " adsFree=" + adsFree);
		if(!adsFree){
			myHandler.sendEmptyMessage(HANDLER_ShowInterstitial);
		}
	}

	public void internalShowVideoAds() {
		myHandler.sendEmptyMessage(HANDLER_ShowVideoAds);
	}

	public boolean internalIsVideoAdsReady() {
		Log.d("ads test", "internal video is ready call");
		return DoodleRewardVideoAds.isVideoAdsReady();
	}

	public boolean internalIsAdsFree() {
		return adsFree;
	}

	/**
	 * endLoadingTime is set in onCreate, so this returns a negative count of elapsed milliseconds,
	 * for example -3000 three seconds later.
	 */
	public long internalGetTimeLeft() {
		return (endLoadingTime - System.currentTimeMillis());
	}

	public void internalHideFakeLoading() {
		Log.i("tag", "internalHideFakeLoading");
		myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
	}
	public long internalGetServerTime() {
		return 0;
	}

	public void internalMoreGames() {
		myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
	}

	public void internalRating() {
		Log.i("tag", " rating game");
		myHandler.sendEmptyMessage(HANDLER_RATING);

	}

	public void flurryLogEvent(String evt) {
		FlurryAgent.logEvent(evt);
	}

	public void flurryLogEventMap(String evt, String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		FlurryAgent.logEvent(evt, map);
	}
	
	public int internalGetBonusCount() {
		return GetBonusCount(System.currentTimeMillis() / 1000);
	}
	public int internalGetBonusAlreadyGet() {
		return GetBonusAlreadyGot();
	}
	public void internalSetBonusCount() {
		SetBonusCount(System.currentTimeMillis() / 1000);
	}
	/**
	 * Must be called before any bonus getter or setter, since they read the static preferences and
	 * fields it loads.
	 */
	public static void init(Context context) {
		preferences = context.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE);
		InitDailyBonus();
	}
	private static void InitDailyBonus() {
		bonusCount = preferences.getInt("BonusCount", -1);
		bonusTime = preferences.getLong("BonusTime", 0);
	}
	public static int GetBonusAlreadyGot() {
		return bonusCount;
	}
	/**
	 * Returns the bonus index available now: 0 if never claimed, bonusCount+1 once the day index
	 * has advanced, else -1. With bonusCount 2, bonusTime 5*86400+100 and timeNow 6*86400+10, the
	 * diff is 1 and it returns 3.
	 */
	public static int GetBonusCount(long timeNow) {
		int ret = -1;
		if (timeNow > 0) {
			// A stored time of 0 is treated as now, which makes the diff 0.
			long oldTime = bonusTime != 0 ? bonusTime : timeNow;
			// Days are whole multiples of XDAY counted from the epoch, so crossing that boundary
			// counts as a new day even a few seconds later; a gap of several days still adds only
			// one.
			long diff = timeNow / XDAY - oldTime / XDAY;
			if (bonusCount == -1) {
				ret = 0;
			} else if (diff >= 1) {
				ret = bonusCount + 1;
			}
		}
		return ret;
	}
	/**
	 * Records a claim using the same day rule as GetBonusCount; claiming twice on one day changes
	 * nothing.
	 */
	public static void SetBonusCount(long timeNow) {
		if (timeNow > 0) {
			long oldTime = bonusTime != 0 ? bonusTime : timeNow;
			long diff = (timeNow / XDAY) - (oldTime / XDAY);
			// The first claim starts the count at 0 and writes both keys, with each write
			// committed on its own.
			if (bonusCount == -1) {
				bonusCount = 0;
				bonusTime = timeNow;
				preferences.edit().putInt("BonusCount", bonusCount).commit();
				preferences.edit().putLong("BonusTime", bonusTime).commit();
			} else {
				if (diff > 0) {
					bonusCount++;
					bonusTime = timeNow;
					preferences.edit().putInt("BonusCount", bonusCount)
							.commit();
					preferences.edit().putLong("BonusTime", bonusTime).commit();
				}
			}
		}
	}
	public String getModel() {
		return android.os.Build.MODEL;
	}

	public void shareImage(final String imageName, final String extraTxt,final int score) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	boolean sendText = false;
        		Intent share = new Intent(android.content.Intent.ACTION_SEND);
        		// Sends text instead of the image when the path is null, empty, missing or not a
        		// regular file.
        		if (imageName == null || imageName.equals("")) {
        			sendText = true;
        		} else {
        			File f = new File(imageName);
        			if (f == null || (!f.exists()) || (!f.isFile())) {
        				sendText = true;
        			}
        		}
        		if (sendText) {
        			share.setType("text/plain");
        			share.putExtra(Intent.EXTRA_TEXT, extraTxt
        					+ "\""
        					+ getString(R.string.app_name)
        					+ "\" This game is so AWESOME！My best score is "+score+",come and beat me now！Download from Google Play! https://play.google.com/store/apps/details?id="
        					+ getPackageName() + "&referrer=utm_source%3Dshare");
        		} else {
        			share.setType("image/png");
        			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageName)));
        		}
        		share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        		// Sets the new-task flag on the share intent before it is wrapped in the chooser.
        		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(Intent.createChooser(share, "Share image using"));
            }
        });
	}

	public void showToastLong(String info) {
		try {
			myHandler.sendMessage(myHandler.obtainMessage(
					HANDLER_SHOW_TOAST_LONG, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastShort(String info) {
		try {
			myHandler.sendMessage(myHandler.obtainMessage(
					HANDLER_SHOW_TOAST_SHORT, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getAPILevel(){
		return API_LEVEL;
	}
	
	public long getPhoneMemory(){
		return phoneMemory;
	}
	
	public boolean isNotificationOn(){
		return isNotificationOn;
	}
	
	public void setNotificationStatus(boolean status){
		isNotificationOn = status;
		try{
			prefs.edit().putBoolean("notification", isNotificationOn).commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls cancelAll first and add only when notifications are on, so turning them off leaves
	 * just the cancel.
	 */
	public void setNotificationAlarm(){
			MyReceiver.cancelAll(this);
			if(isNotificationOn){
				MyReceiver.add(this);
			}
	}
	
	public long _GetPhoneMemory(Context context) {
		long megabytesAvailable = 0;
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(mi);
			// Shifting by 20 turns bytes into mebibytes, so 2147483648 bytes becomes 2048; any
			// failure returns 0.
			megabytesAvailable = mi.availMem >> 20;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return megabytesAvailable;
	}
	
	private SharedPreferences prefs;
	
	public boolean CheckNetworkAccess(){
		ConnectivityManager mConnectivity;
        NetworkInfo info;
        
        try{
	         mConnectivity = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	         info = mConnectivity.getActiveNetworkInfo();
	         // No active network reads as offline, and so does any exception from the service.
	         if (info == null) return false;
	         return info.isConnected();
        }catch(Exception e){
        	e.printStackTrace();
        }
        return false;
	}
	
	public void setAdsFree(boolean free){
		// Writes to preferences only when the flag really changes.
		if(adsFree!=free){
			adsFree = free;
			try{
				prefs.edit().putBoolean("adsFree", free).commit();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	void InitPurchase() {
		purchases = new Purchase[20];
		for(int i = 0; i < purchases.length; i++) {
			purchases[i] = null;
		}
	}
	/**
	 * Stores the purchase in the first free slot; when all 20 are taken the purchase is not kept
	 * and cannot be consumed later through OnCertifySuccess.
	 */
	public void CertifyPurchase(Purchase purchase) {
		if (purchase != null) {
			for(int i = 0; i < purchases.length; i++) {
				if (purchases[i] == null) {
					purchases[i] = purchase;
					break;
				}
			}
		}
	}
	/**
	 * Consumes and frees only the first slot whose sku matches; other pending purchases with the
	 * same sku wait for another call, and an unknown sku does nothing.
	 */
	public void OnCertifySuccess(String sku) {
		for(int i = 0; i < purchases.length; i++) {
			if (purchases[i] == null) {
				continue;
			}
			if (purchases[i].getSku().equals(sku)) {
				ConsumePurchase(purchases[i]);
				purchases[i] = null;
				break;
			}
		}
	}
	@SuppressWarnings("deprecation")
	public void ConsumePurchase(Purchase purchase) {
		try {
			// mHelper is null until the billing-create message has run, so consumption before then
			// only logs.
			if ((mHelper == null) || (purchase == null) 
					|| (mConsumeFinishedListener == null)) {
				Log.e("DoodleStore", "StartConsumeListener failed, mHelper = " + mHelper + ", purchase = " + purchase +
						", mConsumeFinishedlistener = " + mConsumeFinishedListener);
				return;
			}
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Completion callback for consumeAsync, which here only logs the consumed sku.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase) {
			LogUtils.purchase("consumed " + purchase.getSku());
		}
	};
	/**
	 * Sets the duration first, then queues the vibration, so the handler reads the new value.
	 */
	public void vibrate(long vibrate) {
		Log.e("unity", Float.toString(vibrate));
		vibrateTime = vibrate;
		myHandler.sendEmptyMessage(HANDLER_VIBRATE);
	}
	
	public void saveGamePlayTime(long gamePlay, long totalPlay) {
		this.gamePlay = gamePlay;
		this.totalPlay = totalPlay;
	}
	
	public void saveGameExitPage(String pageName) {
		exitPageName = pageName;
	}
	
	private void SaveInfoOnAppQuit() {
		// play time
		if (gamePlay < 50) {
			flurryLogEventMap("Time", "Time_Play_LV1(0-49 min)",
					Long.toString(gamePlay));
		} else {
			flurryLogEventMap("Time", "Time_Play_LV2(50-99+ min)",
					gamePlay >= 99 ? "99+" : Long.toString(gamePlay));
		}
		int step = 10;
		// Total play is grouped into 10-unit ranges: 137 gives 13, reported as "130-140m".
		int total = (int) (totalPlay / step);
		// From 490 upward (total 49 or more) every value is reported as "490+ m".
		String totalTimeStr = total < 49 ? (Integer
				.toString(total * step)
				+ "-" + Integer.toString((total + 1) * step) + "m")
				: Integer.toString(490) + "+ m";
		flurryLogEventMap("Time", "Time_Total_Play", totalTimeStr);
		// exit page name
		flurryLogEventMap("Tools", "Exit_Page", exitPageName);
	}
	
	public MainActivity() {
	}
}
