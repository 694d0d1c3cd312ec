package com.mobile.app.adlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds one list row in code. The root holds the row background and a 2dp white separator under
 * it, and the icon, name, button and description are kept for reuse.
 */
class ViewHolder {
	final GEList activity;

	RelativeLayout root;

	LinearLayout row;

	Button actionButton;
	ImageView icon;
	TextView nameView;
	TextView descView;

	public ViewHolder(GEList _activity, Context context) {
		this.activity = _activity;
		int spc5 = this.activity.drawableLoader.dpToPx(context, 5);
		int spc10 = this.activity.drawableLoader.dpToPx(context, 10);

		this.root = new RelativeLayout(context);
		this.root.setId(90905);
		this.root.setLayoutParams(new AbsListView.LayoutParams(-1, -2));

		this.row = new LinearLayout(context);
		this.row.setId(90906);
		// Orientation 0 is horizontal, so the icon sits left of the text column.
		this.row.setOrientation(0);
		Drawable normal = this.activity.drawableLoader.loadDrawable(context, "ge_list_bg_unpressed.9.png", null);
		Drawable selected = this.activity.drawableLoader.loadDrawable(context, "ge_list_bg_pressed.9.png", null);
		this.row.setBackgroundDrawable(this.activity.drawableLoader.createStateDrawable(selected, normal));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
		// No bottom margin, so the separator line sits directly under the row.
		lp.setMargins(spc5, spc5, spc5, 0);

		this.root.addView(this.row, lp);

		this.icon = new ImageView(context);
		this.icon.setId(90907);

		this.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.icon.setContentDescription("示例科技");
		LinearLayout.LayoutParams Ilp = new LinearLayout.LayoutParams(this.activity.drawableLoader.dpToPx(context, 48), this.activity.drawableLoader.dpToPx(context,
				48));
		// Gravity 16 is CENTER_VERTICAL.
		Ilp.gravity = 16;
		Ilp.leftMargin = this.activity.drawableLoader.dpToPx(context, 8);
		this.row.addView(this.icon, Ilp);

		LinearLayout ll = new LinearLayout(context);
		// Orientation 1 is vertical, so the name and button line sits above the description.
		ll.setOrientation(1);

		LinearLayout.LayoutParams Llp = new LinearLayout.LayoutParams(-2, -2);
		Llp.leftMargin = this.activity.drawableLoader.dpToPx(context, 5);
		this.row.addView(ll, Llp);

		RelativeLayout vlayout = new RelativeLayout(context);

		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(-2, -2);
		vlayout.setLayoutParams(ll1);
		ll.addView(vlayout);

		this.actionButton = new Button(context);
		this.actionButton.setId(90908);
		this.actionButton.setPadding(spc10, spc10, spc10, spc10);
		this.actionButton.setTextColor(-16777216);
		this.actionButton.setTextSize(15.0F);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(-2, -2);
		blp.rightMargin = spc5;
		// Rule 11 is ALIGN_PARENT_RIGHT, so the button sits at the right edge of its line.
		blp.addRule(11, -1);

		Drawable normal1 = this.activity.drawableLoader.loadDrawable(context, "ge_down.png", null);
		Drawable selected1 = this.activity.drawableLoader.loadDrawable(context, "ge_down_pressed.png", null);
		this.actionButton.setBackgroundDrawable(this.activity.drawableLoader.createStateDrawable(selected1, normal1));
		vlayout.addView(this.actionButton, blp);

		this.nameView = new TextView(context);
		this.nameView.setSingleLine(true);
		this.nameView.setTextColor(-16777216);
		this.nameView.setTextSize(17.0F);
		RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(-2, -2);
		nlp.addRule(9, -1);
		// Left of the button (90908), so a long name is cut off before it reaches the button.
		nlp.addRule(0, 90908);
		nlp.addRule(15, -1);
		vlayout.addView(this.nameView, nlp);

		this.descView = new TextView(context);
		this.descView.setSingleLine(true);

		this.descView.setTextColor(-16777216);

		LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(-2, -2);
		this.descView.setLayoutParams(dlp);
		ll.addView(this.descView);

		RelativeLayout lineRelat = new RelativeLayout(context);
		lineRelat.setBackgroundColor(-1);
		RelativeLayout.LayoutParams rly = new RelativeLayout.LayoutParams(-1, this.activity.drawableLoader.dpToPx(context, 2));
		// Below the row (90906), giving a 2dp white separator between rows.
		rly.addRule(3, 90906);
		this.root.addView(lineRelat, rly);
	}
}
