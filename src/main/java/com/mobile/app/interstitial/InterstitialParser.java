/*
 * Turns the stored server reply into image ads on a worker thread. It checks the reply and
 * requires status 1, then reads data as an object whose entries are keyed "1" to "n". For each
 * entry it loads the banner and logo images, sizes an ImageView to the screen and posts the view
 * to the owner's handler with an AdItem as its tag. Any exception, including a status other than
 * 1, ends parsing and is only logged.
 */
package com.mobile.app.interstitial;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.app.ad.AdItem;
import com.mobile.app.utils.DebugLog;
import com.mobile.app.utils.ImageUtil;

import org.json.JSONObject;

/**
* 解析json数据类
*/
class InterstitialParser implements Runnable {
	InterstitialParser(final InterstitialAd owner) {
		mOwner = owner;
	}
	
	final InterstitialAd mOwner;
	
    @Override
    public void run()
    {
        try
        {
        	
        	
        	DebugLog.logDebug("GEInter", "content:"+mOwner.content);
        	// A null reply, the literal text Null or a blank string counts as no data.
        	if (mOwner.content==null||mOwner.content.equals("Null") || mOwner.content.trim().length() <= 0)
			{
				throw new Exception("服务器返回数据为空 content>"+mOwner.content);
			}
        	JSONObject json = new JSONObject(mOwner.content);
        	int status=json.getInt("status");
        	
        	DebugLog.logDebug("GEInter", "status:"+status);
        	
        	if (status==1)
        	{
        		int widthPixel=mOwner.context.getResources().getDisplayMetrics().widthPixels;
        		int heightPixel=mOwner.context.getResources().getDisplayMetrics().heightPixels;
        		DebugLog.logDebug("GEInter", "widthPixel="+widthPixel+"\theightPixel="+heightPixel);
        		json = new JSONObject(json.getString("data"));
        		int imageCount = json.length();
        		ImageView []imgs=new ImageView[imageCount];
        		// Keys are 1-based, so entry i goes into imgs[i-1]. n is the number of keys in
        		// data, so a gap in the numbering makes getString throw and stops the loop, while
        		// the items already posted stay shown.
        		for (int i = 1; i <= imageCount; i++){
        			JSONObject item = new JSONObject(json.getString(String.valueOf(i)));
    				String adPic = item.getString("adpic");
    				Bitmap imgBitmap = ImageUtil.getInstance().loadBitmap(null,null, adPic);
    				// An ad whose banner can't be loaded is skipped, and no view is built or
    				// posted for it.
    				if (imgBitmap==null)
    					continue;	
    				String title = item.getString("title");
    				String recommend = item.getString("recommend");
    				String logo = item.getString("logo");
    				int appid = item.getInt("appid");
    				int linkType = item.getInt("linktype");
    				String download = item.getString("download");
    				String packagename = item.getString("packagename");
    				Bitmap logoBitmap = ImageUtil.getInstance().loadBitmap(null,null, logo);
    				imgs[i-1] = new ImageView(mOwner.context);
    				
    				// Portrait uses the full width and a height of 60 scaled by width/480, so 720
    				// px wide gives 720×90; below 480 px wide the height stays at 60.
    				if (widthPixel<heightPixel)
    				{
    					double sysScaleWidth=widthPixel/480.0;
    					if (widthPixel>=480)
    						imgs[i-1].setLayoutParams(new ViewGroup.LayoutParams(widthPixel, (int)(sysScaleWidth*60.0)));
    					else
    						imgs[i-1].setLayoutParams(new ViewGroup.LayoutParams(widthPixel, 60));
    				}
    				else
    				{
    					// Landscape uses 90% of the width at a 480:90 ratio, so 1280 px wide gives
    					// a scale of 0.9×1280/480 = 2.4 and a 1152×216 view; below 480 px it uses
    					// the full width by 60.
    					double sysScaleWidth=0.9*widthPixel/480.0;
    					if (widthPixel>=480)
    						imgs[i-1].setLayoutParams(new ViewGroup.LayoutParams((int)(480.0*sysScaleWidth), (int)(sysScaleWidth*90.0)));
    					else
    						imgs[i-1].setLayoutParams(new ViewGroup.LayoutParams(widthPixel, 60));
    				}
    							
    				imgs[i-1].setPadding(2, 2, 2, 2);
    				imgs[i-1].setImageBitmap(imgBitmap);
    				imgs[i-1].setScaleType(ImageView.ScaleType.FIT_CENTER);
    				
    				imgs[i-1].setTag(
    						new AdItem(
    								appid, 
    								linkType, 
    								download, 
    								title, 
    								recommend, 
    								logoBitmap,
    								packagename
    								)
    									);
    				// Each view is posted as soon as it is built, so ads appear one by one while
    				// later images are still loading.
    				Message msg = new Message();
    				msg.what = 100;
    				msg.obj = imgs[i-1];
    				mOwner.handler.sendMessage(msg);
        		}
        		
        	}
        	else
        	{
        		throw new Exception("这批互动广告都被下载完 status>"+status);
        	}
        	
        }
        catch (Exception e)
        {
        	e.printStackTrace();  
            DebugLog.logDebug("GEInter", "analysisJsonException");
        }
    }
}
