/*
 * Runnable posted by GeUtils.showToast that shows its message as a short toast centred on screen,
 * built on whichever thread runs it.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

class ToastRunnable implements Runnable{
    private final String message;
    private final Context context;
    ToastRunnable(Context context,String message) {
        this.context = context;
        this.message =message;
    }
    @Override
    public void run() {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
