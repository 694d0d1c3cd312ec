/*
 * Loads one app's logo off the main thread and hands it back through message 5. It goes ahead only
 * if an entry in the activity's list has the same package name, ignoring case. The loop returns
 * after the first match, so each thread loads the logo at most once.
 */
package com.mobile.app.adlist;

import android.graphics.Bitmap;

class IconLoadThread extends Thread {
	final GEList activity;

	private AppInfo app = null;

	public IconLoadThread(GEList activity, AppInfo appinfo) {

		this.activity = activity;
		this.app = appinfo;
	}

	public void run() {
		if (this.activity.appList != null) {
			for (int i = 0; i < this.activity.appList.size(); i++) {
				if ((this.app == null)
						|| (!((AppInfo) this.activity.appList.get(i)).getPackageName().equalsIgnoreCase(
								this.app.getPackageName())))
					continue;
				// This call blocks this thread, not the UI, while the logo is fetched from its
				// URL.
				Bitmap bitmap = this.activity.drawableLoader.loadBitmap(null, null, this.app.getLogoUrl());

				this.app.setIcon(bitmap);
				this.activity.postMessageWithObject(5, this.app);
				return;
			}
		}
	}

}
