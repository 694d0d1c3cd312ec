/*
 * Builds the mini bar's text rows from the stored server reply on a worker thread. It checks the
 * reply and requires status 1, then reads data as entries keyed "1" to "n". For each entry it
 * makes a full-width LinearLayout holding one centred TextView with the ad's icon and recommend
 * text, tags the row with an AdItem and posts it to the owner's handler. Any exception, including
 * a status other than 1, stops parsing and is logged with its message.
 */
package com.mobile.app.mini;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.app.ad.AdItem;
import com.mobile.app.utils.DebugLog;
import com.mobile.app.utils.ImageUtil;

import org.json.JSONObject;

class MiniParser implements Runnable {
	MiniParser(final MiniAd owner) {
		mOwner = owner;
	}
	
	final MiniAd mOwner;

    @Override
    public void run()
    {
        try
        {
        	DebugLog.logDebug("GEMini", "content:"+mOwner.content);
        	// Null, the literal text Null or blank text counts as an empty reply.
        	if (mOwner.content==null||mOwner.content.equals("Null") || mOwner.content.trim().length() <= 0)
			{
				throw new Exception("服务器返回内容为空 content>"+mOwner.content);
			}
        	JSONObject json = new JSONObject(mOwner.content);
        	int status=json.getInt("status");
        	DebugLog.logDebug("GEMini", "status:"+status);
        	
        	if (status==1)
        	{
        		
        		int widthPixel=mOwner.context.getResources().getDisplayMetrics().widthPixels;
        		int heightPixel=mOwner.context.getResources().getDisplayMetrics().heightPixels;
        		DebugLog.logDebug("GEMini", "widthPixel="+widthPixel+"\theightPixel="+heightPixel);
        		float sysScaleWidth;
        		// The scale is the shorter screen side over 480, so it is the same in portrait and
        		// landscape: 720×1280 gives 1.5 either way.
        		if (widthPixel<heightPixel)
        			sysScaleWidth=widthPixel/480f;
        		else
        			sysScaleWidth=heightPixel/480f;
        		DebugLog.logDebug("GEMini", "sysScaleWidth="+sysScaleWidth);
        		json = new JSONObject(json.getString("data"));
        		int itemCount = json.length();
				TextView[] textView = new TextView[itemCount];
				LinearLayout[] linearLayout = new LinearLayout[itemCount];
				// Every entry becomes a row even if its icon fails to load; a missing key or field
				// throws and ends the loop, and the rows already posted stay shown.
				for (int i = 0; i < itemCount; i++) {
					JSONObject item = new JSONObject(json.getString(String
							.valueOf(i + 1)));
					String title = item.getString("title");
					int appid = item.getInt("appid");
					String logo = item.getString("logo");
					int linkType = item.getInt("linktype");
					String download = item.getString("download");
					String recommend = item.getString("recommend");
					Bitmap iconBitmap = ImageUtil.getInstance().loadBitmap(null, null,
							logo);
					
					String packagename = item.getString("packagename");
					linearLayout[i] = new LinearLayout(mOwner.context);
					linearLayout[i]
							.setLayoutParams(new ViewGroup.LayoutParams(widthPixel,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					textView[i] = new TextView(mOwner.context);
					// Text grows only on large screens: a scale of 1.5 gives 14×1.5 = 21 sp, while
					// any scale of 1 or less keeps 14 sp.
					if (sysScaleWidth>1)
						textView[i].setTextSize(14*sysScaleWidth);
					else
						textView[i].setTextSize(14);
					// Colours are read from the owner when the row is built, so a setTextColor
					// call made before this point changes the row.
					textView[i].setBackgroundColor(mOwner.backgroundColor);
					textView[i].setTextColor(mOwner.textColor);
					textView[i].setGravity(Gravity.CENTER);
					linearLayout[i].setTag(
							new AdItem(
									appid, 
									linkType, 
									download, 
									title, 
									recommend,
									iconBitmap,
									packagename
									)
										);
					Drawable logoDrawable=ImageUtil.getInstance().loadDrawable(null, title, logo);
					textView[i].setCompoundDrawablesWithIntrinsicBounds(
							ImageUtil.getInstance().scaleDrawable(mOwner.context, logoDrawable, 40, 40),null, null, null); //设置图标的大小
					// The leading space separates the text from the icon drawn on its left.
					textView[i].setText(" "+recommend);
					textView[i].setSingleLine(true);
					linearLayout[i].setGravity(Gravity.CENTER);
					linearLayout[i].addView(textView[i]);
					
					Message msg = new Message();
					msg.what = 200;
					msg.obj = linearLayout[i];
					// Each row is posted as soon as it is built, so rows reach the flipper one at
					// a time.
					mOwner.handler.sendMessage(msg);
				}
        		
        	}
        	else
        	{
        		throw new Exception("当前mini广告已经下载过 status > "+status);
        	}
        	
        }
        catch (Exception e)
        {
        	DebugLog.logDebug("GEMini", "analysisJsonException > "+e.toString());
        }
    }
}
