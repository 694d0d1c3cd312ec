// Stand-in for the points wall SDK: it answers unpaid; only givePoints (a test's own call) adds points.
package com.promo;

import android.content.Context;
import android.content.SharedPreferences;

public class PointsManager {
	/** Whether the wall's own screen replaces the app's dialogs: never in the stand-in. */
	public static boolean isDialogEnabled = false;

	private Context context;

	public PointsManager(Context context, int appPoints) {
		this.context = context;
	}

	private static SharedPreferences balance(Context context) {
		return context.getSharedPreferences("points", Context.MODE_PRIVATE);
	}

	/** Adds points to the user's balance. */
	public static void givePoints(Context context, int n) {
		SharedPreferences sp = balance(context);
		sp.edit().putInt("points", sp.getInt("points", 0) + n).commit();
	}

	/** Reports the balance at once. */
	public void setOnBeginListener(ProgressListener listener) {
		int points = balance(context).getInt("points", 0);
		listener.BeginListener(points, points > 0);
	}

	/** Whether the balance reaches the points the feature needs. */
	public static boolean isUsePoint(Context context, int type, int needPoints, String key, Object listener) {
		return balance(context).getInt("points", 0) >= needPoints;
	}

	/** The wall's screen: the stand-in has none. */
	public void startShowApp(Context context, boolean show) {
	}

	/** The stand-in never takes the back key: it is left to the app. */
	public static boolean onKeyDown(Context context, KeyDownListener listener) {
		return false;
	}
}
