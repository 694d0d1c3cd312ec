/*
 * Drives one app download shown in the status bar. enqueue either binds DownService, with
 * DownServiceConnection finishing the work on connect, or, when a service is already held, skips
 * keys found in AdConfig.cachedList and calls startDownload. startDownload builds a DownloadInfo
 * tagged with this instance and queues it. Later callbacks reach this object through that tag, and
 * installApk opens the system installer and registers the app for install checks. The service
 * handle, the key list and the connection are static and shared by every instance.
 */
package com.mobile.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.ad.CodeLabel;
import com.mobile.app.main.GEInstance;
import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.download.service.DownService;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 负责创建下载通知，通知用户调用android手机通知栏的API下载文件。
 * 该类的声明周期由调用者控制，当调用enqueue时会在手机通知上创建一个下载通知，同时下载任务会被添加到下载队列
 */
public class NotificationDownloader {
    /**
     * Holds only the most recently created connection: each bind replaces it, and
     * unbindDownService releases that one.
     */
    public static ServiceConnection serviceConnection = null;  //下载服务连接
    /**
     * 上下文
     */
    Context context = null;
    /**
     * 通知管理器对象
     */
    NotificationManager notificationManager = null;
    /**
     * 手机状态栏通知对象
     */
    Notification notification = null;
    /**
     * 软件名称
     */
    String appName = null;
    /**
     * 通知内容摘要
     */
    private String summary = null;
    /**
     * 通知栏icon图片
     */
    private Bitmap icon = null;
    /**
     * 下载url
     */
    private String downloadUrl = null;
    /**
     * 广告下载表某条广告的下载记录key
     */
    String downloadKey = null;
    /**
     * 通知唯一ID,即：softDID
     */
    int notificationId = 0;
    /**
     * 更新UI所需Handler
     */
    Handler handler = null;
    /**
     * 文件下载目录
     */
    String downloadDir = Environment.getExternalStorageDirectory() + "/download/";

    LinearLayout layout = null;

    /**
     * 构造器
     *
     * @param context        any context
     * @param appName        软件名称
     * @param summary        通知内容摘要
     * @param downloadUrl    下载url
     * @param icon           通知栏icon图片
     * @param downloadKey    广告下载表某条广告的下载记录key
     * @param notificationId 通知唯一ID
     */
    public NotificationDownloader(Context context, String appName, String summary, String downloadUrl, Bitmap icon, String downloadKey, int notificationId) {

        this.context = context;
        this.appName = appName;
        this.summary = summary;
        this.downloadUrl = downloadUrl;
        this.icon = icon;
        this.downloadKey = downloadKey;
        this.notificationId = notificationId;

        // Bound to the main looper, so posted notification work runs on the UI thread whichever
        // thread built the downloader.
        this.handler = new Handler(context.getMainLooper());
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static String formatSize(double filesize) {
        String resultsize = "";
        // Zero or negative sizes give an empty string. Sizes above 1024 KB use megabytes with two
        // decimals, e.g. 3145728 gives "3.00M". Others use kilobytes with one decimal, e.g. 2048
        // gives "2.0K" and 512 gives ".5K", since the pattern has no required integer digit.
        // Exactly 1048576 stays "1024.0K" because the test is strictly greater.
        if (filesize > 0) {
            DecimalFormat df = new DecimalFormat("#.0");
            if (filesize / 1024 > 1024) {
                DecimalFormat sdf = new DecimalFormat("#.00");
                resultsize = sdf.format(new BigDecimal(filesize / 1024 / 1024)) + "M";
            } else {
                resultsize = df.format(new BigDecimal(filesize / 1024)) + "K";
            }
        }
        return resultsize;
    }

    /**
     * 生命周期结束取消绑
     *
     * @param context 绑定服务时所用的context
     */
    public static void unbindDownService(Context context) {
        // With no earlier bind this does nothing.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
    }

    // 取消软件提示
    void cancelNotification(DownloadInfo task) {
        // The id comes from the task's tag, the downloader that queued it, not from this instance.
        NotificationDownloader downloader = (NotificationDownloader) task.getTag();
        notificationManager.cancel(downloader.notificationId);
    }

    /**
     * 安装软件
     *
     * @param apkFile 下载完成的安装包
     * @param task    对应的下载任务
     */
    final void installApk(File apkFile, DownloadInfo task) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);

