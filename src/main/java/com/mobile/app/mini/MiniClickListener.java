/*
 * Handles taps on the mini bar. With the global list mode on it loads the list ad; otherwise it
 * flags the click source and lets the AdItem tagged on the current row perform the click.
 */
package com.mobile.app.mini;

import android.view.View;

import com.mobile.app.ad.AdItem;
import com.mobile.app.main.GEInstance;

class MiniClickListener implements View.OnClickListener {
	MiniClickListener(final MiniAd owner) {
		mOwner = owner;
	}

	final MiniAd mOwner;

	@Override
	public void onClick(View view) {
		if (GEInstance.isOpenList) {
			GEInstance.getInstance().loadListAd();
		} else {
			GEInstance.isIntegraWallOrNormalGE = true;
			AdItem item = (AdItem) mOwner.flipper.getCurrentView().getTag();
			item.performClick(mOwner.context);
		}
	}

}
