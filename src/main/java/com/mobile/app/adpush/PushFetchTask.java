/*
 * Fetches one pushed app ad on a background thread and posts it as a status-bar notification.
 * doInBackground calls requestPush, which posts to the adpush endpoint and passes the reply to
 * parsePushJson. That method reads the app details, packs them into an Intent for GELaunchNotify
 * under the exact keys that activity reads, and notifies, so a tap opens the ad dialog.
 */
package com.mobile.app.adpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.utils.DebugLog;
import com.mobile.app.utils.GeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFetchTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private Notification notification;
	private NotificationManager notificationManager;

	public PushFetchTask(Context context) {
		super();
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	private boolean parsePushJson(String content, Notification notification) {
		int status;
		DebugLog.logDebug("GEPush", "content:" + content);
		if (!content.equals("Null")) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(content);
				status = jsonObject.getInt("status");// 判断status
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			DebugLog.logDebug("GEPush", "status:" + status);
			if (status == 1) {
				try {
					// data is read as a string and parsed again, so it may arrive as an embedded
					// JSON string or as an object; the ad is the entry under key "1".
					JSONObject appdata = new JSONObject(
							jsonObject.getString("data"));
					JSONObject free_app = new JSONObject(
							appdata.getString(String.valueOf(1)));
					String packageName = free_app.getString("packagename");
					int softID = free_app.getInt("appid");
					String logoUrl = free_app.getString("logo");
					String softName = free_app.getString("title");
					DebugLog.logDebug("GEPush", "softName=" + softName);
					String softUrl = free_app.getString("download");
					String softComm = free_app.getString("recommend");
					String softVersion = free_app.getString("versionname");
					// get plus valueOf accepts softsize as a number or a string, e.g. 12.5 becomes
					// "12.5".
					String softSize = String.valueOf(free_app.get("softsize"));
					String softIntroduce = free_app.getString("content");

					String imageType = free_app.getString("imgtype");
					JSONObject imageTotal = new JSONObject(
							free_app.getString("appimage"));

					String[] imageUrls = new String[2];
					imageUrls[0] = imageTotal.getString("img1");
					imageUrls[1] = imageTotal.getString("img2");

					Intent notificationIntent = new Intent(context,
							GELaunchNotify.class);
					notificationIntent.putExtra("iconUrl", logoUrl);

					notificationIntent.putExtra("softName", softName);
					notificationIntent.putExtra("softComm", softComm);// 推荐理由
					notificationIntent.putExtra("softUrl", softUrl);
					notificationIntent.putExtra("packageName", packageName);
					// Stored as an int extra, which GELaunchNotify reads with getIntExtra rather
					// than from the bundle.
					notificationIntent.putExtra("softID", softID);
					notificationIntent.putExtra("softVersion", softVersion);
					notificationIntent.putExtra("softSize", softSize);
					notificationIntent
							.putExtra("softIntroduce", softIntroduce);
					notificationIntent.putExtra("imageType", imageType);
					notificationIntent
							.putExtra("softImageUrl1", imageUrls[0]);
					notificationIntent
							.putExtra("softImageUrl2", imageUrls[1]);

					notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					this.notification = new Notification();
					this.notification.icon = AdConfig.downloadIcon;
					this.notification.when = System.currentTimeMillis();
					// 自动撤销
					this.notification.flags = Notification.FLAG_AUTO_CANCEL;
					this.notification.tickerText = softComm;// 状态栏显示的“ticker-text”文本

					// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0
					// for this activity, so the new extras are the ones delivered; FLAG_IMMUTABLE
					// stops holders of the intent from altering them.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, notificationIntent,
							PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					this.notification.setLatestEventInfo(context, softName,
							softComm, contentIntent);// 设置通知栏显示内容

					// softID doubles as the notification id, so a later push for the same app
					// replaces the earlier notification instead of adding another.
					notificationManager.notify(softID, this.notification); // 通知一下才会生效

					return true;

				} catch (JSONException e) {
					e.printStackTrace();
					DebugLog.logDebug("GEPush", "analysisPushJson:JSONException");
					return false;
				}
			} else
				return false;
		} else
			return false;

	}

	// 请求推送内容并解析
	protected Boolean requestPush(Void... params) {
		// commonParams is appended after the "?" as the query string.
		String url = AdConfig.serverUrl + "adpush.php?" + AdConfig.commonParams;
		String stringContent = GeUtils.postForm(context, url, null, null);
		return Boolean.valueOf(parsePushJson(stringContent,
				this.notification));

	}

	protected void handleResult(Boolean result) {
		result.booleanValue();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return requestPush(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
}
