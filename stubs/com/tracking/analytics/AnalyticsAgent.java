// Stand-in for the analytics SDK: logs the events instead of sending them.
package com.tracking.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";

	public static void onError(Context context) {
		Log.d(TAG, "error reports on: " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause: " + context.getClass().getName());
	}
}
