package com.welrerio.ge.listener;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;

import java.util.Queue;

/**
 * 下载服务的事件监听器。回调可能来自服务的任意线程。
 */
public interface DownloadListener {

	/** 队列变化：reason 1 加入下载队列，2 被分配到 seg 号下载空间 */
	void onQueueChanged(Queue queue, int seg, DownloadInfo info, int reason);

	/** 加入队列失败：reason 1 相同任务正在下载，2 已在队列中，5 加入失败 */
	void onAddRejected(Queue queue, DownloadInfo info, int reason);

	/** 下载空间开始下载它的任务 */
	void onDownloadStart(Queue queue, DownloadSegment seg);

	/** 下载空间的任务开始执行 */
	void onSegmentUpdate(DownloadSegment seg);

	/** 下载进度（字节） */
	void onProgress(DownloadInfo info, int speed, int downloaded, int whole);

	/** 下载完成，正在进行 md5 验证 */
	void onVerifying(DownloadInfo info);

	/** 下载完成且验证通过 */
	void onComplete(DownloadInfo info);

	/** 下载失败，reason 为错误类型 */
	void onFailed(DownloadInfo info, int reason);

	/** 暂停（reason 7）；seg 的序号为 -1 时任务是从队列中移除的 */
	void onPaused(DownloadSegment seg, int reason);
}
