package com.renvaren.sausagebump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	private MainActivity launch() {
		return controller.setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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
}
