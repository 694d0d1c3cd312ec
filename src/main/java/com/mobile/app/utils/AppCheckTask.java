/*
 * Runs in the background to ask the server whether an app offer may be downloaded on this device.
 * If the server gives back a nonzero download id, the stored name, summary, URL, icon and package
 * go to a NotificationDownloader, which enqueues the download. doInBackground calls runCheck,
 * which uses queryDownloadId to post the app id with the common parameters. parseCheckResult then
 * reads the reply, and onPostExecute passes the Boolean on to finishCheck.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mobile.app.ad.AdConfig;

import org.json.JSONObject;

public class AppCheckTask extends AsyncTask{
	private Context context = null;
	private String appName = null;
	private String summary = null;
	private String downloadUrl = null;
	private String packageName = null;
	private int appId = 0;	
	private Bitmap bitmap = null;
	public AppCheckTask(Context context, Bitmap bitmap, String appName, String summary, String downloadUrl, String packageName, int appid) {
		this.context = context;
		this.bitmap = bitmap;
		this.appName = appName;
		this.summary = summary;
		this.downloadUrl = downloadUrl;
		this.packageName = packageName;
		appId = appid;
	}
	private int queryDownloadId(int appId){
		String url = AdConfig.serverUrl+"down.php?"+
				"appid="+appId
				+"&"+AdConfig.commonParams;
		String content = GeUtils.postForm(context, url, null, null);
		return parseCheckResult(content);
	}
	/**
	 * 解析检测结果
	 * @param source
	 * @return int did or 0
	 */
	private int parseCheckResult(String source){
		// Any failure, such as a "Null" body, non-JSON text or a missing key, is caught and
		// logged, so did stays 0.
		int status = -1;
		int did = 0;
		try{
			if(source.equals("Null"))throw new Exception("服务器返回的字符串为空 >content:"+source);
			//将返回来的数据转换成json数据
			JSONObject jsonObj = new JSONObject(source);
			//得到json内容
			status = jsonObj.getInt("status");
			DebugLog.logDownload("GEAsyncUrlChecker", "此软件安装状态"+status);
			// Status 1 means not installed yet and carries a did. Any other status shows a toast
			// and returns 0, which runCheck treats as "do not download".
			if(status == 1){
				DebugLog.logDownload("GEAsyncUrlChecker", "未安装");
				did = jsonObj.getInt("did");
			}
			else{
				GeUtils.showToast(context, "此设备已安装过此应用");
			}
			
		}catch(Exception e){
			DebugLog.logDebug("GEAsyncUrlChecker", e.toString());
		}
		return did;
	}
	
	//run in background.
	protected Boolean runCheck(Void...params){
		int did =queryDownloadId(appId);
		DebugLog.logDownload("GEAsyncUrlChecker", "应用ID"+did);
		// A zero id means nothing is enqueued, yet the task still returns true.
		if(did!= 0){
			NotificationDownloader downloader = new NotificationDownloader(context, appName, summary, downloadUrl, bitmap, packageName, did);
			downloader.enqueue();
		}
		return true;
	}
	
	protected void finishCheck(Boolean result){
		super.onPostExecute(result);
	}
	@Override
	protected Object doInBackground(Object... params) {
		return runCheck();
	}

	@Override
	protected void onPostExecute(Object o) {
		finishCheck((Boolean) o);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

}
