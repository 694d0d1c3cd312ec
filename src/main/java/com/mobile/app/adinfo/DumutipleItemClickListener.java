package com.mobile.app.adinfo;

import android.view.View;
import android.widget.AdapterView;

import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.AppCheckTask;

import java.util.List;

/**
 * Item click handler for a list of GEDumutipleInfo entries. It starts an AppCheckTask for the
 * tapped entry. The position i indexes infoList directly, so the list must be the same one the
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

	public void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// Flag is set before the task starts, so the task sees it as set.
		GEInstance.isIntegraWallOrNormalGE = true;
		new AppCheckTask(
				dumutipleInfo.context,
				((GEDumutipleInfo) infoList
						.get(i)).getSoftIcon(),
				((GEDumutipleInfo) infoList
						.get(i)).getSoftName(),
				((GEDumutipleInfo) infoList
						.get(i)).getSoftComment(),
				((GEDumutipleInfo) infoList
						.get(i)).getSoftDownUrl(),
				((GEDumutipleInfo) infoList
						.get(i)).getSoftPackageName(),
				((GEDumutipleInfo) infoList
						.get(i)).getSoftID()).execute(new Void[0]);
	}
}
