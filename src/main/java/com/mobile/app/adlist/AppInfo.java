/*
 * Data for one app-wall entry, mostly fixed at construction. Only the installed flag and the icon
 * have setters, so a list can mark an app installed or swap in an icon after the entry is built.
 */
package com.mobile.app.adlist;

import android.graphics.Bitmap;

/**
 * 应用墙中的一个应用
 */
public class AppInfo {
	private boolean installed;
	private int appId;
	private String downloadUrl;
	private Bitmap icon;
	private String title;
	private String recommend;
	/**
	 * Returned by both getSendType and getEgg.
	 */
	private String sendType;
	private String unit;
	/**
	 * Raw point count, exposed through getScoreRate.
	 */
	private int egg;
	private String packageName;
	private String logoUrl;

	/**
	 * @param install 服务器给出的安装状态，0 为未安装
	 * @param sendType 获得积分的方式，如"下载"，显示在按钮的"送"字之前
	 * @param unit 积分单位
	 * @param egg 安装此应用可得的积分
	 */
	public AppInfo(int install, int appId, String downloadUrl, Bitmap icon, String title, String recommend,
			String sendType, String unit, int egg, String packageName, String logoUrl) {
		// Any non-zero install value counts as installed, e.g. 1 and -1 both give true.
		this.installed = install != 0;
		this.appId = appId;
		this.downloadUrl = downloadUrl;
		this.icon = icon;
		this.title = title;
		this.recommend = recommend;
		this.sendType = sendType;
		this.unit = unit;
		this.egg = egg;
		this.packageName = packageName;
		this.logoUrl = logoUrl;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public int getAppId() {
		return appId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getSendType() {
		return sendType;
	}

	/** 按钮上"送"字之前的文字，即获得积分的方式 */
	public String getEgg() {
		return sendType;
	}

	/** 安装此应用可得的积分，乘以积分比例后显示 */
	public int getScoreRate() {
		return egg;
	}

	public String getUnit() {
		return unit;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}
}
