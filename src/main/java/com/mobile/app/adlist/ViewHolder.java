/*
 * Builds one list row in code and keeps references to the parts the adapter fills in. The root
 * holds a horizontal row and a 2dp white strip below it. The row holds a 48dp icon next to a
 * vertical column, in which the name sits left of the action button with the description
 * underneath. Sizes and images go through the activity's drawableLoader, so buildLayout must have
 * set it before the first row is made.
 */
package com.mobile.app.adlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	final GEList activity;

	/**
	 * Returned to the ListView as the row view and tagged with this holder, so recycled rows can
	 * find their parts.
	 */
	RelativeLayout root;

	/**
	 * Has a pressed-state background. Its click listener is set on each bind, and it is made
	 * non-focusable there so the button and row both receive taps.
	 */
	LinearLayout row;

	/**
	 * Its label and listener change on every bind, depending on install state and the score
	 * switch.
	 */
	Button actionButton;
	ImageView icon;
	TextView nameView;
	TextView descView;

	/**
	 * The context is passed apart from the activity, and the adapter passes the same GEList for
	 * both.
	 */
	public ViewHolder(GEList _activity, Context context) {
		this.activity = _activity;
		// Pixel values for 5dp and 10dp, reused for margins and padding below.
		int spc5 = this.activity.drawableLoader.dpToPx(context, 5);
		int spc10 = this.activity.drawableLoader.dpToPx(context, 10);

		this.root = new RelativeLayout(context);
		this.root.setId(90905);
		// A ListView expects its rows to carry AbsListView layout params, hence this type rather
		// than plain ViewGroup params.
		this.root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		this.row = new LinearLayout(context);
		this.row.setId(90906);
		// The icon sits left of the text column.
		this.row.setOrientation(LinearLayout.HORIZONTAL);
		Drawable normal = this.activity.drawableLoader.loadDrawable(context, "ge_list_bg_unpressed.9.png", null);
		Drawable selected = this.activity.drawableLoader.loadDrawable(context, "ge_list_bg_pressed.9.png", null);
		// The pressed image is passed first and the normal one second, the order the helper is
		// also given in GEList.
		this.row.setBackgroundDrawable(this.activity.drawableLoader.createStateDrawable(selected, normal));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margins are 5dp on the left, top and right, and 0 at the bottom, where the white
		// strip below gives the spacing.
		lp.setMargins(spc5, spc5, spc5, 0);

		this.root.addView(this.row, lp);

		this.icon = new ImageView(context);
		this.icon.setId(90907);

		this.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.icon.setContentDescription("示例科技");
		// The icon box is a fixed 48dp square with FIT_CENTER, so icons of any size scale inside
		// it without changing the row height.
		LinearLayout.LayoutParams Ilp = new LinearLayout.LayoutParams(this.activity.drawableLoader.dpToPx(context, 48), this.activity.drawableLoader.dpToPx(context,
				48));
		Ilp.gravity = Gravity.CENTER_VERTICAL;
		Ilp.leftMargin = this.activity.drawableLoader.dpToPx(context, 8);
		this.row.addView(this.icon, Ilp);

		LinearLayout ll = new LinearLayout(context);
		// The name and button line sits above the description.
		ll.setOrientation(LinearLayout.VERTICAL);

		// WRAP_CONTENT width means the column is as wide as its content, not the rest of the row.
		LinearLayout.LayoutParams Llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Llp.leftMargin = this.activity.drawableLoader.dpToPx(context, 5);
		this.row.addView(ll, Llp);

		RelativeLayout vlayout = new RelativeLayout(context);

		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		vlayout.setLayoutParams(ll1);
		ll.addView(vlayout);

		this.actionButton = new Button(context);
		this.actionButton.setId(90908);
		this.actionButton.setPadding(spc10, spc10, spc10, spc10);
		this.actionButton.setTextColor(Color.BLACK);
		this.actionButton.setTextSize(15.0F);
		// The button's params are RelativeLayout params because its parent, vlayout, is a
		// RelativeLayout.
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		blp.rightMargin = spc5;
		// The button sits at the right edge of its line.
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		Drawable normal1 = this.activity.drawableLoader.loadDrawable(context, "ge_down.png", null);
		Drawable selected1 = this.activity.drawableLoader.loadDrawable(context, "ge_down_pressed.png", null);
		// Uses the same pressed and normal order as the row background.
		this.actionButton.setBackgroundDrawable(this.activity.drawableLoader.createStateDrawable(selected1, normal1));
		vlayout.addView(this.actionButton, blp);

		this.nameView = new TextView(context);
		this.nameView.setSingleLine(true);
		this.nameView.setTextColor(Color.BLACK);
		this.nameView.setTextSize(17.0F);
		RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// Ending the name left of the button (id 90908) stops a long title from running under it.
		// Single-line mode keeps it to one line.
		nlp.addRule(RelativeLayout.LEFT_OF, 90908);
		nlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		vlayout.addView(this.nameView, nlp);

		this.descView = new TextView(context);
		// Single-line mode keeps long recommend text to one line, so rows keep the same height.
		this.descView.setSingleLine(true);

		this.descView.setTextColor(Color.BLACK);

		LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.descView.setLayoutParams(dlp);
		// Added after vlayout, so the description sits below the name and button line.
		ll.addView(this.descView);

		RelativeLayout lineRelat = new RelativeLayout(context);
		lineRelat.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams rly = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.activity.drawableLoader.dpToPx(context, 2));
		// The strip is placed below the row through the row's id 90906, which is why the row is
		// given an id.
		rly.addRule(RelativeLayout.BELOW, 90906);
		this.root.addView(lineRelat, rly);
	}
}
