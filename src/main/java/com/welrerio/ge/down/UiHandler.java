/*
 * On message 1 it redraws the log view with all of logCache; other codes are ignored. It runs on
 * the looper of the thread that creates it.
 */
package com.welrerio.ge.down;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {
	
	final MainActivity activity;
	UiHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.txvLog.setText(activity.logCache.toString());
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
