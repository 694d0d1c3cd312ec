/*
 * Turns service callbacks into log text. Each line is added to the activity's logCache, and
 * message 1 asks the UI thread to redraw the log. These callbacks arrive on service threads, so
 * views are changed only through the activity's handler. Progress values are posted as a
 * ProgressUpdater.
 */
package com.welrerio.ge.down;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;
import com.welrerio.ge.listener.DownloadListener;

import java.util.Queue;

class DownloadEventListener implements DownloadListener {
	
	final MainActivity activity;
	DownloadEventListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(DownloadInfo info) {
		activity.logCache.append(info.getUrl() + " 下载完成\n");
		activity.sendUpdate(1);
	}

	@Override
	public void onFailed(DownloadInfo info, int reason) {
		activity.logCache.append(info.getUrl() + " 下失败，错误类型为: " + reason + "\n");
		activity.sendUpdate(1);
	}

	@Override
	public void onProgress(DownloadInfo info, int speed, int downloaded, int whole) {
		activity.showHandler.post(new ProgressUpdater(this, speed, downloaded, whole));
	}

	@Override
	public void onSegmentUpdate(DownloadSegment seg) {
	}

	@Override
	public void onPaused(DownloadSegment seg, int reason) {
		// For cancelAll's reason 7 the index is -1, because cancelAll builds a throwaway segment.
		activity.logCache.append(seg.getIndex() + " 号下载空间，暂停下载元素："
				+ seg.getInfo().getUrl() + "\n   下载服务还有下载任务："+activity.downService.hasPendingWork()+"\n");
		activity.sendUpdate(1);
	}

	@Override
	public void onQueueChanged(Queue queue, int seg,
			DownloadInfo info, int reason) {
		// Reason 1 comes from a successful enqueue; reason 2 comes from DispatchLoop when it
		// assigns the task to slot seg.
		switch (reason) {
		case 1:
			activity.logCache.append(info.getUrl() + " 成功加入下载队列\n");
			activity.sendUpdate(1);
			break;
		case 2:
			activity.logCache.append(info.getUrl() + " 被分配到到 " +seg+ " 下载空间\n");
			activity.sendUpdate(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDownloadStart(Queue queue,
			DownloadSegment seg) {
		DownloadInfo info = seg.getInfo();
		activity.logCache.append(seg.getIndex() + " 号下载空间，下载元素 : " +info.getUrl()+ " 开始！\n");
		activity.sendUpdate(1);
	}

	@Override
	public void onAddRejected(Queue queue,
			DownloadInfo info, int reason) {
		// Only reason 1 is logged; rejections with reasons 2 and 5 produce no output.
		switch(reason) {
		case 1:
			activity.logCache.append(info.getUrl()+"  正在下载，无须添加\n");
			activity.sendUpdate(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onVerifying(DownloadInfo downInfo) {
	}
}
