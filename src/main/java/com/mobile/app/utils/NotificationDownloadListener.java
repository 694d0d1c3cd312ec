/*
 * Receives download-service callbacks for NotificationDownloader. Progress updates and
 * notification cancels are posted to the downloader's main-looper handler, and a finished file
 * goes to installApk. Finishing or failing removes the task id from AdConfig.cachedList.
 */
package com.mobile.app.utils;

import android.widget.Toast;

import com.mobile.app.ad.AdConfig;
import com.welrerio.ge.listener.DownloadListener;
import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;

import java.io.File;
import java.util.Queue;

class NotificationDownloadListener implements DownloadListener {
    final NotificationDownloader owner;

    NotificationDownloadListener(NotificationDownloader downloader) {
        owner = downloader;
    }

    @Override
    public void onComplete(DownloadInfo task) {
        owner.logDebug(task.getName() + " 下载完成\n");
        // Cancelling goes through the task's tag, so the notification cleared is the one of the
        // downloader that created this task.
        cancelLater(task);
        String fileName = task.getFileName();
        owner.logDebug("finish--" + fileName);
        AdConfig.cachedList.remove(task.getId());
        // The installer path is rebuilt from downloadDir and the task's file name, so both must
        // match the save directory and name set in startDownload.
        File apkFile = new File(owner.downloadDir, fileName);
        owner.installApk(apkFile, task);
    }

    @Override
    public void onFailed(DownloadInfo task, int errorCode) {
        owner.logDebug(task.getName() + " 下载失败，错误类型为: " + errorCode + "\n");
        AdConfig.cachedList.remove(task.getId());
        cancelLater(task);
    }

    // 在已排队的进度更新之后再取消通知，否则最后一次进度更新会让通知重新出现
    private void cancelLater(final DownloadInfo task) {
        owner.handler.post(new Runnable() {
            public void run() {
                owner.cancelNotification(task);
            }
        });
    }

    @Override
    public void onProgress(DownloadInfo task, int speed, int loaded, int length) {
        // Each progress callback becomes one ProgressUpdater on the main handler, so redraws run
        // in arrival order and after any work posted earlier.
        owner.handler.post(new ProgressUpdater(this, task, loaded, length, speed));
    }

    @Override
    public void onSegmentUpdate(DownloadSegment ds) {
    }

    @Override
    public void onPaused(DownloadSegment segment, int reason) {
        owner.logDebug(segment.getIndex() + " 号下载空间，暂停下载元素：" + segment.getTask().getName() + "\n");
    }

    // 任务未被重新加入：1 正在下载，2 已在下载队列中
    @Override
    public void onAddRejected(Queue queue, DownloadInfo task, int reason) {
        switch (reason) {
            case 1:
                owner.logDebug(task.getName() + "  正在下载，无须添加\n");
                // These toasts are created on the callback's own thread, unlike the posted toasts
                // of GeUtils.showToast.
                Toast.makeText(owner.context, task.getName() + " 正在下载", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(owner.context, task.getName() + " 已加入下载队列", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onDownloadStart(Queue queue, DownloadSegment ds) {
        DownloadInfo task = ds.getTask();
        owner.logDebug(ds.getIndex() + " 号下载空间，下载元素 : " + task.getName() + " 开始！\n");

    }

    // 1 成功加入下载队列，2 被分配到下载空间
    @Override
    public void onQueueChanged(Queue queue, int spaceIndex, DownloadInfo task, int state) {
        DebugLog.logDownload("GENotifiDownLoader", state + "");
        switch (state) {
            case 1:
                owner.logDebug(task.getName() + " 成功加入下载队列\n");
                // The status-bar notification first appears only once the service accepts the task
                // into its queue.
                owner.showNotification();
                break;
            case 2:
                owner.logDebug(task.getName() + " 被分配到到 " + spaceIndex + " 下载空间\n");
                break;
        }
    }

    @Override
    public void onVerifying(DownloadInfo task) {
    }

}
