/*
 * Process-wide SDK state: static feature flags and callbacks, plus a lazily built singleton that
 * stores the host Context. init must run before loadListAd, because loadListAd starts GEList with
 * that stored Context and fails while it is still null. init refreshes the token on a new
 * background thread, so requests made right after init may run before the refresh finishes.
 */
package com.mobile.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mobile.app.adlist.GEList;
import com.mobile.app.listener.ListenerManager;
import com.mobile.app.utils.MayiKeyManager;
import com.welrerio.download.service.DownService;

/**
 * SDK 入口：开关、下载服务、UI线程Handler和宿主的回调
 */
public class GEInstance {
	/** 打开调试日志 */
	public static boolean isOpenTest = false;
	/** 下载时提示可获得积分 */
	public static boolean isShowRemindScore = false;
	/** 应用墙显示并累计积分 */
	public static boolean isOpenIntegralWallScore = false;
	/** 当前下载来自积分墙以外的广告（插屏、文字、推送、对话框） */
	public static boolean isIntegraWallOrNormalGE = false;
	/** 点击广告时打开应用墙 */
	public static boolean isOpenList = false;
	/** 下载通知样式：0 普通通知，1 自定义布局 mobile7_ge_notidown */
	public static int DOWN_STYLE = 0;

	public static DownService downService = null;
	/**
	 * Bound to the main looper when the class loads, so any thread can post UI work through it.
	 */
	public static Handler uiHandler = new Handler(Looper.getMainLooper());
	public static ListenerManager listenerManager = null;

	private static GEInstance instance = null;
	private Context context = null;

	private GEInstance() {
	}

	public static GEInstance getInstance() {
		if (instance == null) {
			synchronized (GEInstance.class) {
				if (instance == null)
					instance = new GEInstance();
			}
		}
		return instance;
	}

	/**
	 * 宿主在使用 SDK 前调用，交给 SDK 其 Context 和回调（单个应用对话框由回调显示，不可为 null）；并在后台取得请求所带的 token
	 */
	public void init(final Context context, ListenerManager listener) {
		this.context = context;
		listenerManager = listener;
		new Thread() {
			public void run() {
				MayiKeyManager.getInstance(context, "").refreshToken();
			}
		}.start();
	}

	/**
	 * 打开应用墙
	 */
	public void loadListAd() {
		Intent intent = new Intent(context, GEList.class);
		// The stored Context may not be an Activity, and starting an activity from a non-activity
		// Context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
