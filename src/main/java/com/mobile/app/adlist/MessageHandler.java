/*
 * Runs on the thread that created the activity and makes every change to appList and the list
 * view, so tasks and threads only post codes. Code 0 attaches or refreshes the adapter, and 1 and
 * 2 hide and show the progress bar. Code 3 appends an app and 4 puts one at the front, each
 * starting an icon thread. Code 5 copies a loaded icon to matching entries, then posts 0.
 */
package com.mobile.app.adlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageHandler extends Handler {
	final GEList activity;

	MessageHandler(GEList activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The adapter is attached on the first refresh only, after buildLayout has added the
		// footer.
		case 0:if (activity.firstLoad) {
			activity.firstLoad = false;
			if ((activity.listView != null) && (activity.adapter != null))
				activity.listView.setAdapter(activity.adapter);
			}
			if (activity.adapter != null)
				activity.adapter.notifyDataSetChanged();
			break;
	case 1:
			if (activity.progressBar != null)
				activity.progressBar.setVisibility(View.GONE);
			break;
	case 2:
			if (activity.progressBar != null)
				activity.progressBar.setVisibility(View.VISIBLE);
			break;
	case 3:
			if (activity.appList != null) {
				AppInfo app = (AppInfo) msg.obj;
				activity.appList.add(app);
				IconLoadThread iconload = new IconLoadThread(activity, app);
				iconload.start();
			}

			break;
	case 4:
			if (activity.appList != null) {
				AppInfo app = (AppInfo) msg.obj;
				activity.appList.add(0, app);
				IconLoadThread iconload = new IconLoadThread(activity, app);
				iconload.start();
			}

			break;
	case 5:
			if (activity.appList != null) {
				AppInfo app = (AppInfo) msg.obj;

				for (int i = 0; i < activity.appList.size(); i++) {
					if (((AppInfo) activity.appList.get(i)).getPackageName().equals(app.getPackageName()))
						((AppInfo) activity.appList.get(i)).setIcon(app.getIcon());
				}
				// Redrawing through code 0 instead of notifying directly means an icon that
				// arrives before any refresh also attaches the adapter.
				activity.postMessage(0);
			}

			break;
	default:
			break;
		}
	}
}
