/*
 * Handles a tap anywhere on a row, in the same way as the action button. An installed app is
 * launched with the package manager's launch intent, and any exception from that is printed and
 * swallowed. Otherwise an AppCheckTask is started with the app's icon, title, recommend text,
 * download URL, package name and id.
 */
package com.mobile.app.adlist;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.AppCheckTask;

class RowClickListener implements View.OnClickListener {

	RowClickListener(AppListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	final AppListAdapter adapter;

	/**
	 * The position is fixed when the adapter binds the row. On click it is looked up in the
	 * adapter's current list.
	 */
	private final int position;

	public void onClick(View v) {
		if (this.adapter.getApp(position).isInstalled())
			try {
				Intent intent = new Intent();
				PackageManager packageManager = this.adapter.activity.getPackageManager();
				intent = packageManager.getLaunchIntentForPackage(this.adapter.getApp(position).getPackageName());
				
				this.adapter.activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		else {
			// This global flag is cleared before the task is created, so AppCheckTask runs with it
			// set to false.
			GEInstance.isIntegraWallOrNormalGE = false; 
			AppCheckTask task = new AppCheckTask(this.adapter.activity, this.adapter.getApp(position).getIcon(),
					this.adapter.getApp(position).getTitle(), this.adapter.getApp(position).getRecommend(),
					this.adapter.getApp(position).getDownloadUrl(), this.adapter.getApp(position).getPackageName(),
					this.adapter.getApp(position).getAppId());
			task.execute(new Void[0]);
		}
	}
}
