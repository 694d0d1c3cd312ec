/*
 * Receives each ImageView built by InterstitialParser as message code 100, on the thread that
 * created the InterstitialAd. It appends the view to the flipper and keeps the flipper as the
 * container's only child; other codes are ignored.
 */
package com.mobile.app.interstitial;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.mobile.app.ad.AdItem;
import com.mobile.app.utils.DebugLog;

class InterstitialHandler extends Handler {
	InterstitialHandler(final InterstitialAd owner) {
		mOwner = owner;
	}

	final InterstitialAd mOwner;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			ImageView img = (ImageView) msg.obj;
			mOwner.flipper.addView(img);
			// Detaching the flipper first lets the addView below succeed, since adding a view that
			// still has a parent throws.
			mOwner.container.removeAllViews();
			mOwner.flipper.startFlipping();
			mOwner.container.addView(mOwner.flipper);
			DebugLog.logDebug("GEInter", "interViewFlipper.getChildCount()="
					+ mOwner.flipper.getChildCount() + "\t"
					+ ((AdItem) img.getTag()).getTitle());

			break;
		default:
			break;
		}
	}

}
