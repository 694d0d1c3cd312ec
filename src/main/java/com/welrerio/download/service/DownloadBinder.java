/*
 * Binder returned to bound clients so they can call the DownService instance directly.
 */
package com.welrerio.download.service;

import android.os.Binder;

public class DownloadBinder extends Binder {

	final DownService service;

	public DownloadBinder(DownService service) {
		this.service = service;
	}

	public DownService getService() {
		return service;
	}
}
