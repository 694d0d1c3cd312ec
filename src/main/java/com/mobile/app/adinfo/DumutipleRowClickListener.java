/*
 * Handles a tap on one row built by DumutipleInfoAdapter, starting an AppCheckTask with that
 * entry's icon, name, comment, download URL, package name and ID, using the adapter's context.
 */
package com.mobile.app.adinfo;

import android.view.View;

import com.mobile.app.utils.AppCheckTask;

class DumutipleRowClickListener implements View.OnClickListener {
	final DumutipleInfoAdapter adapter;
	private final GEDumutipleInfo info;

	DumutipleRowClickListener(DumutipleInfoAdapter adapter, GEDumutipleInfo info) {
		this.adapter = adapter;
		this.info = info;
	}
	
	@Override
	public void onClick(View v) {
		new AppCheckTask(adapter.context, info.getSoftIcon(),
				info.getSoftName(),
				info.getSoftComment(),
				info.getSoftDownUrl(),
				info.getSoftPackageName(),
				info.getSoftID()).execute(new Void[0]);
	}
}
