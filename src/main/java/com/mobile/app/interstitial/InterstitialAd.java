/*
 * Shows a rotating strip of image ads inside a caller-supplied LinearLayout, fetched from the
 * server as an AsyncTask. The constructor builds a ViewFlipper that changes view every 30 s with
 * the chosen transition. execute() then runs fetchContent on a worker thread, which keeps the raw
 * reply in content. onPostExecute calls show, which starts InterstitialParser on a new thread. The
 * parser reads content and posts each ImageView it builds to InterstitialHandler, which adds it to
 * the flipper on the thread that created this object, while the click listener and handler reach
 * into the package-private flipper, container and context fields.
 */
package com.mobile.app.interstitial;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mobile.app.animation.AnimationPresets;
import com.mobile.app.animation.RotateAnimation3D;
import com.mobile.app.ad.AdConfig;
import com.mobile.app.listener.VersionToastListener;
import com.mobile.app.utils.GeUtils;

public class InterstitialAd extends AsyncTask<Void, Void, Boolean> {
	Context context = null;
	ViewFlipper flipper = null;
	LinearLayout container = null;
	/**
	 * Transition code 0 to 4, set in the constructor or setAnimation; show reads it to decide
	 * whether to keep the flipper's running animation.
	 */
	private int animationType;
	/**
	 * Request offset sent as the offset query parameter; a negative value passed in is stored as
	 * 0.
	 */
	private int offset;
	private AnimationPresets settings = null;
	
	public InterstitialAd(Context context, int offset, int animationType, LinearLayout container) {
		super();
		this.context = context;
		
		settings = AnimationPresets.getInstance();
		if (offset < 0)
			this.offset = 0;
		else
			this.offset = offset;
		flipper = new ViewFlipper(context);
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		flipper.setOnClickListener(new InterstitialClickListener(this));
		flipper.setOnLongClickListener(new VersionToastListener(context));
		// 30000 ms, so each ad stays on screen for 30 s before the flipper moves to the next
		// child.
		flipper.setFlipInterval(30000);
		this.container=container;
		this.animationType=animationType;
		// Codes 0, 1 and 3 use shared presets, 2 uses the platform fade pair and 4 rotates the
		// whole flipper; any other value falls back to the push pair used by 0.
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
				flipper.setInAnimation(AnimationUtils.loadAnimation(context,
						android.R.anim.fade_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						android.R.anim.fade_out));
				break;
			case 3:
				flipper.setInAnimation(settings.scaleInAnimation);
				flipper.setOutAnimation(settings.scaleOutAnimation);				
				break;
			case 4:
				 // With no in or out animations the children swap instantly, and the only visible
				 // movement is the 3D rotation started on the flipper below.
				 flipper.setInAnimation(null);
				 flipper.setOutAnimation(null);
				 RotateAnimation3D animation3D =new RotateAnimation3D(0,360,20,true,flipper);
			        animation3D.setDuration(2000);     
			        // The first turn starts 28 s after the animation begins and lasts 2 s, so it
			        // ends at 28 + 2 = 30 s, the moment of the first flip.
			        animation3D.setStartOffset(1000*28);  
			        animation3D.setRepeatMode(Animation.REVERSE);
			        animation3D.setRepeatCount(Animation.INFINITE);
			        animation3D.setInterpolator(new DecelerateInterpolator());
			        
			        flipper.startAnimation(animation3D);  
				break;
				
			default:
				flipper.setInAnimation(settings.pushInAnimation);
				flipper.setOutAnimation(settings.pushOutAnimation);
		}
		// Flipping starts while the flipper still has no children; views arrive later through the
		// handler, which starts flipping again.
		flipper.startFlipping();
	}
	
	/**
	 * Raw server reply, written by fetchContent on the worker thread and read by
	 * InterstitialParser on its own thread; it starts empty.
	 */
	String content = "";
	

	/**
	 * Created while the constructor runs, so this handler is bound to the Looper of the thread
	 * that builds this object, and its messages are handled there.
	 */
	Handler handler = new InterstitialHandler(this);
	private Runnable refresher = new InterstitialParser(this);

	/**
	 * Builds serverUrl + "adinteractive.php?offset=N&" + commonParams, so offset 3 gives
	 * ...adinteractive.php?offset=3& followed by the common parameters. It returns true whatever
	 * the reply, so an empty or failed reply is only caught later by the parser.
	 */
	protected Boolean fetchContent(Void... mParams) {
		String urlStr = AdConfig.serverUrl + "adinteractive.php?";
		StringBuilder builder = new StringBuilder(urlStr);
		builder.append("offset=").append(offset).append("&").append(
				AdConfig.commonParams);
		String url = builder.toString();
		content = GeUtils.postForm(context, url, null, null);
		return true;
	}

	public void setAnimation(int animationType) {
		this.animationType=animationType;
		flipper.setAnimationCacheEnabled(false);
		
		// Uses the same mapping as the constructor; case 4 replaces the transitions with a new
		// endless rotation of the flipper.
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
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_out));
			break;
		case 3:
			flipper.setInAnimation(settings.scaleInAnimation);
			flipper.setOutAnimation(settings.scaleOutAnimation);
			break;
		case 4:
			 flipper.setInAnimation(null);
			 flipper.setOutAnimation(null);
			
			 RotateAnimation3D animation3D =new RotateAnimation3D(0,360,20,true,flipper);
		        animation3D.setDuration(2000);     
		        animation3D.setStartOffset(1000*28);  
		        animation3D.setRepeatMode(Animation.REVERSE);
		        animation3D.setRepeatCount(Animation.INFINITE);  
		        
		        
		        flipper.startAnimation(animation3D);  
			break;

		default:
			flipper.setInAnimation(settings.pushInAnimation);
			flipper.setOutAnimation(settings.pushOutAnimation);
		}
	}

	protected void show(Boolean result) {
		if (result){
			
				// Clearing the flipper's animation would stop the rotation used by type 4, so it
				// is cleared only for the other types.
				if (animationType!=4)
					flipper.clearAnimation();
				// Parsing and image loading run on a new thread, and the results come back through
				// handler.
				new Thread(refresher).start();
			
		}
	}
	
	public void setContainerVisibility(int visibility){
		container.setVisibility(visibility);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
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
