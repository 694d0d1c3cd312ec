/*
 * One download slot: a fixed index plus the task and flags for its current run. Every mutable
 * field is volatile, so a flag written by the download thread is seen by other threads, but
 * reading several fields in a row is not one atomic step.
 */
package com.welrerio.ge.model;

/**
 * 下载空间（下载槽）：服务有固定几个，每个同一时间只下载一个任务。
 */
public class DownloadSegment {

	/** 下载空间的序号，-1 表示不在任何空间中 */
	private final int index;
	private volatile DownloadInfo info = null;
	/** 正在下载（占用中） */
	private volatile boolean downloading = false;
	private volatile boolean paused = false;
	private volatile boolean finished = false;
	private volatile boolean failed = false;
	private volatile int retryCount = 0;
	private volatile int status = 0;

	/**
	 * Pass -1 for a task that is not held by any slot.
	 */
	public DownloadSegment(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Alias of getIndex, so a segment built with -1 also reports id -1.
	 */
	public int getId() {
		return index;
	}

	public DownloadInfo getInfo() {
		return info;
	}

	public DownloadInfo getDownloadInfo() {
		return info;
	}

	public DownloadInfo getTask() {
		return info;
	}

	public void setInfo(DownloadInfo info) {
		this.info = info;
	}

	public void setDownloadInfo(DownloadInfo info) {
		setInfo(info);
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * Alias of setDownloading.
	 */
	public void setRunning(boolean running) {
		setDownloading(running);
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
