package com.welrerio.ge.down;

import android.view.View;

/**
 * Holds the activity so that a tap can reach its download service field.
 */
class CancelClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Needs the service to be bound; before that, or after a disconnect, the tap does nothing.
		// It removes queued tasks and flags active slots as paused.
		if (activity.downService != null) {
			activity.downService.cancelAll();
		}
	}

}
