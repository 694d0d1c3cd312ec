/*
 * Renders the activity's decor view into an ARGB_8888 bitmap of the view's size and writes it as
 * JPEG at quality 90 to the given path; any failure is only printed.
 */
package com.caltaren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

/**
 * 截屏：把当前窗口画成JPEG图片保存到指定路径
 */
public class ScreenShot {

	public static void shoot(Activity activity, String path) {
		View view = activity.getWindow().getDecorView();
		try {
			// A view that has not been laid out yet has width or height 0, which createBitmap
			// rejects by throwing, and the catch below then swallows it.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
					view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
