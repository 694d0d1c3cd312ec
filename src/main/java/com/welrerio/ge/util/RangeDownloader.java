/*
 * Downloads one byte range of a file on its own thread: it requests the bytes still owed, writes
 * them at their offset through RandomAccessFile, and reports each new position to the service's
 * downloadManager so a later run can resume there. The owner starts it as a Runnable, polls
 * isFailed, isFinished and getCurrentPosition from another thread, and calls setStopped to make
 * the loop end after its current chunk. The position and the three flags are volatile because they
 * are written here and read by that owner.
 */
package com.welrerio.ge.util;

import com.welrerio.download.service.DownService;
import com.welrerio.ge.model.DownloadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个分块：把 [startPosition, endPosition] 的数据写进目标文件的对应位置（服务器支持时用 Range
 * 请求），每写一段就把当前位置记进下载记录，下次从这里继续。
 * 出错或数据提前结束时 failed；写完分块时 finished；stopped 时尽快停下。
 */
public class RangeDownloader implements Runnable {

	private final DownService service;
	private final DownloadInfo info;
	private final boolean rangeSupported;
	private final int threadId;
	private final URL url;
	private final File file;
	private final long startPosition;
	private final long endPosition;
	/**
	 * Absolute offset of the next byte to write; it starts at the resumed value passed in and
	 * never goes past endPosition + 1.
	 */
	private volatile long currentPosition;

	private volatile boolean failed = false;
	private volatile boolean finished = false;
	private volatile boolean stopped = false;

	public RangeDownloader(DownService service, DownloadInfo info, boolean rangeSupported,
			int threadId, URL url, File file, long startPosition, long endPosition,
			long currentPosition) {
		this.service = service;
		this.info = info;
		this.rangeSupported = rangeSupported;
		this.threadId = threadId;
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.currentPosition = currentPosition;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			connection = NetUtil.openConnection(url.toString());
			if (rangeSupported) {
				// Both ends are inclusive: with currentPosition 100 and endPosition 199 the
				// request is bytes=100-199, i.e. 100 bytes.
				connection.setRequestProperty("Range", "bytes=" + currentPosition + "-" + endPosition);
			}
			int code = connection.getResponseCode();
			// 206 means the server honoured the range; 200 means it sent the whole file from byte
			// 0; anything else fails the thread.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception(threadId + " 号线程，请求 " + url + " 返回状态码：" + code);
			}
			in = connection.getInputStream();
			// 服务器没有按 Range 返回时，跳过已经下载的部分
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				// On a 200 reply the stream starts at byte 0, so the bytes before currentPosition
				// are discarded; skip may return less than asked, hence the loop.
				long skip = currentPosition;
				while (skip > 0) {
					long n = in.skip(skip);
					if (n <= 0) {
						throw new Exception(threadId + " 号线程，数据提前结束");
					}
					skip -= n;
				}
			}
			out = new RandomAccessFile(file, "rw");
			out.seek(currentPosition);
			byte[] buffer = new byte[8192];
			int n;
			while (!stopped && currentPosition <= endPosition && (n = in.read(buffer)) != -1) {
				// Clips the chunk at the range end: with endPosition 199 and currentPosition 195
				// at most 5 bytes are written even if 8192 were read.
				int len = (int) Math.min(n, endPosition - currentPosition + 1);
				out.write(buffer, 0, len);
				currentPosition += len;
				// Saving after every write keeps the stored position at most one chunk behind the
				// file.
				service.downloadManager.updatePosition(info.getId(), info.getType(), threadId,
						currentPosition);
			}
			// A stop sets neither flag, so the owner can tell a stop from a finish or a failure.
			if (!stopped) {
				if (currentPosition >= endPosition) {
					finished = true;
				} else {
					failed = true;
				}
			}
		} catch (Exception e) {
			failed = true;
			Logger.error(getClass().toString(), e);
		} finally {
			// Streams are closed and the connection dropped on every path, including a stop or an
			// exception.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public int getThreadId() {
		return threadId;
	}

	public URL getUrl() {
		return url;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public long getEndPosition() {
		return endPosition;
	}

	public long getCurrentPosition() {
		return currentPosition;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
}
