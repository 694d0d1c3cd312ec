/*
 * Listens for package-added broadcasts and matches the new package name against pendingApps, a
 * shared static list of CodeLabel entries. Each entry's label is a package name and its code is a
 * download id. On a match the entry is removed and run executes on a new thread: it launches the
 * app if it has a launcher activity and reports the download id to the server. handleResponse then
 * turns a status-1 reply into score and a main-thread notification; other replies forward the
 * server message and bump a counter file.
 */
package com.mobile.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.ad.CodeLabel;
import com.mobile.app.main.GEInstance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * @apiNote 静默软件检测类
 */
public class GESoftInspector extends BroadcastReceiver implements Runnable{
	public static List pendingApps = new ArrayList();
	private Context context = null;
	private int downloadId;
	String packageName = null;//所要下载应用包名
	private ScoreManager eggManager = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		eggManager = new ScoreManager(context);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// getDataString gives a "package:" URI, and dropping its 8-character scheme prefix
			// leaves the bare package name.
			packageName = intent.getDataString().substring(8); //截取所要监听应用的包名
			for(int i = 0; i< pendingApps.size(); i++){
				if(((CodeLabel)pendingApps.get(i)).getLabel().equalsIgnoreCase(packageName)){
					logDebug("监听到了安装"); 	//无论通过何途径安装实现自动运行操作
					downloadId = ((CodeLabel)pendingApps.get(i)).getCode();
					// Only the first matching entry is removed, since the loop stops right after
					// starting the thread.
					pendingApps.remove(i); 		//安装成功从预装列表移除此包名
					new Thread(this).start();
					break;
				}
			}

		}
	}
	private int handleResponse(String content) {
		int status = -1;
		int score = 0;
		String message = null;
		try {
			if((content.equals("Null")||content.trim().length()<=0||content==null))throw new Exception("服务器返回数据为空 content:"+content);
			JSONObject result = new JSONObject(content);
			status = result.getInt("status"); //检测此款应用此前的安装状态
			logDebug("这个应用此前的安装状态 status>"+status);
			if (status == 1) {
				score = result.getInt("egg");
				// The server score is scaled by the ScoreManager rate and truncated: egg 10 at
				// rate 1.25 adds 12. ListenerNotifyTask still receives the unscaled 10.
				int multiScore = (int) (score*getEggRate());
				eggManager.addScore(multiScore);
				
				AdConfig.cachedList.remove(packageName);
				new Handler(context.getMainLooper()).post(new ListenerNotifyTask(this, score));
				
			} else {
				message = result.getString("message");
				if(GEInstance.listenerManager != null){
					GEInstance.listenerManager.onMessage(message);
				}
				GEFileUtil.getInstance().recordData(GEFileUtil.MOBILED);
			}
			// Once no installs are pending, the stored notification id goes back to its start
			// value.
			if(pendingApps.size() == 0){
				resetNotifyId();
			}
		} catch (Exception e) {
			e.printStackTrace();
			logDebug("analysisJsonException");
		}

		return 0;
		
	}
	
	private void resetNotifyId() {
		SharedPreferences prefs = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		prefs.edit().putInt("geNotifyID", 49999).commit();
	}

	final float getEggRate(){
		return eggManager.getScoreParam();
	}
	
	private void logDebug(String data){
		if(GEInstance.isOpenTest)
			DebugLog.logDebug("GESoftInspector", data);
	}
	@Override
	public void run() {
		logDebug("启动应用");
       // 从包管理器中获取注册的启动activity
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);	
        // 没有启动界面的应用不启动，仍向服务器确认
        if (launch != null) {
            context.startActivity(launch);
        }
        logDebug("准备增加金蛋"); //安装激活检测成功，通知服务器增加用户积分
        //下载成功后再向服务器确认
       	String url = AdConfig.serverUrl + "success.php?"+"did="+downloadId+"&do=1&"+AdConfig.commonParams;
    	// packageName and downloadId were set by onReceive before this thread started.
    	String content = GeUtils.postForm(context, url, "", "");
       	handleResponse(content);		
      	AdConfig.cachedList.remove(packageName);
      	GEFileUtil.getInstance().recordData(GEFileUtil.MOBILEB);
	}
}
