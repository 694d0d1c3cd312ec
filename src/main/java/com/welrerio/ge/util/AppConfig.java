package com.welrerio.ge.util;

import android.os.Environment;

/** 下载相关的配置 */
public class AppConfig {

	/** 下载文件的存储目录 */
	public static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/download/";
}
