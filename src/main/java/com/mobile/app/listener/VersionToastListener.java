/*
 * Long-press handler that shows the current AdConfig.sdkVersion in a short toast.
 */
package com.mobile.app.listener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.mobile.app.ad.AdConfig;

/**
 * 长按显示 SDK 版本
 */
public class VersionToastListener implements View.OnLongClickListener {
	private Context context;

	public VersionToastListener(Context context) {
		this.context = context;
	}

	public boolean onLongClick(View v) {
		Toast.makeText(context, "SDK版本：" + AdConfig.sdkVersion, Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}
}
