/*
 * Runs on the main handler for each progress callback and redraws the notification of the
 * downloader tagged on the task. Style 0 gets new text, style 1 gets a new title and bar, and any
 * other style is left unchanged.
 */
package com.mobile.app.utils;

import android.app.PendingIntent;
import android.content.Intent;

import com.mobile.app.main.GEInstance;
import com.welrerio.ge.model.DownloadInfo;

class ProgressUpdater implements Runnable {
    final NotificationDownloadListener owner;
    private final DownloadInfo task;
    private final int downloaded;
    private final int total;
    private final int speed;

    ProgressUpdater(NotificationDownloadListener listener, DownloadInfo task, int downloaded, int total, int speed) {
        owner = listener;
        this.task = task;
        this.downloaded = downloaded;
        this.total = total;
        this.speed = speed;
    }

    @Override
    public void run() {
        final NotificationDownloader downloader = (NotificationDownloader) task.getTag();
        // Fraction of bytes done, e.g. 512000 of 1024000 gives 0.5, shown as 50%. A total of 0
        // gives a non-finite value, which casts to 0 or Integer.MAX_VALUE.
        float progress = (float) downloaded / (float) total;
        // Integer division, so 1500 bytes per second shows as "1KB/S".
        String speedStr = String.valueOf(speed / 1024) + "KB/S";
        String downloadedStr = NotificationDownloader.formatSize((double) downloaded) + "/" + NotificationDownloader.formatSize((double) total);
        owner.owner.logDebug(downloader.appName + "\t" + progress + "\t" + speedStr + "\t" + downloadedStr + "\t" + task.getSoftId());
        // Copies the tagged downloader's notification onto the listener's owner, so the edits
        // below target the notification of the downloader that queued this task. It stays null,
        // and nothing is redrawn, until showNotification has run.
        owner.owner.notification = downloader.notification;
        if (owner.owner.notification != null && GEInstance.DOWN_STYLE == 0) {
            PendingIntent contentIntent = PendingIntent.getActivity(owner.owner.context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            //手机状态栏文字样式
            owner.owner.notification.setLatestEventInfo(owner.owner.context, downloader.appName, "正在下载，已完成" + (int) (progress * 100) + "%", contentIntent);
            owner.owner.notificationManager.notify(((NotificationDownloader) task.getTag()).notificationId, owner.owner.notification);
        } else if (owner.owner.notification != null && GEInstance.DOWN_STYLE == 1) {
            owner.owner.notification.contentView.setTextViewText(GeUtils.getResourceId(owner.owner.context, "id", "genotidownTitle"), downloader.appName + " " + (int) (progress * 100) + "%");
            owner.owner.notification.contentView.setProgressBar(GeUtils.getResourceId(owner.owner.context, "id", "genotidownProgress"), 100, (int) (progress * 100), false);
            owner.owner.notificationManager.notify(((NotificationDownloader) task.getTag()).notificationId, owner.owner.notification);
        }

    }
}
