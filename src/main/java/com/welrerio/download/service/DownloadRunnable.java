package com.welrerio.download.service;

import com.welrerio.ge.model.DownloadInfo;

/**
 * Runs DownloadTask.download for one file on whatever thread executes it.
 */
class DownloadRunnable implements Runnable {

	final DownloadTask owner;

	private final DownloadInfo downloadInfo;

	private final String savefilePath;

	DownloadRunnable(DownloadTask owner, DownloadInfo downloadInfo,
			String savefilePath) {
		this.owner = owner;
		this.downloadInfo = downloadInfo;
		this.savefilePath = savefilePath;
	}

	public void run() {
		DownloadTask.fetchMd5(owner, downloadInfo, savefilePath);
	}
}
