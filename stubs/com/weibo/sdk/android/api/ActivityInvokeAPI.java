// Stand-in for the microblog SDK's ActivityInvokeAPI: opens the nearby-people screen of the microblog app by intent.
package com.weibo.sdk.android.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class ActivityInvokeAPI {
	/** The action the microblog app's nearby-people screen answers to. */
	public static final String ACTION_NEARBY_PEOPLE = "com.weibo.sdk.android.action.NEARBY_PEOPLE";

	public static void openNearbyPeople(Activity activity) {
		Intent intent = new Intent(ACTION_NEARBY_PEOPLE);
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new ActivityNotFoundException("No app handles " + ACTION_NEARBY_PEOPLE);
		}
		activity.startActivity(intent);
	}
}
