/*
 * Closes the list activity when the title bar's back arrow is tapped.
 */
package com.mobile.app.adlist;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	FinishClickListener(GEList activity) {
		this.activity = activity;
	}

	final GEList activity;

	public void onClick(View v) {
		this.activity.finish();
	}
}
