/*
 * Collects the package names of installed non-system apps into GEList.installedPackages on a
 * background thread. parseAppList checks that list to flag apps as installed. The Boolean result
 * is always true, and no onPostExecute reads it.
 */
package com.mobile.app.adlist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.List;

class InstalledAppsTask extends AsyncTask<Void, Void, Boolean> {

	final GEList activity;

	InstalledAppsTask(GEList activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		PackageInfo packageInfo = null;
		// Flags of 0 ask for basic package info only.
		List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
		int j = 0;
		do {
			if (j >= packages.size())
				break;

			packageInfo = packages.get(j);

			// 只记录非系统应用
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				activity.installedPackages.add(packageInfo.packageName);

			}

			j++;
		} while (true);

		return true;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

}
