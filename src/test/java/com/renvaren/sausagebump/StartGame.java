/*
 * Runs the app's start once, end to end, producing a picture and console lines for a person to
 * inspect; it asserts nothing. NATIVE graphics mode lets the views draw real pixels. The
 * screenshot is taken before billing is set up and the splash is hidden, so it shows the splash
 * screen.
 */
package com.renvaren.sausagebump;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity as the launcher does, saves the first screen to
 * target/screenshot.png, sets up billing and hides the splash as the game does, finishes the
 * activity and prints what the game and Flurry were told.
 * Run with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGame {
	@Test
	public void start() throws Exception {
		// Built the way the home screen would start the app, with MAIN and LAUNCHER.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity activity = controller.get();
		// Runs the tasks posted during setup, so the first screen is laid out before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view. A view of zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, as it does during a Maven build, or
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");

		activity.internalCreateBilling("a#b");
		activity.internalHideFakeLoading();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("splash shown after internalHideFakeLoading: "
				+ activity.findViewById(R.id.fake_loading).isShown());

		activity.finish();
		controller.pause().stop().destroy();
		// ShadowLog holds every entry from the run. Only what the game and Flurry were told is
		// printed.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("Unity") || item.tag.equals("Flurry")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}
