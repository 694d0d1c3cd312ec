/*
 * Per-chunk bookkeeping for a multi-threaded download, with no synchronization, so one thread or a
 * caller's lock must own each instance. Comparing currentPosition with markPosition between checks
 * shows whether the chunk moved; checkCount and errorCount count those checks and the failures.
 */
package com.welrerio.ge.model;

import com.welrerio.ge.util.RangeDownloader;

/**
 * 多线程下载中的一个分块：它的下载线程、上次检测时的位置（mark）、当前位置，以及出错和检测次数。
 */
public class Segment {

	private final int id;
	private int errorCount;
	private int checkCount = 0;
	private long markPosition = 0;
	private long currentPosition = 0;
	private RangeDownloader downloader;

	/**
	 * Only the error count is supplied by the caller; checkCount and both positions start at 0.
	 */
	public Segment(int id, int errorCount, RangeDownloader downloader) {
		this.id = id;
		this.errorCount = errorCount;
		this.downloader = downloader;
	}

	public RangeDownloader getDownloader() {
		return downloader;
	}

	public void setDownloader(RangeDownloader downloader) {
		this.downloader = downloader;
	}

	public long getMarkPosition() {
		return markPosition;
	}

	public void setMarkPosition(long markPosition) {
		this.markPosition = markPosition;
	}

	public long getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(long currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public int getCheckCount() {
		return checkCount;
	}

	public void setCheckCount(int checkCount) {
		this.checkCount = checkCount;
	}
}
