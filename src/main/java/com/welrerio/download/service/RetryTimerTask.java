/*
 * Timer task that, when fired, either restarts one download segment whose owning DownloadTask
 * still has no connection, or gives up on it. A restart increments the segment's retry count,
 * marks it running and submits a new DownloadTask to the service executor. Giving up reports
 * failure to the listener and resets the segment. retryDownload ends by cancelling the timer.
 */
package com.welrerio.download.service;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;

import java.util.Timer;
import java.util.TimerTask;

class RetryTimerTask extends TimerTask {

	final DownloadTask owner;
	private final DownloadSegment task;
	private final Timer timer;

	RetryTimerTask(DownloadTask owner, DownloadSegment task, Timer timer) {
		this.owner = owner;
		this.task = task;
		this.timer = timer;
	}

	public void run() {
		try {
			retryDownload(task);
		} catch (Exception e) {
			owner.service.logError(e);
		}
	}

	private void retryDownload(DownloadSegment task) {
		// With a live connection, no retry happens and only the timer is cancelled.
		if (owner.connection == null) {
			DownloadTask.updateTimedOut(owner, true);
			// Retries continue while the count is below threadCount; with threadCount 3, counts 0,
			// 1 and 2 restart, and at 3 the segment fails.
			if (owner.threadCount > task.getRetryCount() && !task.isFinished()) {
				task.setRetryCount(task.getRetryCount() + 1);// 次数叠加
				task.setRunning(true);
				DownloadInfo downloadInfo = task.getDownloadInfo();
				// Only mode 1 resubmits; in other modes the count and running flag change without
				// a new task.
				switch (owner.service.downloadMode) {
				case 1: {// 自动验证md5模式
					owner.service.log(task.getId()
							+ " 号下载空间，下载为，AOUT_MD5_VERIFY "
							+ " 自动验证md5模式,因down 请求超时，重新开启");
					DownloadTask executable;
					// The url-and-md5 constructor is used only when both values are non-null and
					// non-empty.
					if (downloadInfo != null && downloadInfo.getMd5() != null
							&& downloadInfo.getUrl() != null
							&& downloadInfo.getMd5().length() > 0
							&& downloadInfo.getUrl().length() > 0) {
						executable = new DownloadTask(owner.service, task,
								downloadInfo.getUrl(), downloadInfo.getMd5());
					} else {
						executable = new DownloadTask(owner.service, task);
					}
					owner.service.executor.execute(executable);// 重启任务
					break;
				}
				}

			} else {
				owner.service.log(task.getId()
						+ " 号下载空间，下载为，AOUT_MD5_VERIFY "
						+ " 自动验证md5模式,因down 请求超时，而且已经超过了最大的错误次数,提示错误吧");
				DownloadInfo downloadInfo = task.getDownloadInfo();
				if (owner.service.listener != null) {
					owner.service.listener.onFailed(downloadInfo, 5);// 传给界面错误
				}
				task.setDownloadInfo(null);// 注销
				task.setRetryCount(0);// 次数为0
				task.setRunning(false);
				task.setFinished(true);// 已完成
			}
		}
		timer.cancel();
	}
}
