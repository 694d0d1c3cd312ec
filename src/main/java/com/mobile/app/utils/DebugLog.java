/*
 * Writes log lines only while GEInstance.isOpenTest is true. Debug and error share one tag,
 * download messages use their own, and each message follows the caller label on a new line.
 */
package com.mobile.app.utils;

import android.util.Log;

import com.mobile.app.main.GEInstance;

public class DebugLog {
	private static String TAG = "sampleapp";
	public static void logDebug(String object, String msg){
		if(GEInstance.isOpenTest)
			Log.d(TAG, object+"\n - > "+msg);
	}
	public static void logError(String object, String msg){
		if(GEInstance.isOpenTest)
			Log.e(TAG, object+"\n - > "+msg);
	}
	
	public static void logDownload(String object, String msg){
		if(GEInstance.isOpenTest)
			Log.d("downCase", object+"\n - > "+msg);
	}
	
	
}
