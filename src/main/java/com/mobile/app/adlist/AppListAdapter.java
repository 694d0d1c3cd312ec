/*
 * Supplies one row per AppInfo in the list it shares with GEList. Rows are built by ViewHolder and
 * reused through the view tag. Each bind also refreshes the activity's score text and sets the
 * button label from the install state and the score switch. Taps go to listeners that capture the
 * row position.
 */
package com.mobile.app.adlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.app.main.GEInstance;

import java.util.List;

class AppListAdapter extends BaseAdapter {
	final GEList activity;
	/**
	 * This is the same List object that MessageHandler changes on the main thread. The adapter
	 * keeps no copy, so notifyDataSetChanged is enough after a change.
	 */
	private List apps;

	public AppListAdapter(GEList _activity, List list) {
		this.activity = _activity;
		this.apps = list;
	}

	public AppInfo getApp(int position) {
		return (AppInfo) this.apps.get(position);
	}

	public int getCount() {
		return this.apps.size();
	}

	public Object getItem(int position) {
		return getApp(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every bind rewrites the header score, so the score refreshes whenever rows are redrawn.
		if (this.activity.scoreView != null) {
			this.activity.scoreView.setText(String.valueOf(this.activity.scoreManager.getScore()));
		}

		float scoreParam = this.activity.scoreManager.getScoreParam();
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder(this.activity, this.activity);
			convertView = holder.root;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Icons arrive later from IconLoadThread through message 5. Until then the platform's
		// default app icon is shown as the background.
		if (getApp(position).getIcon() == null) {
			holder.icon.setBackgroundDrawable(this.activity.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
			holder.icon.setImageDrawable(null); // a recycled row may still show another app's icon
		} else {
			holder.icon.setImageBitmap(getApp(position).getIcon());
		}
		holder.nameView.setText(getApp(position).getTitle());

		holder.descView.setText(getApp(position).getRecommend());

		if (getApp(position).isInstalled())
			holder.actionButton.setText("已安装");
		else if (GEInstance.isOpenIntegralWallScore) {
			// The reward is scoreParam times the app's rate, cast to int, which truncates: 1.5 ×
			// 10 gives 15, and 0.5 × 3 gives 1.
			holder.actionButton.setText(getApp(position).getEgg() + "送" + (int) (scoreParam * getApp(position).getScoreRate()) + getApp(position).getUnit());
		} else {
			holder.actionButton.setText("立即下载");
		}

		// New listeners are made on each bind because a recycled row may now show a different
		// position.
		holder.actionButton.setOnClickListener(new ButtonClickListener(this, position));

		holder.actionButton.setFocusable(false);
		holder.row.setFocusable(false);

		holder.row.setOnClickListener(new RowClickListener(this, position));

		return convertView;
	}

}
