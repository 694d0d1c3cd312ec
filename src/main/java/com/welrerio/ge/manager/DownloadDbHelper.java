/*
 * SQLite helper for download.db at schema version 1. The composite primary key allows one row per
 * task, type and chunk number, which lets INSERT OR REPLACE overwrite a chunk's position in place.
 */
package com.welrerio.ge.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 下载记录数据库：每个任务每个分块一行（任务 key、类型、分块号、已下载到的位置、状态） */
class DownloadDbHelper extends SQLiteOpenHelper {

	static final String TABLE = "download_record";

	DownloadDbHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (task_key TEXT NOT NULL, type TEXT NOT NULL,"
				+ " thread INTEGER NOT NULL, position INTEGER NOT NULL, state INTEGER NOT NULL,"
				+ " PRIMARY KEY (task_key, type, thread))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
