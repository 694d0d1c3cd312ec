/*
 * Item click handler for the list view; it only writes a debug log line. Rows carry their own
 * click listeners, set in the adapter.
 */
package com.mobile.app.adlist;

import android.view.View;
import android.widget.AdapterView;

class MoreItemClickListener implements AdapterView.OnItemClickListener {
	MoreItemClickListener(GEList gelist) {
		this.activity = gelist;
	}

	final GEList activity;

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.activity.logDebug("moreButton--itemClick");
	}
}
