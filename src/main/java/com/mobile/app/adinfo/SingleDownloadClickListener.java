/*
 * Handles the dialog's download button. It sets the shared GEInstance.isIntegraWallOrNormalGE flag
 * to true and then starts an AppCheckTask with the entry's name, comment, download URL, package
 * name and ID.
 */
package com.mobile.app.adinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.AppCheckTask;

class SingleDownloadClickListener implements View.OnClickListener {
	final GESingleInfo singleInfo;
	/**
	 * Passed in separately from info; showSingleScreen supplies the bitmap it loaded, which may be
	 * null.
	 */
	private final Bitmap icon;
	private final GESingleInfo info;

	SingleDownloadClickListener(GESingleInfo singleInfo, Bitmap icon,
			GESingleInfo info) {
		this.singleInfo = singleInfo;
		this.icon = icon;
		this.info = info;
	}

	public void onClick(View v) {
		GEInstance.isIntegraWallOrNormalGE = true;
		AppCheckTask appCheckTask = new AppCheckTask(singleInfo.context, icon,
				info.getSoftName(), info.getSoftComment(),
				info.getSoftDownUrl(), info.getSoftPackageName(),
				info.getSoftID());
		appCheckTask.execute(new Void[0]);
	}
}