        // softId was written from notificationId in startDownload, so it parses back to that
        // number. The pair joins pendingApps for later install checks by GESoftInspector.
        CodeLabel codeLabel = new CodeLabel(Integer.valueOf(task.getSoftId()), task.getId());
        GESoftInspector.pendingApps.add(codeLabel);
    }

    void logDebug(String msg) {
        if (GEInstance.isOpenTest) {
            String tag = this.getClass().toString();
            Log.e(tag.substring(tag.lastIndexOf(".") + 1, tag.length()), msg);
        }
    }

    private void bindDownService() {
        Intent intent = new Intent(context, DownService.class);
        // Starting the service before binding keeps it running after this binding ends; a service
        // that was only bound would stop once it has no clients left.
        context.startService(intent);
        serviceConnection = new DownServiceConnection(this);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    final void startDownload() {
        // Does nothing without a service. enqueue and DownServiceConnection call it only once
        // downService has been set.
        if (GEInstance.downService != null) {

            DownloadInfo task = new DownloadInfo();
            task.setDownType("1");
            // notificationId doubles as the soft id, the file-name prefix and the code later
            // passed to the install inspector.
            task.setSoftId(String.valueOf(notificationId));
            logDebug("softDID=" + task.getSoftId());
            task.setDownloadKey(downloadKey);
            task.setSuffix(".apk");
            task.setSaveDir(downloadDir);
            // The file name combines id and app name, e.g. id 12 and "Game" give "12_Game"; the
            // ".apk" suffix and the directory are set separately.
            task.setFileName(notificationId + "_" + appName);
            task.setUrl(downloadUrl);
            logDebug(downloadUrl + "\t" + task.getSoftId());
            task.setFullName(task.getName() + task.getFileName());
            // The tag is how the listener, ProgressUpdater and cancelNotification find this
            // downloader again.
            task.setTag(this);
            registerDownListener();
            GEInstance.downService.enqueue(task);
        }
    }

    private void registerDownListener() {
        // A new listener goes to the service on every start. Per-task work depends on the task tag
        // rather than on which listener receives the callback.
        GEInstance.downService.setListener(new NotificationDownloadListener(this));
    }

    /**
     * 显示手机状态栏下载通知
     */
    final void showNotification() {
        notification = new Notification();
        notification.icon = AdConfig.downloadIcon;
        notification.when = System.currentTimeMillis();
        notification.tickerText = summary;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Style 0 uses the platform's standard layout. Any other value builds the custom layout
        // found by name, with an indeterminate bar at 0% until the first progress update.
        if (GEInstance.DOWN_STYLE == 0) {
            // 点击通知时转移内容
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            notification.setLatestEventInfo(context, appName, summary, pendingIntent);
            notificationManager.notify(notificationId, notification);
        } else {
            notification.contentView = new RemoteViews(context.getPackageName(), GeUtils.getResourceId(context, "layout", "mobile7_ge_notidown"));
            if (icon != null) {
                notification.contentView.setImageViewBitmap(GeUtils.getResourceId(context, "id", "genotidownIcon"), icon);
            }
            notification.contentView.setTextViewText(GeUtils.getResourceId(context, "id", "genotidownTitle"), appName + " " + 0 + "%");
            notification.contentView.setProgressBar(GeUtils.getResourceId(context, "id", "genotidownProgress"), 100, 0, true);
            notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            notificationManager.notify(notificationId, notification);
        }
    }

    public void enqueue() {
        DebugLog.logDownload("GENotifiDownLoader", "开始绑定下载服务");
        // With no service, the call binds and leaves the duplicate check to DownServiceConnection;
        // otherwise the check runs here.
        if (GEInstance.downService == null) {
            bindDownService();
        } else {
            if (!AdConfig.cachedList.contains(downloadKey)) {
                if (GEInstance.isShowRemindScore) {
                    GeUtils.showToast(context, "恭喜你此次下载可以获得积分");
                }
                GEFileUtil.getInstance().recordData(GEFileUtil.MOBILEA);
                // The key is added before the download starts, which marks this app as in
                // progress.
                AdConfig.cachedList.add(downloadKey);
                startDownload();
            } else {
                GeUtils.showToast(context, appName + "正在下载中。。");
            }
        }
    }
}
