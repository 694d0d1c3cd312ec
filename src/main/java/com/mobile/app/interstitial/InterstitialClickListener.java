/*
 * Opens an ad when the interstitial flipper is tapped. If the global list mode is on it loads the
 * list ad; otherwise it marks the click source and hands the AdItem tagged on the image now shown
 * to its performClick.
 */
package com.mobile.app.interstitial;

import android.view.View;

import com.mobile.app.ad.AdItem;
import com.mobile.app.main.GEInstance;

class InterstitialClickListener implements View.OnClickListener {
	InterstitialClickListener(final InterstitialAd owner) {
		mOwner = owner;
	}

	final InterstitialAd mOwner;

	@Override
	public void onClick(View v) {
		if (GEInstance.isOpenList) {
			GEInstance.getInstance().loadListAd();
		} else {
			GEInstance.isIntegraWallOrNormalGE = true;
			AdItem item = (AdItem) mOwner.flipper.getCurrentView().getTag();
			item.performClick(mOwner.context);
		}
	}

}
