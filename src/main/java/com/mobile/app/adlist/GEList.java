/*
 * Shows a full-screen list of recommended apps, built entirely in code, with a themed title bar,
 * an optional score display and a progress spinner. onCreate builds the layout, which starts
 * InstalledAppsTask to gather local package names and RecommendLoadTask to fetch the list from the
 * server. Parsing runs off the main thread and only posts message codes to MessageHandler, which
 * alone adds entries to appList and attaches or refreshes the adapter. Install notifications
 * arrive through onMessage from the static dispatcher and mark matching entries installed.
 */
package com.mobile.app.adlist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.app.listener.MessageDispatcher;
import com.mobile.app.listener.MessageListener;
import com.mobile.app.listener.VersionToastListener;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.DebugLog;
import com.mobile.app.utils.ImageUtil;
import com.mobile.app.utils.ScoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GEList extends Activity implements MessageListener {
	/**
	 * This field is static and is replaced with a fresh dispatcher on every buildLayout, so it
	 * refers to the newest list screen.
	 */
	public static MessageDispatcher listener;
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread. Every
	 * change to appList goes through it.
	 */
	private MessageHandler handler = new MessageHandler(GEList.this);

	/**
	 * Compared with blue, red, black and green in buildLayout. Any other value, including the
	 * empty default, gets the green bar image.
	 */
	public static String theme = "";//默认样式

	public static String title;// 标题，为空时使用默认标题

	TextView scoreView;

	ListView listView = null;
	/**
	 * Shared with the adapter. MessageHandler puts uninstalled apps at the front and installed
	 * ones at the end.
	 */
	List appList = new ArrayList();
	ProgressBar progressBar = null;

	/**
	 * Sent as the page query parameter by RecommendLoadTask.
	 */
	int page = 0;
	/**
	 * Set true when the fetch finishes, whether or not parsing succeeded.
	 */
	boolean loaded = false;

	AppListAdapter adapter = null;
	/**
	 * Lets MessageHandler attach the adapter only on the first refresh.
	 */
	boolean firstLoad = true;

	/**
	 * Holds the package names of non-system apps. parseAppList reads it to flag apps as installed.
	 */
	List installedPackages = Collections.synchronizedList(new ArrayList()); // filled on another thread

	/**
	 * Created in buildLayout. It supplies the score shown in the bar and the factor used for the
	 * rewards on the buttons.
	 */
	ScoreManager scoreManager = null;
	/**
	 * Shared image helper. It is set in buildLayout before any ViewHolder uses it to load images
	 * and convert dp.
	 */
	ImageUtil drawableLoader = null;
	/**
	 * Builds the view tree, creates the helpers and starts both loading tasks. The tasks are
	 * started last, so the list, adapter, progress bar and dispatcher already exist when their
	 * messages arrive.
	 */
	private RelativeLayout buildLayout() {
		this.scoreManager = new ScoreManager(this);
		this.drawableLoader = ImageUtil.getInstance();

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout rl = new RelativeLayout(this);
		// The ids set in this method let sibling views be placed relative to each other with
		// RelativeLayout rules.
		rl.setId(90900);
		rl.setBackgroundDrawable(theme.equals("blue") ? this.drawableLoader.loadDrawable(this, "ge_blue.9.png", null) : 
			theme.equals("red") ? this.drawableLoader.loadDrawable(this, "ge_red.9.png", null) : 
				theme.equals("black") ? this.drawableLoader.loadDrawable(this, "ge_black.9.png", null) : 
				theme.equals("green") ? this.drawableLoader.loadDrawable(this, "ge_green.9.png", null) :
				this.drawableLoader.loadDrawable(this, "ge_green.9.png", null));

		// The bar height is a fixed 69 pixels, not converted from dp.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 69);
		rl.setLayoutParams(lp);
		layout.addView(rl);

		ImageView return_arrow = new ImageView(this);
		Drawable ret_normal = this.drawableLoader.loadDrawable(this, "ge_ret.png", null);
		Drawable ret_selected = this.drawableLoader.loadDrawable(this, "ge_ret_pressed.png", null);
		return_arrow.setImageDrawable(this.drawableLoader.createStateDrawable(ret_selected, ret_normal));
		return_arrow.setId(90901);
		return_arrow.setPadding(20, 20, 20, 20);
		// The arrow is 52 by 52 pixels, including 20 pixels of padding on every side.
		RelativeLayout.LayoutParams rlp_return_arrow = new RelativeLayout.LayoutParams(52, 52);
		rlp_return_arrow.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		return_arrow.setLayoutParams(rlp_return_arrow);
		rl.addView(return_arrow);
		return_arrow.setOnClickListener(new FinishClickListener(this));

		ImageView line = new ImageView(this);
		RelativeLayout.LayoutParams rlp_line = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The divider line sits just after the back arrow (id 90901).
		rlp_line.addRule(RelativeLayout.RIGHT_OF, 90901);
		rlp_line.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		line.setLayoutParams(rlp_line);
		rl.addView(line);
		line.setImageDrawable(this.drawableLoader.loadDrawable(this, "ge_line.png", null));

		TextView title_text = new TextView(this);
		// A null title gets the built-in default text. An empty string is shown as it is.
		if (title != null)
			title_text.setText(title);
		else {
			title_text.setText("热门应用推荐");
		}

		title_text.setTextColor(Color.WHITE);
		title_text.setTextSize(18.0F);
		RelativeLayout.LayoutParams rlp_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp_title.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		title_text.setLayoutParams(rlp_title);
		rl.addView(title_text);
		title_text.setOnLongClickListener(new VersionToastListener(this));

		scoreView = new TextView(this);
		scoreView.setId(90902);
		// Initial score. AppListAdapter and onMessage update this text later.
		scoreView.setText(String.valueOf(this.scoreManager.getScore()));
		scoreView.setTextColor(Color.WHITE);
		scoreView.setTextSize(14.0F);
		RelativeLayout.LayoutParams lpScore = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpScore.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lpScore.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lpScore.rightMargin = this.drawableLoader.dpToPx(this, 20);
		this.scoreView.setLayoutParams(lpScore);
		rl.addView(scoreView);

		ImageView imageView = new ImageView(this);
		Bitmap bitmap = this.drawableLoader.loadBitmap(this, "ge_money.png", null);
		imageView.setImageBitmap(bitmap);
		// The coin icon is sized from the bitmap's own pixel width and height.
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		lpImage.rightMargin = this.drawableLoader.dpToPx(this, 5);
		lpImage.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The coin icon sits just left of the score text (90902).
		lpImage.addRule(RelativeLayout.LEFT_OF, 90902);
		imageView.setLayoutParams(lpImage);
		rl.addView(imageView);

		// With the score feature off, the score text and coin are hidden but still built, so later
		// score updates still have a view to write to.
		if (GEInstance.isOpenIntegralWallScore == false) {
			scoreView.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		}

		this.listView = new ListView(this);
		this.listView.setId(90903);
		this.listView.setCacheColorHint(Color.WHITE);
		this.listView.setDivider(this.drawableLoader.loadDrawable(this, "ge_list_divider.png", null));
		this.listView.setFadingEdgeLength(this.drawableLoader.dpToPx(this, 15));
		this.listView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		this.listView.setVerticalScrollBarEnabled(false);

		RelativeLayout.LayoutParams rlpNewList = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The list sits below the title bar (90900), under the 69px header.
		rlpNewList.addRule(RelativeLayout.BELOW, 90900); 
		this.listView.setLayoutParams(rlpNewList);
		layout.addView(this.listView);

		// Item clicks only log. Taps on rows are handled by the RowClickListener that the adapter
		// sets on each row.
		this.listView.setOnItemClickListener(new MoreItemClickListener(this));

		RelativeLayout listFooterView = new RelativeLayout(this);
		listFooterView.setBackgroundColor(Color.GRAY);
		listFooterView.setPadding(0, 14, 0, 20);
		listFooterView.setFocusable(false);
		listFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The footer is added before any adapter is set. Older ListView versions require footers
		// to be added before setAdapter, and MessageHandler attaches the adapter later.
		this.listView.addFooterView(listFooterView);

		// Created now, but attached to the list only when MessageHandler handles the first code 0.
		this.adapter = new AppListAdapter(this, this.appList);

		RelativeLayout moreButton = new RelativeLayout(this);
		// The more button is disabled and gets no click listener here, so it is only displayed.
		moreButton.setEnabled(false);
		RelativeLayout.LayoutParams rlpMoreButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlpMoreButton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		moreButton.setLayoutParams(rlpMoreButton);
		Drawable normal = this.drawableLoader.loadDrawable(this, "ge_more_unpressed.png", null);
		Drawable selected = this.drawableLoader.loadDrawable(this, "ge_more_pressed.png", null);
		moreButton.setBackgroundDrawable(this.drawableLoader.createStateDrawable(selected, normal));
		listFooterView.addView(moreButton);

		Drawable moreIcon = this.drawableLoader.loadDrawable(this, "ge_menu_more.png", null);
		// setCompoundDrawables draws nothing without explicit bounds, so the bounds are set to the
		// drawable's minimum size.
		moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
		TextView moreText = new TextView(this);
		moreText.setPadding(20, 5, 20, 5);
		moreText.setCompoundDrawables(moreIcon, null, null, null);
		moreText.setText("更多应用推荐");
		moreText.setGravity(Gravity.CENTER);
		moreText.setTextSize(20.0F);
		moreText.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams rlpMoreText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlpMoreText.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		moreButton.addView(moreText, rlpMoreText);

		this.progressBar = new ProgressBar(this);
		this.progressBar.setId(90904);
		RelativeLayout.LayoutParams rlpProgressBar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlpProgressBar.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Visible from the start. Codes 2 and 1 from RecommendLoadTask show and hide it.
		layout.addView(this.progressBar, rlpProgressBar);

		// The new dispatcher replaces the static one and gets this activity as its listener for
		// onMessage.
		listener = new MessageDispatcher();
		listener.addMessageListener(this);

		// Both tasks use execute. The order in which they run depends on the platform's default
		// AsyncTask executor.
		InstalledAppsTask installedAppsTask = new InstalledAppsTask(this);
		installedAppsTask.execute(new Void[0]);

		RecommendLoadTask recommendLoadTask = new RecommendLoadTask(this);
		recommendLoadTask.execute(new Void[0]);

		return layout;
	}

	/**
	 * Sends a bare code to MessageHandler. Background threads can call this, because sendMessage
	 * queues the message for the handler's thread.
	 */
	void postMessage(int what) {
		Message message = new Message();
		message.what = what;
		if (this.handler != null)
			this.handler.sendMessage(message);
	}

	/**
	 * Like postMessage, but attaches an object: the AppInfo for codes 3, 4 and 5. obtainMessage
	 * reuses pooled messages.
	 */
	final void postMessageWithObject(int what, Object object) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = what;
			message.obj = object;
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs on RecommendLoadTask's background thread. It returns true only if the whole response
	 * parses. Any failure is caught, logged and turned into false, but items posted before the
	 * failure stay queued.
	 */
	final boolean parseAppList(String content) {
		boolean result = false;
		try {

			logDebug("content:" + content);
			// Null, blank, or the literal text Null all count as an empty response.
			if ((content == null) || (content.trim().length() <= 0) || (content.equals("Null"))) {
				throw new Exception("服务返回的内容为空→ content = " + content);
			}

			JSONObject json = new JSONObject(content);

			int status = json.getInt("status");
			logDebug("status:" + status);
			// Any status other than 1 ends parsing with false.
			if (status != 1) {
				throw new Exception("此设备已安装过此应用");
			}
			SharedPreferences sp = getSharedPreferences("spname", MODE_PRIVATE);
			// The label for the reward unit comes from preferences, with a built-in default when
			// it is unset.
			String unit = sp.getString("buttonunit", "金币");
			JSONObject data = new JSONObject(json.getString("data"));

			// data is an object keyed from "1" to n. With three keys the loop reads "1", "2" and
			// "3". A missing key makes getString throw, which ends parsing.
			int count = data.length();
			for (int k = 1; k <= count; k++) {
				JSONObject item = new JSONObject(data.getString(String.valueOf(k)));
				int install = item.getInt("install");
				String packageName = item.getString("packagename");

				AppInfo appInfo = new AppInfo(install, item.getInt("appid"),
						item.getString("download"), null, item.getString("title"),
						item.getString("recommend"), item.getString("sendtype"), unit,
						item.getInt("egg"), packageName, item.getString("logo"));
				if (this.appList == null) {
					throw new Exception("应用列表为空");
				}
				// 已安装的应用追加到末尾，未安装的插入到列表开头
				if (install == 0) {
					// A server flag of 0 is overridden when the package is found locally, unless
					// the testID preference is true. In that case the app is posted as installed
					// with code 3.
					if ((this.installedPackages.contains(packageName)) && (!sp.getBoolean("testID", false))) {
						appInfo.setInstalled(true);
						postMessageWithObject(3, appInfo);
					} else {
						postMessageWithObject(4, appInfo);
					}
				} else {
					appInfo.setInstalled(true);
					postMessageWithObject(3, appInfo);
				}

			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			logDebug("analysisJsonException");
			result = false;
		}
		return result;
	}

	/**
	 * Logs only while GEInstance.isOpenTest is true.
	 */
	public void logDebug(String message) {
		if (GEInstance.isOpenTest)
			DebugLog.logDebug("GEList", message);
	}

	/**
	 * Dispatcher callback. It marks every entry with exactly this package name as installed, then
	 * refreshes the score text and redraws the rows.
	 */
	public void onMessage(String packageName) {
		if (this.appList != null) {
			for (int i = 0; i < this.appList.size(); i++) {
				if (((AppInfo) this.appList.get(i)).getPackageName().equals(packageName)) {
					((AppInfo) this.appList.get(i)).setInstalled(true);
				}
			}
		}
		if (this.scoreView != null)
			this.scoreView.setText(String.valueOf(this.scoreManager.getScore()));
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	public void finish() {
		super.finish();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The whole UI is built in code by buildLayout; no layout resource is used.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(buildLayout());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats are ignored so a held key finishes only once. Returning
		// false leaves other keys to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

}
