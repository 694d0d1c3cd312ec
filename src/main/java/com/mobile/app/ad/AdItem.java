/*
 * Ad record fixed at construction from server data. Only the title is exposed, and a click passes
 * the remaining fields to a new AppCheckTask started with execute.
 */
package com.mobile.app.ad;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.app.utils.AppCheckTask;

/**
 * 一条广告（插屏、文字广告的一项）
 */
public class AdItem {
	private int appId;
	private int linkType;
	private String downloadUrl;
	private String title;
	private String recommend;
	private Bitmap logo;
	private String packageName;

	public AdItem(int appId, int linkType, String downloadUrl, String title, String recommend, Bitmap logo, String packageName) {
		this.appId = appId;
		this.linkType = linkType;
		this.downloadUrl = downloadUrl;
		this.title = title;
		this.recommend = recommend;
		this.logo = logo;
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 点击广告：检测并下载此应用
	 */
	public void performClick(Context context) {
		// Each call creates and starts a new task, so two clicks start two tasks for the same ad.
		new AppCheckTask(context, logo, title, recommend, downloadUrl, packageName, appId).execute(new Void[0]);
	}
}
