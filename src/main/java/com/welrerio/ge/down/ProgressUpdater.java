/*
 * Runs on the UI thread, posted by DownloadEventListener.onProgress. It writes the speed and the
 * downloaded/total sizes into the text view and sets the bar's max and progress. The speed is
 * whole kilobytes, so 2047 bytes per second shows "1KB/S".
 */
package com.welrerio.ge.down;

class ProgressUpdater implements Runnable {
	
	final DownloadEventListener listener;
	private final int speed;
	private final int downloaded;
	private final int total;
	
	ProgressUpdater(DownloadEventListener listener, int speed, int downloaded, int total) {
		this.listener = listener;
		this.speed = speed;
		this.downloaded = downloaded;
		this.total = total;
	}

	@Override
	public void run() {
		String speedText = speed/1024 + "KB/S";
		String progressTxt = MainActivity.formatSize(downloaded) + "/"
				+ MainActivity.formatSize(total);
		listener.activity.txvProgress.setText(speedText + "      " + progressTxt);
		listener.activity.pbDownPorgress.setMax(total);
		listener.activity.pbDownPorgress.setProgress(downloaded);
	}

}
