/*
 * Builds one DownloadInfo from the two text fields and sends it to the bound service's queue. The
 * package, suffix, save folder, URL and type are fixed; only the name and title vary.
 */
package com.welrerio.ge.down;

import android.view.View;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.util.AppConfig;

class DownloadClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	DownloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Does nothing while the service is unbound. Each call installs a new listener that
		// replaces the previous one.
		activity.registerListener();

		if (activity.downService != null) {
			
			String title = activity.etxtFileName.getText().toString();
			
			activity.downInfo = new DownloadInfo();
			activity.downInfo.setName(title);//下载关连的APP的软件名
			activity.downInfo.setPackageName("com.mumayi.market.ui");
			activity.downInfo.setSuffix(".apk");
			activity.downInfo.setSaveDir(AppConfig.SAVE_DIR);
			activity.downInfo.setTitle(activity.etxtTitle.getText().toString()+ title);
			activity.downInfo.setUrl("http://down.store.example/mpk/313750");
			activity.downInfo.setType("2");

			// The key is the name, an underscore, the URL and the title joined together. For
			// example, name "a" and title "xa" give "a_" + URL + "xa".
			activity.downInfo.setKey(activity.downInfo.getName() + "_" + activity.downInfo.getUrl() + activity.downInfo.getTitle());

			activity.registerListener();
			activity.downService.enqueue(activity.downInfo);
		}
	}

}
