package com.renvaren.sausagebump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.doodlemobile.gamecenter.billing.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	@After
	public void answerUnpaid() {
		Store.setPaid(false);
	}

	private MainActivity launch() {
		return controller.setup().get();
	}

	private static MainActivity relaunch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static String startedUri() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
	}

	@Test
	public void splashShowsLogoSizedForScreenUntilGameHidesIt() {
		MainActivity activity = launch();
		View splash = activity.findViewById(R.id.fake_loading);
		RelativeLayout.LayoutParams logo =
				(RelativeLayout.LayoutParams) activity.findViewById(R.id.logo).getLayoutParams();
		// 720 wide limits the rate to 1; the height counts the navigation bar too.
		float height = 1280 + MainActivity.getNavigationBarHeight(activity);
		assertEquals(482, logo.width);
		assertEquals(396, logo.height);
		assertEquals(119, logo.leftMargin);
		assertEquals((int) (height * 0.265625f - 198), logo.topMargin);
		assertTrue(splash.isShown());

		activity.internalHideFakeLoading();
		idle();
		assertFalse(splash.isShown());
	}

	@Test
	public void adsFreeIsKeptAcrossRestart() {
		MainActivity activity = launch();
		assertFalse(activity.internalIsAdsFree());
		activity.setAdsFree(true);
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
		Store.setPaid(true);
		activity.internalBilling("b");
		idle();
		assertTrue(logs("Unity").contains("Platform.OnPurchaseSuccess(b)"));
		assertEquals(List.of(), logs("purchase"));
		activity.OnCertifySuccess("b");
		assertEquals(List.of("consumed b"), logs("purchase"));
	}

	@Test
	public void eachPendingPurchaseNeedsItsOwnCertification() {
		MainActivity activity = launch();
		activity.internalCreateBilling("a#b");
		idle();
		Store.setPaid(true);
		activity.internalBilling("a");
		activity.internalBilling("a");
		idle();
		activity.OnCertifySuccess("unknown");
		assertEquals(List.of(), logs("purchase"));
		activity.OnCertifySuccess("a");
		assertEquals(1, logs("purchase").size());
		activity.OnCertifySuccess("a");
		activity.OnCertifySuccess("a");
		assertEquals(List.of("consumed a", "consumed a"), logs("purchase"));
	}

	@Test
	public void dailyBonusIsClaimedOncePerDayAndSaved() {
		MainActivity activity = launch();
		assertEquals(0, activity.internalGetBonusCount());
		activity.internalSetBonusCount();
		assertEquals(0, activity.internalGetBonusAlreadyGet());
		assertEquals(-1, activity.internalGetBonusCount());
		SharedPreferences saved = activity.getSharedPreferences(".dmgames_prefs", 0);
		assertEquals(0, saved.getInt("BonusCount", -1));
		assertEquals(System.currentTimeMillis() / 1000, saved.getLong("BonusTime", 0), 5);
		assertEquals(0, relaunch().internalGetBonusAlreadyGet());
	}

	@Test
	public void bonusCountsDayBoundariesInSeconds() {
		MainActivity.init(RuntimeEnvironment.getApplication());
		assertEquals(0, MainActivity.GetBonusCount(86399));
		MainActivity.SetBonusCount(86399);
		assertEquals(-1, MainActivity.GetBonusCount(86399));
		assertEquals(1, MainActivity.GetBonusCount(86400));
		MainActivity.SetBonusCount(86400 * 5);
		MainActivity.SetBonusCount(86400 * 5 + 100);
		assertEquals(1, MainActivity.GetBonusAlreadyGot());
	}

	@Test
	public void ratingAndMoreGamesOpenTheStore() {
		MainActivity activity = launch();
		activity.internalRating();
		idle();
		assertEquals("market://details?id=com.renvaren.sausagebump", startedUri());
		activity.internalMoreGames();
		idle();
		assertEquals("market://search?q=pub:renvaren", startedUri());
	}
}
