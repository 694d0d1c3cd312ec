/*
 * Lazily created holder of six shared Animation objects, each lasting 500 ms. Push in from one
 * view height below and out to one height above, slide in from one width to the right and out to
 * one width to the left, and scale from and to zero about the centre. Because the same objects are
 * shared, starting one on two views at once ties both views to one animation's timing.
 */
package com.mobile.app.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 广告切换所用的进出动画：推入（自下而上）、滑入（自右向左）、缩放
 */
public class AnimationPresets {
	private static AnimationPresets instance = null;
	private static final int DURATION = 500;

	public Animation pushInAnimation;
	public Animation pushOutAnimation;
	public Animation slideInAnimation;
	public Animation slideOutAnimation;
	public Animation scaleInAnimation;
	public Animation scaleOutAnimation;

	private AnimationPresets() {
		pushInAnimation = timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0));
		pushOutAnimation = timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1));
		slideInAnimation = timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
		slideOutAnimation = timed(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
		scaleInAnimation = timed(new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		scaleOutAnimation = timed(new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
	}

	private static Animation timed(Animation animation) {
		// Sets the duration on the same object and returns it, so each constructor line can assign
		// in one expression.
		animation.setDuration(DURATION);
		return animation;
	}

	public static AnimationPresets getInstance() {
		// The first check skips the lock once the instance exists; the second check inside the
		// lock stops two threads that both saw null from building two instances.
		if (instance == null) {
			synchronized (AnimationPresets.class) {
				if (instance == null)
					instance = new AnimationPresets();
			}
		}
		return instance;
	}
}
