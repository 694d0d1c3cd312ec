/*
 * Data for one recommended app, fixed at construction and read only through getters. The
 * constructor also stores the caller's Context and an ImageUtil obtained from getInstance.
 */
package com.mobile.app.adinfo;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.app.utils.ImageUtil;

/**
 * 多个推荐应用中的一个，由 DumutipleInfoAdapter 逐行展示
 */
public class GEDumutipleInfo {
	/**
	 * A stored Context stays reachable as long as this object does, so an application Context is
	 * preferable when the object outlives an activity.
	 */
	Context context;
	ImageUtil imageUtil;

	private int softID;
	private String softName;
	private Bitmap softIcon;
	private String softDownUrl;
	private String softComment;
	private String softPackageName;

	public GEDumutipleInfo(Context context, int softID, String softName, Bitmap softIcon, String softDownUrl,
			String softComment, String softPackageName) {
		this.context = context;
		this.imageUtil = ImageUtil.getInstance();
		this.softID = softID;
		this.softName = softName;
		this.softIcon = softIcon;
		this.softDownUrl = softDownUrl;
		this.softComment = softComment;
		this.softPackageName = softPackageName;
	}

	public int getSoftID() {
		return softID;
	}

	public String getSoftName() {
		return softName;
	}

	public Bitmap getSoftIcon() {
		return softIcon;
	}

	public String getSoftDownUrl() {
		return softDownUrl;
	}

	public String getSoftComment() {
		return softComment;
	}

	public String getSoftPackageName() {
		return softPackageName;
	}
}
