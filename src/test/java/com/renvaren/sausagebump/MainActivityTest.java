/*
 * Checks MainActivity under Robolectric against the stubbed Unity, Flurry, ad and billing SDKs.
 * Those stubs write what the app sends them to the log under the tags Unity and Flurry, so most
 * tests drive an activity, idle the main looper and then read the logs. Some static state outlives
 * a single test: Store's paid flag and the default time zone. restore resets both after every
 * test. relaunch builds a second activity to show that what was written to preferences survives a
 * restart.
 */
package com.renvaren.sausagebump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.helper.AdsVideoType;
import com.doodlemobile.helper.DoodleAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets an unstarted controller.
	 * launch takes it through create, start, resume and visible.
	 */
	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	/**
	 * Captured before any test changes it, so restore can put it back after localHour.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restore() {
		Store.setPaid(false);
		TimeZone.setDefault(zone);
	}

	private MainActivity launch() {
		return controller.setup().get();
	}

	private static MainActivity relaunch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Robolectric's paused main looper holds posted tasks until it is idled. Work that the
	 * activity posts to the UI thread takes effect only after this call.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects just the message text of each entry under the tag, in log order. Within a test,
	 * entries pile up until ShadowLog.clear is called.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * getNextStartedActivity takes the oldest started intent off the queue, so consecutive calls
	 * return successive starts.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String startedUri() {
		return started().getDataString();
	}

	/** The shared intent inside the chooser that shareImage starts. */
	private static Intent shared(MainActivity activity, String path) {
		activity.shareImage(path, "Hi! ", 42);
		idle();
		return started().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Sets the time zone so that the local hour is now the given one. */
	private static void localHour(int hour) {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Picks the offset that turns the current UTC hour into the wanted hour, kept in -12..+11.
		// Adding 36 keeps the sum positive, and the -12 recentres it. For example, hour 10 at 03
		// UTC gives (10-3+36)%24-12 = 7, and hour 21 at 23 UTC gives -2.
		int offset = (hour - utc + 36) % 24 - 12;
		// %+d always prints a sign, which gives zone IDs such as GMT+7:00 or GMT-2:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d:00", offset)));
	}

	private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The days after today of the scheduled alarms; each must fall at 19:00 to 19:54. */
	private static TreeSet<Long> alarmDays() {
		// Start of today in the default zone that localHour has set, so alarm times are measured
		// from local midnight.
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		TreeSet<Long> days = new TreeSet<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			// Whole minutes after midnight: minutes % 1440 is the time of day and minutes / 1440
			// is the day. For example, day 2 at 19:30 is 2*1440+1170 = 4050 minutes; 4050%1440 =
			// 1170 (19:30) and 4050/1440 = 2.
			long minutes = (alarm.triggerAtTime - today) / 60000;
			assertTrue(minutes % 1440 >= 19 * 60 && minutes % 1440 <= 19 * 60 + 54);
			// A set drops duplicate days. remindersAreNine pairs it with alarms().size() to show
			// there is one alarm for each listed day.
			days.add(minutes / 1440);
		}
		return days;
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** Launches, plays, quits as the game does (billing first), and returns the quit statistics. */
	private static List<String> quitStatistics(long gamePlay, long totalPlay) {
		// A separate controller, because this helper must pause, stop and destroy the activity
		// itself.
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		game.get().internalCreateBilling("a");
		game.get().saveGamePlayTime(gamePlay, totalPlay);
		game.get().saveGameExitPage("Shop");
		idle();
		// Clears the launch and play logs, so the result holds only what the quit sequence sends
		// to Flurry, in order.
		ShadowLog.clear();
		game.pause().stop().destroy();
		return logs("Flurry");
	}

	@Test
	public void splashShowsLogoSizedForScreenUntilGameHidesIt() {
		MainActivity activity = launch();
		View splash = activity.findViewById(R.id.fake_loading);
		RelativeLayout.LayoutParams logo =
				(RelativeLayout.LayoutParams) activity.findViewById(R.id.logo).getLayoutParams();
		// 720 wide limits the rate to 1; the height counts the navigation bar too.
		float height = 1280 + MainActivity.getNavigationBarHeight(activity);
		// The screen is 720 px wide (360dp at xhdpi), and the logo is centred: (720 - 482) / 2 =
		// 119.
		assertEquals(482, logo.width);
		assertEquals(396, logo.height);
		assertEquals(119, logo.leftMargin);
		// 198 is half the logo's 396 height, so the logo's centre sits at 0.265625 of the full
		// height.
		assertEquals((int) (height * 0.265625f - 198), logo.topMargin);
		assertTrue(splash.isShown());

		// The hide takes effect only once the looper runs.
		activity.internalHideFakeLoading();
		idle();
		assertFalse(splash.isShown());
	}

	@Test
	public void adsFreeIsKeptAcrossRestart() {
		MainActivity activity = launch();
		assertFalse(activity.internalIsAdsFree());
		activity.setAdsFree(true);
		// A fresh activity reads the flag back from storage, not from the first activity's fields.
		assertTrue(relaunch().internalIsAdsFree());
	}

	@Test
	public void reminderSettingIsKeptAcrossRestart() {
		MainActivity activity = launch();
		assertTrue(activity.isNotificationOn());
		activity.setNotificationStatus(false);
		assertFalse(relaunch().isNotificationOn());
	}

	@Test
	public void paidPurchaseIsReportedAndConsumedWhenCertified() {
		MainActivity activity = launch();
		activity.internalCreateBilling("a#b");
		idle();
		// Only from now on will the stub Store complete a buy. Its static flag is reset in
		// restore.
		Store.setPaid(true);
		// The stub Store calls the goods' onPurchaseSuccess for b at once. The test expects the
		// game to be told while the purchase stays unconsumed.
		activity.internalBilling("b");
		idle();
		assertTrue(logs("Unity").contains("Platform.OnPurchaseSuccess(b)"));
		assertEquals(List.of(), logs("purchase"));
		// The stub IabHelper finishes the consume synchronously, so the log line is present
		// without idling.
		activity.OnCertifySuccess("b");
		assertEquals(List.of("consumed b"), logs("purchase"));
	}

	@Test
	public void eachPendingPurchaseNeedsItsOwnCertification() {
		MainActivity activity = launch();
		activity.internalCreateBilling("a#b");
		idle();
		Store.setPaid(true);
		// Two buys of a leave two purchases waiting.
		activity.internalBilling("a");
		activity.internalBilling("a");
		idle();
		// A sku with nothing pending consumes nothing.
		activity.OnCertifySuccess("unknown");
		assertEquals(List.of(), logs("purchase"));
		activity.OnCertifySuccess("a");
		assertEquals(1, logs("purchase").size());
		activity.OnCertifySuccess("a");
		// The third certification finds no purchase left, so only two consumes appear.
		activity.OnCertifySuccess("a");
		assertEquals(List.of("consumed a", "consumed a"), logs("purchase"));
	}

	@Test
	public void dailyBonusIsClaimedOncePerDayAndSaved() {
		MainActivity activity = launch();
		assertEquals(0, activity.internalGetBonusCount());
		// Claims today's bonus through the activity, which saves a count and a time in seconds to
		// the preferences read below.
		activity.internalSetBonusCount();
		assertEquals(0, activity.internalGetBonusAlreadyGet());
		// Once today's bonus is claimed, the count reads -1.
		assertEquals(-1, activity.internalGetBonusCount());
		SharedPreferences saved = activity.getSharedPreferences(".dmgames_prefs", 0);
		assertEquals(0, saved.getInt("BonusCount", -1));
		// BonusTime is in seconds, hence currentTimeMillis / 1000, with 5 s of slack for the
		// test's own run time.
		assertEquals(System.currentTimeMillis() / 1000, saved.getLong("BonusTime", 0), 5);
		assertEquals(0, relaunch().internalGetBonusAlreadyGet());
	}

	@Test
	public void bonusCountsDayBoundariesInSeconds() {
		// Sets up the static helpers from the application alone. The calls below take times in
		// seconds as arguments instead of reading the clock.
		MainActivity.init(RuntimeEnvironment.getApplication());
		assertEquals(0, MainActivity.GetBonusCount(86399));
		// A claim at 86399 counts for that day, so the same time then gives -1. One second later,
		// 86400 starts a new day and gives 1.
		MainActivity.SetBonusCount(86399);
		assertEquals(-1, MainActivity.GetBonusCount(86399));
		assertEquals(1, MainActivity.GetBonusCount(86400));
		// Two claims 100 s apart, on the same day.
		MainActivity.SetBonusCount(86400 * 5);
		MainActivity.SetBonusCount(86400 * 5 + 100);
		assertEquals(1, MainActivity.GetBonusAlreadyGot());
	}

	@Test
	public void ratingAndMoreGamesOpenTheStore() {
		MainActivity activity = launch();
		activity.internalRating();
		idle();
		// The app's own package id in a market: URI, which only a store app resolves.
		assertEquals("market://details?id=com.renvaren.sausagebump", startedUri());
		activity.internalMoreGames();
		idle();
		assertEquals("market://search?q=pub:renvaren", startedUri());
	}

	@Test
	public void launchSetsUpAdsAnalyticsAndImmersiveMode() {
		MainActivity activity = launch();
		// The rewarded-video stub reports as ready the first network in priority order that has a
		// non-empty id. The test expects Facebook's ready callback to reach the game at launch.
		assertTrue(logs("Unity").contains("Platform.VideoAdsReadyCallBack(Facebook)"));
		assertTrue(logs("Flurry").contains("start session FLURRY_API_KEY"));
		assertTrue(activity.internalGetTimeLeft() <= 0);
		// The flags are checked through a mask, because other system UI bits may be set alongside
		// these two.
		activity.onWindowFocusChanged(true);
		int flags = activity.findViewById(android.R.id.content).getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN,
				flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN));
		// Stopping the activity is what ends the Flurry session.
		controller.pause().stop();
		assertTrue(logs("Flurry").contains("end session"));
	}

	@Test
	public void bannerShowsAndHides() {
		MainActivity activity = launch();
		// The DoodleAds stub counts a banner as loaded only when the listener gives at least one
		// banner config.
		assertTrue(activity.internalBannerAdsReady());
		activity.internalShowAdsBanner();
		idle();
		assertTrue(DoodleAds.bannerVisible);
		activity.internalHideAdsBanner();
		idle();
		assertFalse(DoodleAds.bannerVisible);
	}

	@Test
	public void interstitialShowsAndReportsClosed() {
		MainActivity activity = launch();
		assertTrue(activity.internalIsInterstitialAdsReady());
		activity.internalShowAdsInterstitial();
		idle();
		// The interstitial stub closes at once, so the closed callback shows that it was shown.
		assertTrue(logs("Unity").contains("Platform.InterstitialClosedCallBack()"));
	}

	@Test
	public void rewardedVideoPlaysAndReportsClosed() {
		MainActivity activity = launch();
		assertTrue(activity.internalIsVideoAdsReady());
		activity.internalShowVideoAds();
		idle();
		assertTrue(logs("Unity").contains("Platform.VideoAdsClosedCallBack(Facebook)"));
	}

	@Test
	public void adsFreeStopsBannerAndInterstitialButNotVideo() {
		MainActivity activity = launch();
		activity.setAdsFree(true);
		// With ads free, the banner and interstitial never reach the SDK, while the rewarded video
		// still plays.
		activity.internalShowAdsBanner();
		activity.internalShowAdsInterstitial();
		activity.internalShowVideoAds();
		idle();
		assertFalse(DoodleAds.bannerVisible);
		assertFalse(logs("Unity").contains("Platform.InterstitialClosedCallBack()"));
		assertTrue(logs("Unity").contains("Platform.VideoAdsClosedCallBack(Facebook)"));
		// The video stub never skips, so the skip callback is called directly.
		activity.onVideoAdsSkipped(AdsVideoType.Admob);
		assertTrue(logs("Unity").contains("Platform.VideoAdsSkippedCallBack()"));
	}

	@Test
	public void purchaseNeedsAPaidStoreAndACreatedSku() {
		MainActivity activity = launch();
		activity.internalCreateBilling("a#b");
		idle();
		// The store is unpaid here, so the stub Store logs and returns without a purchase.
		activity.internalBilling("a");
		idle();
		Store.setPaid(true);
		// c was never created, so even a paid store has nothing to sell.
		activity.internalBilling("c");
		idle();
		assertEquals(List.of(), logs("purchase"));
		for (String message : logs("Unity")) {
			assertFalse(message, message.contains("OnPurchaseSuccess"));
		}
	}

	@Test
	public void remindersAreNineEveningAlarmsThatPostTheReminder() throws Exception {
		// 10:00 local time is before the 19:00 alarm window, so today (day 0) gets an alarm.
		localHour(10);
		MainActivity activity = launch();
		activity.setNotificationAlarm();
		assertEquals(9, alarms().size());
		// Days 0 to 3, then weekly from day 6 to day 34.
		assertEquals(new TreeSet<>(List.of(0L, 1L, 2L, 3L, 6L, 13L, 20L, 27L, 34L)), alarmDays());

		ShadowAlarmManager.ScheduledAlarm first = alarms().get(0);
		// Fires the alarm's PendingIntent. Idling lets the broadcast reach the receiver, which
		// posts a notification under the id the intent carries.
		first.operation.send();
		idle();
		int id = shadowOf(first.operation).getSavedIntent().getIntExtra("id", -1);
		Notification reminder = notification(id);
		assertEquals("Sausage Bump", reminder.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(MyReceiver.textArr[id], reminder.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the reminder opens MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void remindersAfterSevenMoveOneDayAndTurnOff() {
		// 21:00 is past the 19:00 window, so every day shifts by one: 1 to 4, then weekly from 7
		// to 35.
		localHour(21);
		MainActivity activity = launch();
		activity.setNotificationAlarm();
		assertEquals(new TreeSet<>(List.of(1L, 2L, 3L, 4L, 7L, 14L, 21L, 28L, 35L)), alarmDays());
		activity.setNotificationStatus(false);
		// With reminders off, a new schedule leaves no alarms at all.
		activity.setNotificationAlarm();
		assertEquals(List.of(), alarms());
	}

	@Test
	public void reminderTextComesByIdAndAnUnknownIdStillPosts() {
		Context app = RuntimeEnvironment.getApplication();
		new MyReceiver().onReceive(app, new Intent().putExtra("id", 5));
		// Id 99 has no reminder text, yet the receiver still posts a notification, with empty
		// text.
		new MyReceiver().onReceive(app, new Intent().putExtra("id", 99));
		assertEquals(MyReceiver.textArr[5], notification(5).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("", notification(99).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void shareWithoutImageSharesScoreAndStoreLink() {
		// A path to no file falls back to sharing text.
		Intent share = shared(launch(), "/no/such/file.png");
		assertEquals("text/plain", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Hi! \"Sausage Bump\""));
		assertTrue(text.contains("My best score is 42,"));
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.renvaren.sausagebump"));
	}

	@Test
	public void shareOfAnExistingFileSendsTheImage() throws Exception {
		MainActivity activity = launch();
		File image = File.createTempFile("score", ".png");
		Intent share = shared(activity, image.getPath());
		assertEquals("image/png", share.getType());
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// An empty path also falls back to text.
		assertEquals("text/plain", shared(activity, "").getType());
	}

	@Test
	public void ratingWithoutStoreAppShowsMarketNotWork() {
		// Makes startActivity throw ActivityNotFoundException when no activity resolves the
		// intent, as on a device without a store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		launch().internalRating();
		idle();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toastsShowTheirTextAndNullShowsNone() {
		MainActivity activity = launch();
		activity.showToastLong("long");
		// A null text shows no toast, so only the long toast is counted.
		activity.showToastShort(null);
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		activity.showToastShort("short");
		idle();
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void vibrateUsesTheGivenMilliseconds() {
		MainActivity activity = launch();
		activity.vibrate(120);
		idle();
		assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void deviceFactsComeFromTheSystem() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3 GiB of available memory. The app is expected to report megabytes: (3 << 30) / 2^20 =
		// 3072.
		memory.availMem = 3L << 30;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		MainActivity activity = launch();
		assertEquals(Build.MODEL, activity.getModel());
		assertEquals(35, activity.getAPILevel());
		assertEquals(3072, activity.getPhoneMemory());
		assertTrue(activity.CheckNetworkAccess());
		// With no active network, CheckNetworkAccess returns false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(activity.CheckNetworkAccess());
	}

	@Test
	public void analyticsEventsAndQuitStatisticsReachFlurry() {
		MainActivity activity = launch();
		activity.flurryLogEvent("Level");
		activity.flurryLogEventMap("Shop", "item", "gem");
		// The Flurry stub logs an event with parameters as its name, a space, then the map's
		// toString.
		assertTrue(logs("Flurry").containsAll(List.of("Level", "Shop {item=gem}")));
		// 49 minutes of play falls in band LV1, and 137 total minutes falls in the 130-140 band.
		// The quit log begins with the session end.
		assertEquals(List.of("end session", "Time {Time_Play_LV1(0-49 min)=49}",
				"Time {Time_Total_Play=130-140m}", "Tools {Exit_Page=Shop}"), quitStatistics(49, 137));
	}

	@Test
	public void quitStatisticsBandPlayAndTotalTime() {
		// 50 moves play into LV2, and 489 stays in 480-490. At 99 the play value reads 99+, and a
		// total of 490 reads 490+ m.
		assertTrue(quitStatistics(50, 489).containsAll(List.of(
				"Time {Time_Play_LV2(50-99+ min)=50}", "Time {Time_Total_Play=480-490m}")));
		assertTrue(quitStatistics(99, 490).containsAll(List.of(
				"Time {Time_Play_LV2(50-99+ min)=99+}", "Time {Time_Total_Play=490+ m}")));
	}
}
