/*
 * Shows a pushed app ad as a dialog built entirely in code, on top of a bare progress-bar screen.
 * When the list switch is on, onCreate hands off to GEInstance.loadListAd. Otherwise it copies the
 * app details from the launching intent's extras, loads the two screenshot drawables and calls
 * showAdDialog. showAdDialog lays out a title bar (icon, scrolling name and version, size,
 * download button) over a scrolling body (recommendation, introduction, screenshots). The download
 * button's AdClickListener reads softName, softComm, softUrl, packageName and softId back from
 * this activity, so those fields must be filled before the dialog is shown.
 */
package com.mobile.app.adpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.listener.VersionToastListener;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.ImageUtil;

public class GELaunchNotify extends Activity {

	/**
	 * Read by AdClickListener; stays 0 when the intent carries no softID extra.
	 */
	int softId;

	// 返回应用各个参数信息接口
	String packageName; // 包名
	/**
	 * softName, softComm, softUrl and packageName have package access because AdClickListener
	 * reads them directly.
	 */
	String softName; // 标题
	private String iconUrl; // icon——url
	String softComm; // 推荐理由
	String softUrl; // 下载地址
	private String softVersion; // 版本号
	private String softSize; // 大小
	private String softIntroduce; // 内容详细介绍
	/**
	 * Only "1" or "2" make showAdDialog show screenshots; any other value, including null, leaves
	 * them hidden.
	 */
	private String imageType; // 图片类型 1横幅 2竖幅
	/**
	 * Both arrays hold two slots matched by index: images[i] is loaded from imageUrls[i].
	 */
	private String imageUrls[] = new String[2]; // 图片url
	private Drawable images[] = new Drawable[2]; // 图片
	private AlertDialog dialog = null;

	private ImageUtil imageLoader = ImageUtil.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The spinner is the activity's only content; the ad itself appears as a dialog above it.
		ProgressBar progressBar = new ProgressBar(this);
		setContentView(progressBar);
		// 列表开关判断
		if (!GEInstance.isOpenList) {
			// Requires extras on the intent: with none, getExtras() returns null and reading from
			// it throws a NullPointerException.
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();

			// 返回app各个json参数
			iconUrl = bundle.getString("iconUrl");
			softName = bundle.getString("softName");
			softComm = bundle.getString("softComm");// 推荐理由
			softUrl = bundle.getString("softUrl");
			packageName = bundle.getString("packageName");
			// Read from the intent rather than the bundle, with 0 as the default when the extra is
			// absent.
			softId = intent.getIntExtra("softID", 0);
			softVersion = bundle.getString("softVersion");
			softSize = bundle.getString("softSize");
			softIntroduce = bundle.getString("softIntroduce");
			imageType = bundle.getString("imageType");
			imageUrls[0] = bundle.getString("softImageUrl1");
			imageUrls[1] = bundle.getString("softImageUrl2");
			// 加载图片
			for (int i = 0; i < imageUrls.length; i++) {
				// Filled before showAdDialog runs; an entry that comes back null is handled by the
				// fallback logic there.
				images[i] = imageLoader.loadDrawable(null, null, imageUrls[i]);// 加载图片
			}

			showAdDialog();
		}

