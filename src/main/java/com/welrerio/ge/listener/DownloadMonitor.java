/*
 * Step-by-step observer for one download. The request, backup and web stages each have start,
 * success and failure hooks, and verification has start and success hooks. Success and timeout
 * hooks receive the segment that holds the task, while the three failure hooks receive only the
 * DownloadInfo.
 */
package com.welrerio.ge.listener;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;

/**
 * 下载监视器：记录一个下载任务经过的每一步（请求、备用地址、web 地址、验证、暂停）。
 */
public interface DownloadMonitor {

	void onAdded(DownloadSegment task);

	void onQueued(DownloadSegment task);

	void onRequestStart(DownloadSegment task);

	void onRequestSuccess(DownloadSegment task);

	void onRequestTimeout(DownloadSegment task);

	void onRequestFailed(DownloadInfo info);

	void onBackupStart(DownloadSegment task);

	void onBackupSuccess(DownloadSegment task);

	void onBackupFailed(DownloadInfo info);

	void onWebStart(DownloadSegment task);

	void onWebSuccess(DownloadSegment task);

	void onWebFailed(DownloadInfo info);

	void onApkeHost(DownloadSegment task);

	void onCacheCorrupt(DownloadSegment task);

	void onVerifyStart(DownloadSegment task);

	void onVerifySuccess(DownloadSegment task);

	void onPaused(DownloadSegment task);
}
