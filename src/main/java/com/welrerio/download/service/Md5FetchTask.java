package com.welrerio.download.service;

import com.welrerio.ge.model.DownloadInfo;

/**
 * Asks the checksum server for the file's MD5 (DownloadTask.fetchMd5) on whatever thread executes it.
 */
class Md5FetchTask implements Runnable {

	final DownloadTask owner;

	private final DownloadInfo downloadInfo;

	private final String currentUrl;

	Md5FetchTask(DownloadTask owner, DownloadInfo downloadInfo,
			String currentUrl) {
		this.owner = owner;
		this.downloadInfo = downloadInfo;
		this.currentUrl = currentUrl;
	}

	public void run() {
		// Runs on whichever thread executes this Runnable, with the owner and URL captured when it
		// was created.
		DownloadTask.fetchMd5(owner, downloadInfo, currentUrl);
	}
}
