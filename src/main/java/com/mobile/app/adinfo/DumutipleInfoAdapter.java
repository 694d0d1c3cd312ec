/*
 * Shows a list of GEDumutipleInfo entries as tappable cards, each with an icon, a single-line name
 * and a single-line comment. getCount and getItem read the supplied list directly. getView builds
 * each row from scratch and attaches a DumutipleRowClickListener to the card, so a tap starts the
 * app check for that entry. Pixel sizes and background drawables come from
 * dumutipleInfo.imageUtil, which must be set before rows are drawn.
 */
package com.mobile.app.adinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class DumutipleInfoAdapter extends BaseAdapter
{

	Context context;
	/**
	 * Every element must be a GEDumutipleInfo, because getView casts it. The constructor keeps
	 * this reference rather than a copy, so later changes to the list show after
	 * notifyDataSetChanged.
	 */
	private List infos;
	/**
	 * Supplies the imageUtil used for dp conversion and drawable loading in getView.
	 */
	final GEDumutipleInfo dumutipleInfo;
	public DumutipleInfoAdapter(GEDumutipleInfo dumutipleinfo, Context context, List infos)
	{
		super();
		dumutipleInfo = dumutipleinfo;
		this.context = context;
		this.infos = infos;
	}

	public int getCount()
	{
		return infos.size();
	}

	public Object getItem(int position)
	{
		return infos.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the ID, so an ID stays stable only while the list order is
		// unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast throws ClassCastException for any other element type. convertView is not used,
		// so each call allocates a new view tree.
		GEDumutipleInfo geinfo = (GEDumutipleInfo) infos.get(position);
		int margin = this.dumutipleInfo.imageUtil.dpToPx(context, 7);//margin
		int margins5 = this.dumutipleInfo.imageUtil.dpToPx(context, 5);
		int iconWidth = this.dumutipleInfo.imageUtil.dpToPx(context, 48);
		
		//外层布局
		RelativeLayout logoallRelative = new RelativeLayout(context);
		// The row needs AbsListView params because
		// its parent is the list.
		logoallRelative.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout logoallLinear = new LinearLayout(context);
		
		logoallLinear.setOrientation(LinearLayout.HORIZONTAL);
		Drawable normal = this.dumutipleInfo.imageUtil.loadDrawable(context, "ge_list_bg_unpressed.9.png", null);
		Drawable pressed = this.dumutipleInfo.imageUtil.loadDrawable(context, "ge_list_bg_pressed.9.png", null);
		// Pressed drawable first and normal drawable second, the same argument order the
		// GESingleInfo download button uses.
		Drawable drawable = this.dumutipleInfo.imageUtil.createStateDrawable(pressed, normal);
        logoallLinear.setBackgroundDrawable(drawable);//设置背景需要.9图标，以便多设备使用
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 7dp margin is set on the card inside the wrapper, so the card's background keeps
		// clear of the list edges and of the neighbouring rows.
		linearParams.setMargins(margin, margin, margin, margin);
		logoallLinear.setLayoutParams(linearParams);
		
		//添加logo
		ImageView logo = new ImageView(context);
		logo.setScaleType(ScaleType.FIT_CENTER);
		logo.setContentDescription("示例公司");
		logo.setBackgroundDrawable(new BitmapDrawable(geinfo.getSoftIcon()));
		// The icon is a 48dp square placed 8dp from the card's left edge and centred vertically
		// against the text column.
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);
		logoParams.leftMargin = this.dumutipleInfo.imageUtil.dpToPx(context, 8);
		logoParams.gravity = Gravity.CENTER_VERTICAL;
		logoallLinear.addView(logo, logoParams);
		
		//承载contentview的父布局
		LinearLayout parentLinear = new LinearLayout(context);
		parentLinear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The text column sits to the right of the icon, offset 5dp from its top and left.
		parentParams.setMargins(margins5, margins5, 0, 0);
		logoallLinear.addView(parentLinear,parentParams);
		
		//---内容区
		TextView name = new TextView(context);
		name.setSingleLine(true);
		name.setText(geinfo.getSoftName());
		name.setTextSize(17);
		name.setTextColor(Color.BLACK);
		name.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		parentLinear.addView(name);
		
		//--评论的内容
		TextView mc = new TextView(context);
		mc.setText(geinfo.getSoftComment());
		mc.setTextColor(Color.BLACK);
		mc.setSingleLine(true);
		mc.setPadding(0, this.dumutipleInfo.imageUtil.dpToPx(context, 2), 0, 0);
		
		mc.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		parentLinear.addView(mc);
		
		
		
		logoallRelative.addView(logoallLinear);
		
		logoallLinear.setFocusable(false);
		// The click is bound to the card, so taps on the 7dp margin around it do nothing. The
		// listener captures this row's entry object rather than its position.
		logoallLinear.setOnClickListener(new DumutipleRowClickListener(this, geinfo));
		return logoallRelative;
	}
}
