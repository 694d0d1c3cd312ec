/*
 * Static fields only, no methods: a shared set of mutable settings that other SDK classes read
 * directly. cachedList is wrapped as a synchronized list, so single add, remove and contains calls
 * from several threads are serialized, but a check followed by an add is two separate steps.
 */
package com.mobile.app.ad;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SDK 的配置：服务器地址、公共参数、下载中的应用、通知图标、数据目录、初始积分与设备信息。
 * 宿主可在使用 SDK 前修改这些值。
 */
public class AdConfig {
	/** 广告服务器地址（以 / 结尾），各接口名直接接在其后 */
	public static String serverUrl = "http://eggserver.example/v4/";
	/** 每个请求都附带的公共参数，如 "appkey=xxx&channel=yyy" */
	public static String commonParams = "";
	/** 正在下载的应用的下载key（包名），同一应用下载中不会再次加入 */
	public static List cachedList = Collections.synchronizedList(new ArrayList());
	/** 下载与推送通知的图标 */
	public static int downloadIcon = android.R.drawable.stat_sys_download;
	/** 积分文件所在目录 */
	public static String dataDirectory = Environment.getExternalStorageDirectory() + "/system/android/data/sampleapp";
	/** 初始积分 */
	public static int category = 0;
	/** SDK 版本 */
	public static String sdkVersion = "4.0";
	/**
	 * Both start as empty strings; nothing in this class assigns them.
	 */
	public static String imei = "";
	public static String wifiMac = "";
}
