package com.mobile.app.adinfo;

import android.view.View;
import android.widget.AdapterView;

import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.AppCheckTask;

import java.util.List;

/**
 * Item click handler for a list of GEDumutipleInfo entries. It starts an AppCheckTask for the
 * tapped entry. The position indexes infoList directly, so the list must be the same one the
 * view shows.
 */
class DumutipleItemClickListener implements
		AdapterView.OnItemClickListener {
	final GEDumutipleInfo dumutipleInfo;
	private final List infoList;

	DumutipleItemClickListener(GEDumutipleInfo dumutipleInfo, List infoList) {
		this.dumutipleInfo = dumutipleInfo;
		this.infoList = infoList;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Flag is set before the task starts, so the task sees it as set.
		GEInstance.isIntegraWallOrNormalGE = true;
		new AppCheckTask(
				dumutipleInfo.context,
				((GEDumutipleInfo) infoList
						.get(position)).getSoftIcon(),
				((GEDumutipleInfo) infoList
						.get(position)).getSoftName(),
				((GEDumutipleInfo) infoList
						.get(position)).getSoftComment(),
				((GEDumutipleInfo) infoList
						.get(position)).getSoftDownUrl(),
				((GEDumutipleInfo) infoList
						.get(position)).getSoftPackageName(),
				((GEDumutipleInfo) infoList
						.get(position)).getSoftID()).execute(new Void[0]);
	}
}
