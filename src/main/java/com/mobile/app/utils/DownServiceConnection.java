/*
 * Completes the bind that NotificationDownloader starts when it has no download service. On
 * connect it stores the service in the shared GEInstance.downService field, runs the same
 * duplicate-key check as enqueue, and then starts the download. On disconnect it clears that
 * field, so the next enqueue binds again.
 */
package com.mobile.app.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.main.GEInstance;
import com.welrerio.download.service.DownloadBinder;

class DownServiceConnection implements ServiceConnection {
    final NotificationDownloader owner;

    DownServiceConnection(NotificationDownloader downloader) {
        owner = downloader;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DebugLog.logDownload("GENotifiDownLoader", "绑定下载服务成功");
        GEInstance.downService = ((DownloadBinder) service).getService();
        // A key already in cachedList means that app is still downloading, so only a toast is
        // shown and nothing is queued.
        if (!AdConfig.cachedList.contains(owner.downloadKey)) {
            if (GEInstance.isShowRemindScore) {
                GeUtils.showToast(owner.context, "恭喜你此次下载可以获得积分");
            }
            GEFileUtil.getInstance().recordData(GEFileUtil.MOBILEA);
            AdConfig.cachedList.add(owner.downloadKey);
            owner.startDownload();
        } else {
            GeUtils.showToast(owner.context, owner.appName + "正在下载中。。");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DebugLog.logDownload("GENotifiDownLoader", "绑定下载服务失败");
        GEInstance.downService = null;
    }
}
