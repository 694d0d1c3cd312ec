/*
 * Test screen for the download service. onCreate starts and binds DownService, and
 * DownServiceConnection fills downService once the bind succeeds. The start button queues a fixed
 * task and the cancel button clears the queue. The listener and handler classes work through this
 * activity's package-private fields: log text builds up in logCache and is drawn by UiHandler,
 * while progress goes straight to the text view and bar.
 */
package com.welrerio.ge.down;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.download.service.DownService;
import com.welrerio.ge.util.Logger;
import com.caltaren.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MainActivity extends Activity {

	private final int mode = 1;
	private Button btnStart;
	private Button btnCancel;
	EditText etxtFileName;
	EditText etxtTitle;
	
	/**
	 * Null until onServiceConnected runs and again after a disconnect, so every user checks it
	 * first.
	 */
	DownService downService = null;

	TextView txvLog;
	
	TextView txvProgress;
	ProgressBar pbDownPorgress;
	
	/**
	 * Written from service threads and read on the UI thread. It keeps every line for the life of
	 * the activity.
	 */
	StringBuffer logCache = new StringBuffer();
	
    DownloadInfo downInfo = null;
    
    /**
     * Built during field setup on the main thread, so the handler uses the main looper and may
     * touch views.
     */
    Handler showHandler = new UiHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_main);
		etxtTitle = (EditText) findViewById(R.id.down_title);
		etxtFileName = (EditText) findViewById(R.id.down_file_name);
		// 开始按钮设置
		btnStart = (Button) findViewById(R.id.down_start);

		// 停止按钮设置
		btnCancel = (Button) findViewById(R.id.down_cancel);
		
		pbDownPorgress = (ProgressBar) findViewById(R.id.down_progress_bar);
		
		txvLog = (TextView) findViewById(R.id.down_log);
		
		txvProgress = (TextView) findViewById(R.id.down_progress_text);

		bindDownService();

		btnCancel.setOnClickListener(new CancelClickListener(this));
		btnStart.setOnClickListener(new DownloadClickListener(this));
	}

	final void registerListener() {
		// 服务尚未绑定时无法注册监听器
		if (downService == null) {
			return;
		}
		DownloadEventListener listener = new DownloadEventListener(this);
		downService.setListener(listener);
	}

	/**
	 * Safe to call from any thread; the message is handled later on the handler's thread.
	 */
	void sendUpdate(int signal) {
		Message msgUpdate = showHandler.obtainMessage();
		msgUpdate.what = signal;
		showHandler.sendMessage(msgUpdate);
	}
	
	void logMessage(String msg) {
		Logger.info(getClass().toString(), msg);
	}

	private void bindDownService() {

		Intent startIntent = new Intent(this, DownService.class);
		// A started service keeps running after the binding ends, until it is stopped.
		startService(startIntent);

		DownServiceConnection conn = new DownServiceConnection(this);
		bindService(startIntent, conn, Service.BIND_AUTO_CREATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.down_main, menu);
		return true;
	}

	/**
	 * Sizes up to 1024 KB show as K with at most one decimal, larger sizes as M with two; zero or
	 * less returns "". Examples: 512 bytes gives ".5K", 1536 gives "1.5K", 3145728 gives "3.00M".
	 */
	public static String formatSize(double size) {
		String s = "";
		if (size > 0) {
			java.text.DecimalFormat df = new java.text.DecimalFormat("#.0");
			double kbsize = size / 1024;
			if (kbsize > 1024) {
				java.text.DecimalFormat cf = new java.text.DecimalFormat("#.00");
				BigDecimal bigDecimal = new BigDecimal(kbsize / 1024);
				s = cf.format(bigDecimal) + "M";

			} else {
				BigDecimal bigDecimal = new BigDecimal(kbsize);
				s = df.format(bigDecimal) + "K";
			}
		}
		return s;
	}

	@Override
	protected void onDestroy() {

		// Ends this app process at once, with every thread in it.
		android.os.Process.killProcess(android.os.Process.myPid());
		
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	
}
