// Stand-in for the Flurry analytics SDK: sends nothing, logs each session and event (tag "Flurry").
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "start session " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "end session");
	}

	public static void logEvent(String event) {
		Log.i("Flurry", event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.i("Flurry", event + " " + parameters);
	}
}
