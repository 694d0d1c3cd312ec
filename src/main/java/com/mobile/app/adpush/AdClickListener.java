/*
 * Starts an AppCheckTask when the ad dialog's download button is tapped. It hands the task the
 * icon bitmap plus the app details that GELaunchNotify read from its launch intent.
 */
package com.mobile.app.adpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.AppCheckTask;

class AdClickListener implements View.OnClickListener {
	private final Context context;
	private final Bitmap bitmap;
	final GELaunchNotify notifyActivity;

	AdClickListener(GELaunchNotify activity, Context context, Bitmap bitmap) {
		super();
		this.notifyActivity = activity;
		this.context = context;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(View v) {
		GEInstance.isIntegraWallOrNormalGE = true;
		// The bitmap may be null when the icon failed to load.
		new AppCheckTask(context, bitmap, notifyActivity.softName,
				notifyActivity.softComm, notifyActivity.softUrl,
				notifyActivity.packageName, notifyActivity.softId).execute();
	}
}
