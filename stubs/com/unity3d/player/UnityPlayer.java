// Stand-in for the Unity engine's player view: no game runs in it. It keeps the activity that made it
// and logs each message sent to the game (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	/**
	 * Unity calls the named method on the named scene object; this stub only logs the call.
	 */
	public static void UnitySendMessage(String object, String method, String arg) {
		Log.i("Unity", object + "." + method + "(" + arg + ")");
	}

	public void pause() {
		Log.i("Unity", "pause");
	}

	public void resume() {
		Log.i("Unity", "resume");
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i("Unity", "focus " + hasFocus);
	}

	public void quit() {
		Log.i("Unity", "quit");
		currentActivity = null;
	}
}