		else {
			// With the list switch on, no dialog is shown and the progress spinner stays as the
			// screen content.
			GEInstance.getInstance().loadListAd();
		}

	}

	/**
	 * Builds the ad view tree in code and shows it in an AlertDialog. It reads the fields set in
	 * onCreate, so it must run after them. Screenshot slots are chosen by imageType and filled
	 * from images, with each slot falling back to the other drawable.
	 */
	public void showAdDialog() {

		Display display = this.getWindowManager().getDefaultDisplay();
		// Half of each screen dimension in pixels, truncated: a 1080x1920 display gives 540x960.
		int dialogWidth = (int) (display.getWidth() * 0.5);
		int dialogHeight = (int) (display.getHeight() * 0.5);

		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		// 设置LinearLayout的宽高
		LayoutParams containerParams = new LayoutParams(dialogWidth, dialogHeight);

		container.setLayoutParams(containerParams);
		// 按钮图标id标识
		int AD_TITLE_ID = 50504;
		// These ids exist only so RelativeLayout rules (RIGHT_OF, LEFT_OF, BELOW) can reference
		// siblings inside the title, so they must differ from each other.
		int DOWNLOAD_BTN_ID = 50502;
		int ICON_ID = 50503;
		// Raw pixel margins, unlike the dp-converted sizes used for the button margin and the
		// icon.
		float top = 5;
		float left = 5;

		// 广告title
		RelativeLayout title = new RelativeLayout(this); // 设置相对布局用于大标题
		Drawable icontitle = ImageUtil.getInstance().loadDrawable(this, "ge_info_head.9.png", null);
		title.setBackgroundDrawable(icontitle);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(titleParams);

		Button download = new Button(this);
		download.setId(DOWNLOAD_BTN_ID);
		download.setPadding(5, 5, 5, 5);
		Drawable buttonselect = ImageUtil.getInstance().loadDrawable(this, "ge_info_down_pressed.png", null);
		Drawable buttonnormal = ImageUtil.getInstance().loadDrawable(this, "ge_info_down.png", null);
		// The pressed image is passed first and the normal one second.
		download.setBackgroundDrawable(ImageUtil.getInstance().createStateDrawable(buttonselect, buttonnormal));
		download.setText("免费下载");
		download.setTextColor(Color.BLACK);
		download.setTextSize(17);
		RelativeLayout.LayoutParams download_btn_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		download_btn_params.rightMargin = imageLoader.dpToPx(this, 5);
		// Pinned to the right edge and centred vertically; the title text is then laid out to the
		// left of it.
		download_btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		download_btn_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		title.addView(download, download_btn_params);

		// 广告小图标
		ImageView adicon = new ImageView(this);
		adicon.setId(ICON_ID);
		adicon.setContentDescription("示例工作室");
		adicon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 60dp converted to pixels, so the icon keeps its physical size across screen densities.
		int adIconWidth = imageLoader.dpToPx(this, 60);
		int adIconHeight = imageLoader.dpToPx(this, 60);
		RelativeLayout.LayoutParams IconParams = new RelativeLayout.LayoutParams(adIconWidth, adIconHeight);
		IconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		IconParams.setMargins((int) left, 10, 0, 10);
		IconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		title.addView(adicon, IconParams);

		// title文字
		TextView adtitle = new TextView(this);
		adtitle.setId(AD_TITLE_ID);
		// String concatenation turns a missing name or version into the text "null", e.g. "Foo
		// V1.2" or "Foo Vnull".
		adtitle.setText(softName + " " + "V" + softVersion);
		// 设置maruqee
		adtitle.setEllipsize(TruncateAt.MARQUEE);
		// -1 repeats the marquee indefinitely; TextView scrolls only while focused or selected,
		// hence the focus settings below.
		adtitle.setMarqueeRepeatLimit(-1);
		adtitle.setSingleLine(true);
		adtitle.setFocusable(true);
		adtitle.setFocusableInTouchMode(true);
		adtitle.setHorizontallyScrolling(true);
		adtitle.setTextSize(20);
		adtitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams titleFontParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleFontParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		// RIGHT_OF and LEFT_OF squeeze the MATCH_PARENT width between icon and button, so a long
		// name scrolls instead of overlapping them.
		titleFontParams.addRule(RelativeLayout.RIGHT_OF,ICON_ID);
		titleFontParams.addRule(RelativeLayout.LEFT_OF,DOWNLOAD_BTN_ID);
		titleFontParams.setMargins((int) left, 10, (int) left, 0);
		title.addView(adtitle, titleFontParams);

		// 大小name文字
		LinearLayout sizelayout = new LinearLayout(this);
		sizelayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams sizelayoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizelayoutparams.addRule(RelativeLayout.BELOW, AD_TITLE_ID);
		sizelayoutparams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		sizelayoutparams.setMargins((int) left, 2, 0, (int) top);
		title.addView(sizelayout, sizelayoutparams);
		// p大小textview
		TextView sizename = new TextView(this);
		sizename.setTextColor(Color.WHITE);
		sizename.setTextSize(15);
		sizename.setText("大小：");
		LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		sizename.setLayoutParams(tvparams);
		sizelayout.addView(sizename);
		TextView size = new TextView(this);
		// Appends the unit directly: a softSize of "12.5" shows as "12.5M", and a null size shows
		// "nullM".
		size.setText(softSize + "M");
		size.setTextColor(Color.WHITE);
		size.setTextSize(15);
		LinearLayout.LayoutParams sizeparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		size.setLayoutParams(sizeparams);
		sizelayout.addView(size);

		// Added first, so the title sits above the scrolling body in the vertical container.
		container.addView(title);

		// ScrollView
		ScrollView pictures = new ScrollView(this);
		pictures.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams pictureslayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pictures.setLayoutParams(pictureslayoutParams);
		container.addView(pictures);

		// ScrollView内包含一个linearlayout
		LinearLayout picotherlayout = new LinearLayout(this);
		picotherlayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		picotherlayout.setLayoutParams(otherParams);
		// A ScrollView accepts only one direct child, so every body section is added to this inner
		// layout.
		pictures.addView(picotherlayout);

		LinearLayout layoutcomm = new LinearLayout(this); // 宣传语Layout
		layoutcomm.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams commlayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutcomm.setLayoutParams(commlayout);
		picotherlayout.addView(layoutcomm);

		TextView comm = new TextView(this);
		comm.setTextColor(Color.BLACK);
		comm.setGravity(Gravity.CENTER);
		comm.setText(softComm);
		comm.setOnLongClickListener(new VersionToastListener(this));
		LinearLayout.LayoutParams align = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		align.setMargins(10, 10, 0, 10);
		layoutcomm.addView(comm, align);// 加入Layout

		LinearLayout contentslayout = new LinearLayout(this); // 内容简介标题Layout
		contentslayout.setBackgroundColor(Color.GRAY);
		contentslayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentslayout.setLayoutParams(contentsParams);

		picotherlayout.addView(contentslayout);

		TextView contentsjianjie = new TextView(this);
		contentsjianjie.setTextSize(17);
		contentsjianjie.setTextColor(Color.BLACK);
		contentsjianjie.setText("内容简介");
		contentsjianjie.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams scrinotparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scrinotparams.setMargins(0, 5, 0, 5);
		scrinotparams.gravity = Gravity.CENTER_HORIZONTAL;

		contentslayout.addView(contentsjianjie, scrinotparams);

		TextView contents = new TextView(this);
		contents.setTextColor(Color.BLACK);
		contents.setText(softIntroduce);
		LinearLayout.LayoutParams contentsParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentsParams2.setMargins(10, 10, 10, 10);
		// Added straight to the body rather than inside the grey header above it, so the
		// introduction text sits on the white scroll background.
		picotherlayout.addView(contents, contentsParams2);

		LinearLayout scrinotlayout = new LinearLayout(this); // 存放截图textview
		scrinotlayout.setBackgroundColor(Color.GRAY);
		scrinotlayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams scrshotsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scrinotlayout.setLayoutParams(scrshotsParam);
		picotherlayout.addView(scrinotlayout);

		TextView scrinot = new TextView(this); // 截图
		scrinot.setGravity(Gravity.CENTER);
		scrinot.setTextColor(Color.BLACK);
		scrinot.setTextSize(17);
		scrinot.setText("截图");
		LinearLayout.LayoutParams scrinotparams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		scrinotparams2.gravity = Gravity.CENTER_HORIZONTAL;
		scrinotparams2.setMargins(0, 5, 0, 5);
		scrinot.setLayoutParams(scrinotparams2);

		scrinotlayout.addView(scrinot);

		LinearLayout scrShots = new LinearLayout(this);
		scrShots.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams scrShotsparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scrShots.setLayoutParams(scrShotsparam);
		// Horizontal row for imageType "1": the two images share the width equally, each with
		// weight 1.
		picotherlayout.addView(scrShots);

		// 两张图0,0与0,1
		ImageView scfirst = new ImageView(GELaunchNotify.this);
		// All four screenshot views start GONE, and only the pair chosen by imageType is made
		// visible later.
		scfirst.setVisibility(View.GONE);
		scfirst.setContentDescription("示例工作室");
		LinearLayout.LayoutParams scfirstparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		scfirstparam.setMargins(10, 10, 10, 10);
		scrShots.addView(scfirst, scfirstparam);
		ImageView scsecond = new ImageView(GELaunchNotify.this);
		scsecond.setVisibility(View.GONE);
		scsecond.setContentDescription("示例工作室");
		LinearLayout.LayoutParams scsecondparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		scsecondparam.setMargins(0, 10, 10, 10);
		scrShots.addView(scsecond, scsecondparam);

		// 竖排两张图
		LinearLayout screenShots = new LinearLayout(this);
		screenShots.setOrientation(LinearLayout.VERTICAL);
		screenShots.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams screenShotsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		screenShots.setLayoutParams(screenShotsParam);
		// Vertical stack for imageType "2"; both the row and the stack stay in the layout, but the
		// unused one keeps its views hidden.
		picotherlayout.addView(screenShots);
		// 竖排两张图0,0与1,0
		ImageView screenfirst = new ImageView(GELaunchNotify.this);
		screenfirst.setVisibility(View.GONE);
		screenfirst.setContentDescription("示例工作室");
		LinearLayout.LayoutParams sfirstparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		sfirstparam.setMargins(10, 10, 10, 0);
		screenShots.addView(screenfirst, sfirstparam);
		ImageView screensecond = new ImageView(GELaunchNotify.this);
		screensecond.setVisibility(View.GONE);
		LinearLayout.LayoutParams screensecondparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		screensecond.setContentDescription("示例工作室");
		screensecondparam.setMargins(10, 10, 10, 10);
		screenShots.addView(screensecond, screensecondparam);

		// 加载图片
		ImageView secondShot = null;
		Drawable[] myDrawable = images;
		ImageView firstShot = null;
		// A null result selects the bundled download icon below, and null is also what
		// AdClickListener then receives.
		Bitmap iconBitmap = ImageUtil.getInstance().loadBitmap(null, null, iconUrl);// 加载小icon
		String imageType = this.imageType;
		// 判断图片类型，其他类型（或没有类型）不显示截图
		if ("1".equals(imageType)) {
			firstShot = scfirst;
			secondShot = scsecond;
		}

		else if ("2".equals(imageType)) {
			secondShot = screensecond;
			firstShot = screenfirst;
		}
		// 设置图片
		if (myDrawable != null && firstShot != null) {
			if (myDrawable[0] != null && firstShot != null) {
				firstShot.setBackgroundDrawable(myDrawable[0]);
			} else {
				if (myDrawable[1] != null) {
					firstShot.setBackgroundDrawable(myDrawable[1]);
				}
			}
			if (myDrawable[1] != null && secondShot != null) {
				secondShot.setBackgroundDrawable(myDrawable[1]);
			} else {
				if (myDrawable[0] != null) {
					secondShot.setBackgroundDrawable(myDrawable[0]);
				}
			}
		}
		if (iconBitmap == null) {
			// Resource id from AdConfig, the same one PushFetchTask uses as the notification icon.
			adicon.setBackgroundDrawable(this.getResources().getDrawable(AdConfig.downloadIcon));

		} else {
			adicon.setImageBitmap(iconBitmap);
		}

		// 设置图片显示。
		if (firstShot != null) {
			firstShot.setVisibility(View.VISIBLE);
			secondShot.setVisibility(View.VISIBLE);
		}

		// The activity is passed twice: as the source of the ad fields and as the Context for the
		// task.
		download.setOnClickListener(new AdClickListener(this, this, iconBitmap));

		// 新建一个dialog
		AlertDialog alertdialog = new AlertDialog.Builder(this).create();
		// Zero spacing on all sides lets the container fill the dialog's content area.
		alertdialog.setView(container, 0, 0, 0, 0);
		// Outside taps do not dismiss the dialog; the back key still cancels it because the dialog
		// stays cancelable.
		alertdialog.setCanceledOnTouchOutside(false);
		alertdialog.show();
	}

	/**
	 * This and the lifecycle overrides below only delegate to the superclass and add no behaviour.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
