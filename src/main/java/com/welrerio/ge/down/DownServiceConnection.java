/*
 * Tracks the binding to DownService. It stores the service reference in the activity when the bind
 * succeeds and clears it when the connection drops. The click listeners test that reference for
 * null before they use it.
 */
package com.welrerio.ge.down;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welrerio.download.service.DownloadBinder;

class DownServiceConnection implements ServiceConnection {

	final MainActivity activity;
	DownServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.logMessage("服务绑定成功");
		DownloadBinder binder = (DownloadBinder) service;
		activity.downService = binder.getService();

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.logMessage("下载服务绑定失败");
		// While this is null, the start and cancel buttons do nothing until the service binds
		// again.
		activity.downService = null;
	}
}
