/*
 * Supplies image helpers through a lazily created shared instance. These cover dp-to-pixel
 * conversion, Drawable-to-Bitmap conversion, scaling against a 480-pixel reference and building a
 * pressed/normal StateListDrawable. loadDrawable and loadBitmap choose the image source: a
 * non-blank src is fetched over the network with a 30 s connect and 50 s read timeout, otherwise
 * the asset path name is opened. Every loader catches its exceptions and returns null on failure.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {
	
	private static ImageUtil instance = null;
	
	private ImageUtil(){
		
	}
	/**
	 *  dp 转换 px
	 * @param context
	 * @param dp
	 * @return
	 */
	public int dpToPx(Context context, int dp) {//将dp值转换成Px
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5
		// = 8.0, giving 8.
		return (int) (dp * scale + 0.5f);
	}
	/**
	 * 将 drawable 图片 转换 成 bitmap 图片
	 * @param drawable
	 * @return
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable yields its own backing bitmap. A NinePatch is drawn into a new bitmap
		// at its intrinsic size, with alpha only if it is not opaque. Any other drawable type
		// returns null.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
				bitmap = bmpDrawable.getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			bitmap = Bitmap.createBitmap(
					drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0,
					drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	
	/**
	 * 对图片进行比例缩放
	 * @param drawable
	 * @param targetWidth
	 * @param targetHeight
	 * @return
	 */
	public Drawable scaleDrawable(Context context, Drawable drawable, int targetWidth, int targetHeight){
		
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		float sizePerDp = 1;
		// The shorter screen side divided by 480 gives the unit: a 720×1280 portrait screen gives
		// 1.5, so targetWidth 100 becomes 150 pixels.
		if (screenWidth < screenHeight) {
			sizePerDp = screenWidth / 480.0f;
		}
		else {
			sizePerDp = screenHeight / 480.0f;
		}
        Bitmap bitmap = drawableToBitmap(drawable);// 将drawable转换成Bitmap
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        
        // Factors are relative to the source size: a 50-pixel-wide source aimed at 150 pixels
        // scales by 3.
        float scaleWidth = targetWidth * sizePerDp / width;
        float scaleHeight = targetHeight * sizePerDp / height;
        matrix.postScale(scaleWidth, scaleHeight); 
        // The final true enables filtering, which smooths the scaled pixels.
        Bitmap newBitmap = Bitmap.createBitmap(
				bitmap, 0,0, width, height, matrix, true);
        return new BitmapDrawable(newBitmap);
	}
	/**
	 * 
	 * @param src 图片地址
	 * @param name assets 目录下相对于/assets/的路径及名字。 name例如：images/image.png
	 * @return
	 */
	public Drawable loadDrawable(Context context, String name, String src) {
		Drawable img = null;
		// Null, empty or whitespace-only src all fall through to the asset path.
		if (src != null && src.trim().length()>0 && !src.equals("")) {//从网络下载图片
			img = loadNetDrawable(src);
		} else {//从assets里加载图片
			img = loadAssetDrawable(context, name);
		}
		return img;
	}
	
	public Bitmap loadBitmap(Context context, String name, String src){
		Bitmap img = null;
		if (src != null && src.trim().length()>0 && !src.equals("")) {//从网络下载图片
			img = loadNetBitmap(src);
		} else {//从assets里加载图片
			img = loadAssetBitmap(context, name);
		}
		return img;
	}
	private Drawable loadAssetDrawable(Context context, String name){
		
		AssetManager am = context.getResources().getAssets();
		
		Drawable drawable = null;
		try {
			InputStream is = am.open(name);
			drawable = Drawable.createFromStream(is, name);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	private Drawable loadNetDrawable(String src) {  
		Drawable drawable = null;
	    try {
	    	// The stream name is the last path segment without its extension, e.g. a URL ending in
	    	// icons/star.png gives star.
	    	String name = src.substring(src.lastIndexOf("/")+1).replaceFirst("\\.[^.]*$", "");
	        URL url = new URL(src);    
            URLConnection conn = url.openConnection();    
            conn.setConnectTimeout(30000);  
            conn.setReadTimeout(50000);   
            conn.connect();
            InputStream is = conn.getInputStream();
            drawable = Drawable.createFromStream(is, name);
            is.close();
	    } catch (Exception e) {  
	        e.printStackTrace();
	    } 
	    return drawable;		
	}
	
	private Bitmap loadAssetBitmap(Context context, String name){
		
		AssetManager am = context.getResources().getAssets();
		
		Bitmap bitmap = null;
		try {
			InputStream is = am.open(name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private Bitmap loadNetBitmap(String src) {  
		Bitmap bitmap = null;
	    try {  
	        URL url = new URL(src);    
            URLConnection conn = url.openConnection();    
            conn.setConnectTimeout(30000);  
            conn.setReadTimeout(50000);   
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return bitmap;
	}  
	/**
	 * 创建一个 StateListDrawable
	 * @param on
	 * @param out
	 * @return
	 */
	public StateListDrawable createStateDrawable(Drawable on, Drawable out){
		StateListDrawable state = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so pressed states are listed
		// ahead of the enabled and catch-all entries that show out.
		state.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},on);
		state.addState(new int[]{android.R.attr.state_pressed},on);
		state.addState(new int[]{android.R.attr.state_enabled},out);
		state.addState(new int[]{},out);
		return state;
	}
	
	public static ImageUtil getInstance(){
		if(instance == null){
			synchronized (ImageUtil.class) {
				instance = new ImageUtil();
			}
		}
		return instance;
	}

}
