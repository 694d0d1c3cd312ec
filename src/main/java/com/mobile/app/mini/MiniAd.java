/*
 * Shows a text ad bar inside a caller-supplied LinearLayout, fetched from the server as an
 * AsyncTask. The constructor sets up a coloured ViewFlipper that flips every 10 s. execute() runs
 * fetchContent on a worker thread, which keeps the raw reply in content, and onPostExecute calls
 * show, which starts MiniParser on a new thread and attaches the flipper. MiniParser builds one
 * row per ad with the stored colours and posts each row to MiniHandler, which adds it to the
 * flipper on the thread that created this object.
 */
package com.mobile.app.mini;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mobile.app.animation.AnimationPresets;
import com.mobile.app.ad.AdConfig;
import com.mobile.app.listener.VersionToastListener;
import com.mobile.app.utils.GeUtils;

/**
 * Mini广告条通用类.
 */
public class MiniAd extends AsyncTask<Void, Void, Boolean> {
	Context context = null;
	/**
	 * Background colour applied to the flipper in the constructor and to each text row the parser
	 * builds.
	 */
	int backgroundColor;
	/**
	 * Text colour read by MiniParser as it builds each row; rows already built keep the colour
	 * they were given.
	 */
	int textColor;
	ViewFlipper flipper;
	LinearLayout container;
	private int animationType;
	private int offset;
	private AnimationPresets settings = null;

	/**
	 * 构建一个新的广告条组件.
	 * @param context 用于创建该视图的Context对象
	 * @param offset 请求的偏移量, 小于0时取0
	 * @param animationType 切换动画
	 * @param container 将广告条添加到指定的布局中
	 * @param background 背景色
	 * @param foreground 文字颜色
	 */
	public MiniAd(Context context, int offset, int animationType, LinearLayout container, int background, int foreground) {
		super();
		this.context = context;
		this.backgroundColor = background;
		this.textColor = foreground;
		if (offset < 0)
			this.offset = 0;
		else
			this.offset = offset;
		settings = AnimationPresets.getInstance();
		this.container = container;
		flipper = new ViewFlipper(context);
		flipper.setBackgroundColor(backgroundColor);
		flipper.setOnClickListener(new MiniClickListener(this));
		flipper.setOnLongClickListener(new VersionToastListener(context));
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 10000 ms, so each ad row stays on screen for 10 s.
		flipper.setFlipInterval(1000 * 10);
		this.animationType = animationType;
		// Codes 0, 1 and 3 use shared presets and 2 the platform fades; any other value falls back
		// to the push pair, and this bar has no rotation type.
		switch (animationType) {
			case 0:
				flipper.setInAnimation(settings.pushInAnimation);
				flipper.setOutAnimation(settings.pushOutAnimation);
				break;
			case 1:
				flipper.setInAnimation(settings.slideInAnimation);
				flipper.setOutAnimation(settings.slideOutAnimation);
				break;
			case 2:
				flipper.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
				break;
			case 3:
				flipper.setInAnimation(settings.scaleInAnimation);
				flipper.setOutAnimation(settings.scaleOutAnimation);
				break;
			default:
				flipper.setInAnimation(settings.pushInAnimation);
				flipper.setOutAnimation(settings.pushOutAnimation);
		}
		flipper.startFlipping();
	}

	/**
	 * Raw reply, written by fetchContent on the worker thread and read by MiniParser on its own
	 * thread.
	 */
	String content = "";
	/**
	 * Created during construction, so its messages run on the Looper of the thread that built this
	 * object.
	 */
	Handler handler = new MiniHandler(this);

	private Runnable refresher = new MiniParser(this);

	/**
	 * Sends the same kind of request as the interstitial ad but to admini.php, so offset 0 gives
	 * ...admini.php?offset=0& followed by the common parameters. It always returns true, which
	 * leaves empty replies to the parser.
	 */
	protected Boolean fetchContent(Void... mParams) {
		String urlStr = AdConfig.serverUrl + "admini.php?";
		StringBuilder builder = new StringBuilder(urlStr);
		builder.append("offset=").append(offset).append("&").append(AdConfig.commonParams);
		String url = builder.toString();
		content = GeUtils.postForm(context, url, null, null);
		return true;
	}

	/**
	 * 设置切换动画.
	 * @param animationType 动画类型
	 */
	public void setAnimation(int animationType) {
		this.animationType = animationType;
		switch (animationType) {
			case 0:
				flipper.setInAnimation(settings.pushInAnimation);
				flipper.setOutAnimation(settings.pushOutAnimation);
				break;
			case 1:
				flipper.setInAnimation(settings.slideInAnimation);
				flipper.setOutAnimation(settings.slideOutAnimation);
				break;
			case 2:
				flipper.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
				break;
			case 3:
				flipper.setInAnimation(settings.scaleInAnimation);
				flipper.setOutAnimation(settings.scaleOutAnimation);
				break;
			default:
				flipper.setInAnimation(settings.pushInAnimation);
				flipper.setOutAnimation(settings.pushOutAnimation);
		}
	}

	protected void show(Boolean result) {
		if (result) {
			new Thread(refresher).start();
			// The flipper is attached at once while still empty; each row the handler adds later
			// clears the container and attaches the flipper again.
			container.addView(flipper);
		}
	}

	/**
	 * 设置显示的文字颜色.
	 * @param foreground 显示的文字颜色
	 */
	public void setTextColor(int foreground) {
		// Only stored: the flipper and the rows already built are not repainted.
		this.textColor = foreground;
	}

	/**
	 * 设置背景的颜色.
	 * @param background 背景颜色
	 */
	public void setBackgroundColor(int background) {
		// The backgroundColor field is not updated, so rows the parser builds afterwards still use
		// the colour given to the constructor.
		flipper.setBackgroundColor(background);
		if(container != null){
			container.setBackgroundColor(background);
		}
	}

	/**
	 * 设置容器的显示方式.
	 * @param visibility 显示方式
	 */
	public void setContainerVisibility(int visibility) {
		container.setVisibility(visibility);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Runs on the AsyncTask worker thread; the Boolean it returns is passed to onPostExecute.
		return fetchContent(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		show(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

}
