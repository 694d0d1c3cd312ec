/*
 * Keeps one device token in two places, a SharedPreferences entry and ini.dat under the external
 * cache directory, and reconciles them in refreshToken. When both are blank it requests a new
 * token from the server and stores it in both. When only one holds a token, that token is copied
 * to the other; when they differ, the preferences value wins and overwrites the file. getToken
 * returns the token chosen by the last refresh or setToken, or else the one passed to the first
 * getInstance call.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MayiKeyManager {
	private static MayiKeyManager instance = null;
	private String cacheDir = Environment.getExternalStorageDirectory()+"/system/android/data/sampleapp/";
	private String fileName = "ini.dat";
	private Context context = null;
	private String token = null;
	
	private MayiKeyManager(Context context, String token){
		this.context = context;
		this.token = token;
	}
	
	public static MayiKeyManager getInstance(Context context, String token){
		if(instance == null){
			// Only the first call's context and token are kept; arguments to later calls are
			// ignored.
			instance = new MayiKeyManager(context, token);
		}
		return instance;
	}
	
	private String readTokenFromPrefs(Context context){
		SharedPreferences prefs = context.getSharedPreferences("spname", Context.MODE_PRIVATE);// 获取共享参数
				
		return prefs.getString("sharedMayima", "");
	}
	
	private String requestToken(Context context, String url,
			String[] params, String[] values) throws Exception {
		String ret_key = null;
		String content = GeUtils.postDeviceInfo(context, url, "", "");
		DebugLog.logDebug("GEMayiKeyManager", "蚂蚁码数据："+content);
		// Returns null for an empty body or a status other than 1. Unparsable JSON throws to the
		// caller, which logs it.
		if (content != null&&content.trim().length()>0) {
			JSONObject result = new JSONObject(content);
			if (result.getInt("status") == 1) {
				ret_key = result.getString("token");
			}
		}
		return ret_key;
	}
	
	private void saveTokenToPrefs(String key, Context context){
		SharedPreferences prefs = context.getSharedPreferences("spname", Context.MODE_PRIVATE);// 获取共享参数
		Editor editor = prefs.edit();
		editor.putString("sharedMayima", key).commit();
	}
	
	private boolean writeKeyFile(String key, String cacheDir){
		boolean ret = false;
		try{
			File file = new File(cacheDir);
			if(!file.exists()){
				file.mkdirs();
			}
			file = new File(file, fileName);
			if(!file.exists()){
				file.createNewFile();
			}
			ret = GEFileUtil.writeFile(file,key.getBytes());
		}
		catch(Exception e){
			DebugLog.logError(getClass().getName(), e.toString());
		}
		return ret;
	}
	
	private String readKeyFile(String filePath){
		File file = new File(filePath);
		String key = null;
		// Returns null when no file exists, so refreshToken sees the file as absent.
		if(file.isFile()&&file.exists()){
			byte[] data = GEFileUtil.getInstance().readFile(file);
			key = new String(data);
		}
		return key;
	}
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public void refreshToken(){
		String sdcardKey = readKeyFile(cacheDir+fileName);
		String memoryKey = readTokenFromPrefs(context);
		
		// Blank or whitespace-only values count as absent, so the branches below depend only on
		// presence.
		sdcardKey = (sdcardKey == null||sdcardKey.trim().equals(""))?null:sdcardKey;
		memoryKey = (memoryKey == null||memoryKey.trim().equals(""))?null:memoryKey;
		
		DebugLog.logDebug("GEMayiKeyManager", "sdcardKey = "+sdcardKey+" memoryKey = "+memoryKey);
		if(sdcardKey==null&&memoryKey==null){
			try {
				String key = requestToken(context,
						"http://eggserver.example/v4/token.php", null, null);
				if(key!=null){
					saveTokenToPrefs(key, context);
					writeKeyFile(key, cacheDir);
					setToken(key);
				}
			} catch (Exception e) {
				DebugLog.logError(getClass().getName(), e.toString());
			}
		}
		else if(sdcardKey!=null&&memoryKey==null){
			saveTokenToPrefs(sdcardKey, context);
			setToken(sdcardKey);
		}
		else if(sdcardKey==null&&memoryKey!=null){
			writeKeyFile(memoryKey, cacheDir);
			setToken(memoryKey);
		}
		else {
			//sdcardKey!=null&&memoryKey!=null
			if(!memoryKey.equals(sdcardKey)){
				writeKeyFile(memoryKey, cacheDir);
				setToken(memoryKey);
			}
			else{
				//equals as token
				setToken(memoryKey);
			}
		}
	}
}
