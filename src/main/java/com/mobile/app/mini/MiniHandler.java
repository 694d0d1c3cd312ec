/*
 * Receives each ad row from MiniParser as message 200, on the thread that created the MiniAd. It
 * adds the row to the flipper, starts flipping again and attaches the flipper as the container's
 * only child; other codes are ignored.
 */
package com.mobile.app.mini;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.mobile.app.ad.AdItem;
import com.mobile.app.utils.DebugLog;

class MiniHandler extends Handler {
	MiniHandler(final MiniAd owner) {
		mOwner = owner;
	}

	final MiniAd mOwner;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:

			LinearLayout linearLayout = (LinearLayout) msg.obj;
			mOwner.flipper.addView(linearLayout);
			// Removing the flipper from the container first means the addView below never adds a
			// view that still has a parent, which would throw.
			mOwner.container.removeAllViews();

			mOwner.flipper.startFlipping();
			mOwner.container.addView(mOwner.flipper);
			DebugLog.logDebug("GEMini", "miniViewFlipper.getChildCount()="
					+ mOwner.flipper.getChildCount() + "\t"
					+ ((AdItem) linearLayout.getTag()).getTitle());
			break;
		default:
			break;
		}
	}

}
