/*
 * Creates and starts the service's DownloadManager off the calling thread; the field stays null
 * until this finishes.
 */
package com.welrerio.download.service;

import com.welrerio.ge.manager.DownloadManager;

class InitTask implements Runnable {

	final DownService service;

	InitTask(DownService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.downloadManager = new DownloadManager(service);
		service.downloadManager.start();

	}

}
