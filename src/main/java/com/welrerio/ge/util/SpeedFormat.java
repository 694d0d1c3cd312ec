/*
 * Formats a bytes-per-second rate with 1024-based units and at most two decimals, e.g. 1536 gives
 * 1.5KB/S.
 */
package com.welrerio.ge.util;

import java.text.DecimalFormat;

/** 下载速度的显示格式 */
public class SpeedFormat {

	/** 字节/秒 -> "512B/S"、"1.5KB/S"、"2.25MB/S" */
	public static String format(int speed) {
		if (speed < 1024) {
			return speed + "B/S";
		}
		DecimalFormat df = new DecimalFormat("#.##");
		if (speed < 1024 * 1024) {
			return df.format(speed / 1024.0) + "KB/S";
		}
		return df.format(speed / 1024.0 / 1024.0) + "MB/S";
	}
}
