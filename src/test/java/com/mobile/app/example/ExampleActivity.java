/*
 * Points the ad SDK at the server in SERVER, hands this activity to the SDK singleton as both
 * Context and listener, then builds a vertical layout of two empty containers and three buttons.
 * After setContentView it starts a text ad into the first container and an image banner into the
 * second. The wall, push and single-app buttons each start their own request on tap. The SDK's
 * callbacks come back through onMessage, notifyScore and notifySingleInfoLoaded as toasts or a log
 * line.
 */
package com.mobile.app.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.adinfo.GESingleInfo;
import com.mobile.app.adpush.PushFetchTask;
import com.mobile.app.interstitial.InterstitialAd;
import com.mobile.app.listener.ListenerManager;
import com.mobile.app.main.GEInstance;
import com.mobile.app.mini.MiniAd;

/**
 * 宿主示例：交给 SDK 其 Context 和回调，指向替身广告服务器，
 * 显示文字广告条和图片广告条，并提供应用墙、推送和单个应用对话框三个按钮。
 */
public class ExampleActivity extends Activity implements ListenerManager {
	/** 替身广告服务器（stubs/com/caltaren/stub/StubServer） */
	public static final String SERVER = "http://eggserver.example/v4/";

	LinearLayout miniContainer;
	LinearLayout bannerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init and before any ad task is built below, so everything the SDK creates
		// here sees this URL.
		AdConfig.serverUrl = SERVER;
		// The activity is passed twice: once as the Context and once as the ListenerManager that
		// receives the three callbacks below.
		GEInstance.getInstance().init(this, this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		miniContainer = new LinearLayout(this);
		layout.addView(miniContainer);
		bannerContainer = new LinearLayout(this);
		layout.addView(bannerContainer);
		addButton(layout, "应用墙", new View.OnClickListener() {
			public void onClick(View v) {
				GEInstance.getInstance().loadListAd();
			}
		});
		addButton(layout, "推送", new View.OnClickListener() {
			public void onClick(View v) {
				new PushFetchTask(ExampleActivity.this).execute();
			}
		});
		addButton(layout, "单个应用", new View.OnClickListener() {
			public void onClick(View v) {
				new GESingleInfo(ExampleActivity.this).openImageLoader(true).useNormalScreen(true).execute();
			}
		});
		setContentView(layout);

		// The two colours follow the container as the fourth and fifth arguments, here dark grey
		// and white.
		new MiniAd(this, 0, 0, miniContainer, Color.DKGRAY, Color.WHITE).execute();
		new InterstitialAd(this, 0, 0, bannerContainer).execute();
	}

	private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}

	/**
	 * Uses runOnUiThread because a Toast must be shown from a thread with a looper, and the
	 * message may arrive on another thread.
	 */
	public void onMessage(final String message) {
		// 可能在后台线程调用
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ExampleActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows the toast directly, without runOnUiThread, so it relies on being called on the main
	 * thread.
	 */
	public void notifyScore(int score) {
		Toast.makeText(this, "积分：" + score, Toast.LENGTH_SHORT).show();
	}

	public void notifySingleInfoLoaded(GESingleInfo info) {
		// 在后台线程调用
		Log.d("ExampleActivity", "single info: " + info.getSoftName());
	}
}
