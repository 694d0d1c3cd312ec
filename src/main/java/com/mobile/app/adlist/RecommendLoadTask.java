/*
 * Fetches one page of recommended apps and parses the response with GEList.parseAppList on a
 * background thread. It posts code 2 before the request and code 1 afterwards, and code 0 only on
 * success. Code 0 is queued after the item messages sent during parsing, so the refresh sees every
 * item.
 */
package com.mobile.app.adlist;

import android.os.AsyncTask;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.utils.GeUtils;

class RecommendLoadTask extends AsyncTask<Void, Void, Boolean> {

	RecommendLoadTask(GEList activity) {
		
		this.activity = activity;
	}
	final GEList activity;

	@Override
	protected Boolean doInBackground(Void... values) {
		// The page is read when the task runs. With page 0 the query starts with page=0& followed
		// by the common parameters.
		String url = AdConfig.serverUrl + "adrecommend.php?" + "page=" + activity.page + "&" + AdConfig.commonParams;
		String content = GeUtils.postForm(activity, url, null, null);
		return activity.parseAppList(content);
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.loaded = true;
		activity.postMessage(1);
		if (result) {
			activity.postMessage(0);
		}
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		activity.postMessage(2);

	}

	@Override
	protected void onProgressUpdate(Void... values) {

		super.onProgressUpdate(values);
	}

}
