/*
 * Fetches one recommended app from the ad server in the background, parses the reply into a second
 * GESingleInfo and, when asked, shows it in a dialog. Callers configure the task through the
 * chainable openImageLoader and useNormalScreen, and must do so before execute: the background
 * parse copies openImageLoader into the new object, and onPostExecute reads useNormalScreen.
 * doInBackground posts the request and hands the text to analysisInfoJson. On success the parsed
 * object is stored in loadInfos, announced to GEInstance.listenerManager, and passed to
 * showSingleScreen on the UI thread. The same class also serves as the plain holder for the parsed
 * fields.
 */
package com.mobile.app.adinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.listener.VersionToastListener;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.DebugLog;
import com.mobile.app.utils.GeUtils;
import com.mobile.app.utils.ImageUtil;

import org.json.JSONObject;

/*-----------------------------------------------------------------------------
 //描述：  加载单个推荐应用的信息，并以对话框形式展示
 //----------------------------------------------------------------------------*/
public class GESingleInfo extends AsyncTask<Void, Void, Boolean>{
	/**
	 * Used for the request, for drawable loading and for the dialog; showSingleScreen casts it to
	 * Activity.
	 */
	Context context;

	private int softID;
	private String softName;
	private Bitmap softIcon;
	private String softIconURL;
	private String softDownUrl;
	private String softComment;
	private String softVersion;
	private String softSize;
	private int softScore;
	private String softIntroduce;
	private String softPackageName;
	
	private boolean useNormalScreen;//是否使用外圈展示
	/**
	 * Always refers to this instance; openImageLoader and useNormalScreen return it so calls can
	 * be chained.
	 */
	private GESingleInfo geSysInfo;//自身引用，供链式调用返回
	
	/**
	 * Set when a fetch starts and cleared only after a reply parses, so after a failure it stays
	 * true.
	 */
	private boolean isLoadInfoBegin;//是否当前正在加载信息
	private String[] softImageUrl;
	
	private boolean openImageLoader;//是否加载截图图片
	/**
	 * Two slots, matching img1 and img2. They are filled only if openImageLoader was true when
	 * setSoftImage ran.
	 */
	private Drawable[] softImages;
	private ImageUtil imageUtil;
	/**
	 * Holds the parsed entry. The task object's own data fields keep their constructor values, so
	 * callers must read loadInfos or the listener argument, not this instance.
	 */
	private GESingleInfo loadInfos;
	/**
	 * The imgtype value from the server; "1" or "2" selects the screenshot layout in
	 * showSingleScreen.
	 */
	private String imageType;
	
	public GESingleInfo(Context context)
	{
		this.context = context;
		this.geSysInfo = this;
		softID = 0;
		softName = null;
		softIcon = null;
		softIconURL = null;
		softDownUrl = null;
		softComment = null;
		softVersion = null;
		softSize = null;
		softScore = 0;
		softIntroduce = null;
		softPackageName = null;
		useNormalScreen = false;
		openImageLoader = false;
		
		// Both arrays have exactly two slots, one for each screenshot key in the reply.
		softImageUrl = new String[2];
		for(int i = 0; i < softImageUrl.length; ++i)
			softImageUrl[i] = null;
		softImages = new Drawable[2];
		for(int i = 0; i < softImages.length; ++i)
			softImages[i] = null;
		isLoadInfoBegin = false;
		imageUtil = ImageUtil.getInstance();
	}
	
	private void log(String info)
	{
		// Output depends on the shared GEInstance.isOpenTest flag; when it is false nothing is
		// printed, including the full reply text.
		if(GEInstance.isOpenTest)
			DebugLog.logDebug("GESingleInfo", info);
	}
	/**
	 * Returns true only when the reply is non-blank, is not the literal "Null", has status 1 and
	 * carries every expected key. Any missing key, JSON error or other status throws, is logged,
	 * and becomes false. The values of data, "1" and appimage are read with getString and parsed
	 * again, so each may arrive as a nested object or as JSON text.
	 */
	private boolean analysisInfoJson(String jtext)
	{
		boolean isSuccess = true;
		try
		{
			log("content:"+jtext);
			// The literal "Null" counts as empty. A null reply throws NullPointerException at
			// equals, which the catch also turns into false.
			if(jtext.equals("Null") || jtext.trim().length() <= 0 || jtext == null)
				throw new Exception("服务器返回数据为空 content:"+jtext);

			JSONObject jobj = new JSONObject(jtext);
			int status = jobj.getInt("status");
			log("status:"+status);
			// Any status other than 1 is treated as a failure.
			if(!(status == 1)){
				throw new Exception("此应用已被下载过 status:"+status);
			}else{
				JSONObject json = new JSONObject(jobj.getString("data"));
				JSONObject js = new JSONObject(json.getString("1"));
				// A fresh object receives the data, so this task's fields are left untouched.
				// openImageLoader is copied first because setSoftImage checks it.
				GESingleInfo temp = new GESingleInfo(context);
				temp.openImageLoader(openImageLoader);
				temp.setSoftID(js.getInt("appid"));
				temp.setSoftName(js.getString("title"));
				temp.setSoftDownUrl(js.getString("download"));
				temp.setSoftComment(js.getString("recommend"));
				temp.setSoftVersion(js.getString("versionname"));
				// String.valueOf accepts softsize as either a number or a string, so 12.5 and
				// "12.5" both become the text "12.5".
				temp.setSoftSize( String.valueOf(js.get("softsize")) );
				temp.setSoftIntroduce(js.getString("content"));
				temp.setSoftPackageName(js.getString("packagename"));
				temp.setSoftIconURL( js.getString("logo") );
				// Passes the logo URL to imageUtil.loadBitmap here, on the worker thread, before
				// the dialog needs the bitmap.
				temp.setSoftIcon( temp.getSoftIconURL());
				temp.setImageType(js.getString("imgtype"));
				
				//进行软件的截图信息读取
				JSONObject jsImageInfo = new JSONObject(js.getString("appimage"));
				String[] imageUrl = new String[]{
					jsImageInfo.getString("img1"),
					jsImageInfo.getString("img2")
				};
				temp.setSoftImage(imageUrl);
				loadInfos = temp;
				// Listeners are notified from the background thread, before onPostExecute runs.
				GEInstance.listenerManager.notifySingleInfoLoaded(loadInfos);
				isLoadInfoBegin = false;
			}
			isSuccess = true;
		}catch(Exception ex){
			log("analysisJsonException-"+ex.toString());
			isSuccess = false;
		}
		return isSuccess;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isSuccess = false;
		// While the flag is set, this returns false without making a request.
		if(!isLoadInfoBegin){
			isLoadInfoBegin = true;
			String localurl=AdConfig.serverUrl + "adcustomone.php?" + AdConfig.commonParams;
			// Whatever postForm returns goes to the parser, which turns a null, blank or "Null"
			// reply into false.
			String content = GeUtils.postForm(context,localurl, null,null);
			isSuccess = analysisInfoJson(content);
		}
		return isSuccess;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		// The dialog appears only when the parse succeeded and useNormalScreen(true) was set;
		// otherwise callers get the result only through the listener.
		if(result && useNormalScreen)
		{
			try {
				showSingleScreen(loadInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void setImageType(String imageType){
		this.imageType = imageType;
	}
	public String getImageType(){
		return this.imageType;
	}
	public String getSoftComment() {
		return softComment;
	}

	public String getSoftDownUrl() {
		return softDownUrl;
	}

	public int getSoftID() {
		return softID;
	}

	public Bitmap getSoftIcon() {
		return softIcon;
	}

	public String getSoftIconURL() {
		return softIconURL;
	}

	public Drawable[] getSoftImage() {
		// Returns null when neither screenshot loaded, which covers every case where
		// openImageLoader was off. If only one loaded, the array comes back with one null slot.
		if(softImages[0] == null && softImages[1] == null) {
			log("示例公司:获取自定义图片失败");
			return null;
		}
		return softImages;
	}

	public String getSoftIntroduce() {
		return softIntroduce;
	}

	public String getSoftName() {
		return softName;
	}

	public String getSoftPackageName() {
		return softPackageName;
	}

	public int getSoftScore() {
		return softScore;
	}

	public String getSoftSize() {
		return softSize;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * Takes effect only if called before setSoftImage; returns this instance for chaining.
	 */
	public GESingleInfo openImageLoader(boolean openImageLoader) {
		this.openImageLoader = openImageLoader;
		return geSysInfo;
	}
	public String setSoftComment(String softComment) {
		this.softComment = softComment;
		return softComment;
	}


	public String setSoftDownUrl(String softDownUrl) {
		this.softDownUrl = softDownUrl;
		return softDownUrl;
	}

	public int setSoftID(int softID) {
		this.softID = softID;
		return softID;
	}

	/**
	 * Takes a URL, stores the Bitmap that imageUtil.loadBitmap returns for it, and returns the URL
	 * rather than the Bitmap.
	 */
	public String setSoftIcon(String softIcon) {
		this.softIcon = imageUtil.loadBitmap(null, null, softIcon);
		return softIcon;
	}

	public void setSoftIconURL(String softIconURL) {
		this.softIconURL = softIconURL;
	}

	/**
	 * Keeps the URLs and, when openImageLoader is on, loads each one into the matching softImages
	 * slot. At most two URLs fit, because a third index is past the end of softImages.
	 */
	public String[] setSoftImage(String[] softImage) {
		this.softImageUrl = softImage;
		if(openImageLoader)
		{
			for(int i=0; i<softImage.length; ++i){
				log(softImage[i]);
				softImages[i] = imageUtil.loadDrawable(null, null, softImage[i]);
			}
		}
		return softImage;
	}

	public String setSoftIntroduce(String softIntroduce) {
		this.softIntroduce = softIntroduce;
		return softIntroduce;
	}

	public String setSoftName(String softName) {
		this.softName = softName;
		return softName;
	}

	public String setSoftPackageName(String softPackageName) {
		this.softPackageName = softPackageName;
		return softPackageName;
	}

	public int setSoftScore(int softScore) {
		this.softScore = softScore;
		return softScore;
	}

	public String setSoftSize(String softSize) {
		this.softSize = softSize;
		return softSize;
	}

	public String setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
		return softVersion;
	}

	/**
	 * Decides whether onPostExecute opens the dialog; returns this instance for chaining.
	 */
	public GESingleInfo useNormalScreen(boolean useNormalScreen) {
		this.useNormalScreen = useNormalScreen;
		return geSysInfo;
	}

	/**
	 * Builds the dialog for info in code. A header holds the icon, a marquee title, a size line
	 * and the download button, and a white scroll area below holds the comment, the introduction
	 * and one of two screenshot layouts. Needs an Activity context and must be called on the UI
	 * thread.
	 */
	public void showSingleScreen(GESingleInfo info)
	{
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		
		// The content is half the screen in each direction; for example, a 1080x1920 display gives
		// 540x960.
		int singlewidth =(int) (displayWidth * 0.5);
		int singleHeight =(int) (displayHeight * 0.5);
		LinearLayout singleview = new LinearLayout(context);
		singleview.setOrientation(LinearLayout.VERTICAL);
		LayoutParams sp = new LayoutParams(singlewidth, singleHeight);
		singleview.setLayoutParams(sp);

		RelativeLayout rl_out = new RelativeLayout(context);
		rl_out.setBackgroundDrawable(ImageUtil.getInstance().loadDrawable(context, "ge_info_head.9.png", null));
		LinearLayout.LayoutParams lp_out = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rl_out.setLayoutParams(lp_out);
		
		Button btn_down = new Button(context);
		// These IDs only anchor the RelativeLayout rules below, so the three must stay distinct
		// within rl_out.
		final int DOWNLOAD_BTN_ID = 50502;
		btn_down.setId(DOWNLOAD_BTN_ID);
		btn_down.setPadding(5, 5, 5, 5);
		Drawable d1 = ImageUtil.getInstance().loadDrawable(context, "ge_info_down_pressed.png", null);
		Drawable d2  = ImageUtil.getInstance().loadDrawable(context, "ge_info_down.png", null);
		Drawable drawable = ImageUtil.getInstance().createStateDrawable(d1, d2);
		btn_down.setBackgroundDrawable(drawable);
		btn_down.setText("免费下载");
		btn_down.setTextColor(Color.BLACK);
		btn_down.setTextSize(17);
		RelativeLayout.LayoutParams btnlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnlp.rightMargin = imageUtil.dpToPx(context, 5);
		btnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		btnlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl_out.addView(btn_down, btnlp);
		
		ImageView logo = new ImageView(context);
		final int ICON_ID = 50503;
		logo.setId(ICON_ID);
		logo.setContentDescription("示例公司");
		logo.setScaleType(ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageUtil.dpToPx(context, 60), imageUtil.dpToPx(context, 60));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.setMargins(5, 10, 0, 10);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl_out.addView(logo, rlp);

		TextView singletext = new TextView(context);
		final int TITLE_ID = 50504;
		singletext.setId(TITLE_ID);
		singletext.setText( info.getSoftName() + " V" +info.getSoftVersion());
		// A marquee scrolls only when single line, focus and horizontal scrolling are all set; a
		// repeat limit of -1 repeats it without end.
		singletext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		singletext.setMarqueeRepeatLimit(-1);
		singletext.setSingleLine(true);
		singletext.setFocusable(true);
		singletext.setFocusableInTouchMode(true);
		singletext.setHorizontallyScrolling(true);
		singletext.setTextSize(20);
		singletext.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams textrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textrlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textrlp.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		// The title fills the space between icon and button, so a long name scrolls instead of
		// running under the button.
		textrlp.addRule(RelativeLayout.LEFT_OF, DOWNLOAD_BTN_ID);
		textrlp.setMargins(5, 10, 5, 0);
		rl_out.addView(singletext, textrlp);

		LinearLayout ll1 = new LinearLayout(context);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		lr.addRule(RelativeLayout.BELOW, TITLE_ID);
		lr.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		lr.setMargins(5, 2, 0, 5);
		rl_out.addView(ll1, lr);
		
		TextView tt1= new TextView(context);
		tt1.setTextColor(Color.WHITE);
		tt1.setTextSize(15);
		tt1.setText("大小：");
		tt1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ll1.addView(tt1);
		
		TextView tt2 = new TextView(context);
		// "M" is appended to the server value, so "12.5" is shown as "12.5M".
		tt2.setText(info.getSoftSize() + "M");
		tt2.setTextColor(Color.WHITE);
		tt2.setTextSize(15);
		tt2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ll1.addView(tt2);
		
		singleview.addView(rl_out);
		
		//---ScrollView ---
		ScrollView sv = new ScrollView(context);
		sv.setBackgroundColor(Color.WHITE);
		sv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		singleview.addView(sv);
		
		LinearLayout sv_ll = new LinearLayout(context);
		sv_ll.setOrientation(LinearLayout.VERTICAL);
		sv_ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		sv.addView(sv_ll);
		
		LinearLayout ll11 = new LinearLayout(context);
		ll11.setOrientation(LinearLayout.VERTICAL);
		ll11.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		sv_ll.addView(ll11);
		
		TextView mc = new TextView(context);
		mc.setTextColor(Color.BLACK);
		mc.setGravity(Gravity.CENTER);
		mc.setText(info.getSoftComment());
		mc.setOnLongClickListener(new VersionToastListener(context));
		
		LinearLayout.LayoutParams lph = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lph.setMargins(10, 10, 0, 10);
		ll11.addView(mc, lph);

		LinearLayout ll2 = new LinearLayout(context);
		ll2.setBackgroundColor(Color.GRAY);
		ll2.setOrientation(LinearLayout.VERTICAL);
		ll2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		sv_ll.addView(ll2);

		TextView tv1 = new TextView(context);
		tv1.setTextSize(17);
		tv1.setTextColor(Color.BLACK);
		tv1.setText("内容简介");
		tv1.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, 5, 0, 5);
		lp1.gravity = Gravity.CENTER_HORIZONTAL;
		ll2.addView(tv1, lp1);
		
		TextView tts = new TextView(context);
		tts.setTextColor(Color.BLACK);
		tts.setText(info.getSoftIntroduce());
		
		LinearLayout.LayoutParams ttsp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ttsp.setMargins(10, 10, 10, 10);
		sv_ll.addView(tts, ttsp);
		
		LinearLayout ll3 = new LinearLayout(context);
		ll3.setBackgroundColor(Color.GRAY);
		ll3.setOrientation(LinearLayout.VERTICAL);
		ll3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		sv_ll.addView(ll3);
		
		TextView tv2 = new TextView(context);
		tv2.setGravity(Gravity.CENTER);
		tv2.setTextColor(Color.BLACK);
		tv2.setTextSize(17);
		tv2.setText("截图");
		LinearLayout.LayoutParams ltv2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ltv2.gravity = Gravity.CENTER_HORIZONTAL;
		ltv2.setMargins(0, 5, 0, 5);
		tv2.setLayoutParams(ltv2);
		ll3.addView(tv2);
		
		LinearLayout ll4 = new LinearLayout(context);
		ll4.setOrientation(LinearLayout.HORIZONTAL);
		ll4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		sv_ll.addView(ll4);
		
		// All four screenshot views start out GONE; below, only the pair chosen by imgtype is made
		// visible.
		final ImageView screen1 = new ImageView(context);
		screen1.setVisibility(View.GONE);
		screen1.setContentDescription("示例公司");
		// A weight of 1 on both views splits the horizontal row evenly between them.
		LinearLayout.LayoutParams scp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		scp1.setMargins(10, 10, 10, 10);
		ll4.addView(screen1, scp1);	

		final ImageView screen2 = new ImageView(context);
		screen2.setVisibility(View.GONE);
		screen2.setContentDescription("示例公司");
		LinearLayout.LayoutParams scp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		scp2.setMargins(0, 10, 10, 10);
		ll4.addView(screen2, scp2);
		
		LinearLayout ll5 = new LinearLayout(context);
		ll5.setOrientation(LinearLayout.VERTICAL);
		ll5.setGravity(Gravity.CENTER_HORIZONTAL);
		ll5.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		sv_ll.addView(ll5);
		
		final ImageView screen3 = new ImageView(context);
		screen3.setVisibility(View.GONE);
		screen3.setContentDescription("示例公司");
		LinearLayout.LayoutParams scp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		scp3.setMargins(10, 10, 10, 0);
		ll5.addView(screen3, scp3);

		final ImageView screen4 = new ImageView(context);
		screen4.setVisibility(View.GONE);
		screen4.setContentDescription("示例公司");
		LinearLayout.LayoutParams scp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		scp4.setMargins(10, 10, 10, 10);
		ll5.addView(screen4, scp4);
		
		Drawable[] imageDrawable = info.getSoftImage();
		Bitmap melogo = info.getSoftIcon();
		String type = info.getImageType();
		final ImageView[] imageView;
		// imgtype "1" picks the side-by-side pair in ll4, and "2" picks the stacked pair in ll5.
		if(type.equals("1")){
			imageView = new ImageView[] {screen1, screen2};
		}else if(type.equals("2")){
			imageView = new ImageView[] {screen3, screen4};
		}else{
			imageView = null;
		}
		
		// If only one screenshot loaded, that image is used for both views. Another imgtype shows
		// no screenshots.
		if(imageDrawable != null && imageView != null){
			if(imageDrawable[0] != null && imageView != null){
				imageView[0].setBackgroundDrawable(imageDrawable[0]);
			}else if(imageDrawable[1] != null){
				imageView[0].setBackgroundDrawable(imageDrawable[1]);
			}
			
			if(imageDrawable[1] != null && imageView != null){
				imageView[1].setBackgroundDrawable(imageDrawable[1]);
			}else if(imageDrawable[0] != null){
				imageView[1].setBackgroundDrawable(imageDrawable[0]);
			}
		}
		// When no icon loaded, the logo uses the AdConfig.downloadIcon resource instead.
		if(melogo == null){
			logo.setBackgroundDrawable(context.getResources().getDrawable(AdConfig.downloadIcon));
		}else{
			logo.setImageBitmap(melogo);
		}
		
		
		if(imageView != null){
			imageView[0].setVisibility(View.VISIBLE);
			imageView[1].setVisibility(View.VISIBLE);
		}
		//---end ScrollView ---
		btn_down.setOnClickListener(new SingleDownloadClickListener(this, melogo, info));
		//bulid screen--解析回来的界面显示窗体
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		// Zero spacing on all sides keeps the dialog's default padding away from singleview.
		dlg.setView(singleview, 0, 0, 0, 0);
		dlg.setCanceledOnTouchOutside(false);//设置点击窗体以外的部分不消失
		dlg.show();
	}
	
}
