/*
 * Synchronized layer over DownloadDbHelper that stores per-chunk resume offsets keyed by task id
 * and type. Progress is written with updatePosition, read back with getPositions before resuming,
 * and the whole task is marked with updateState. Every method locks the instance, so calls from
 * several download threads run one at a time.
 */
package com.welrerio.ge.manager;

import android.content.Context;
import android.database.Cursor;

/**
 * 保存每个下载任务各分块已下载到的位置和任务状态，下次下载时从记录的位置继续（断点续传）。
 * 状态：1 下载中，2 已下载完成。
 */
public class DownloadManager {

	/** 分块数的上限（DownloadTask 最多开 5 个线程） */
	private static final int MAX_THREADS = 5;

	private final DownloadDbHelper helper;

	public DownloadManager(Context context) {
		helper = new DownloadDbHelper(context);
	}

	/** 打开数据库 */
	public synchronized void start() {
		helper.getWritableDatabase();
	}

	/** 关闭数据库 */
	public synchronized void release() {
		helper.close();
	}

	/** 是否有该任务的下载记录 */
	public synchronized boolean hasRecord(String id, String type) {
		// String.valueOf turns a null id or type into the text "null", so the query matches rows
		// stored that way instead of binding a SQL NULL.
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM "
				+ DownloadDbHelper.TABLE + " WHERE task_key = ? AND type = ?",
				new String[] { String.valueOf(id), String.valueOf(type) });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/** 各分块已下载到的位置，下标为分块号；没有记录的分块为 0 */
	public synchronized long[] getPositions(String id, String type) {
		// Rows whose chunk number falls outside 0..4 are skipped, and chunks with no row stay 0,
		// e.g. rows for chunks 0 and 2 give [p0, 0, p2, 0, 0].
		long[] positions = new long[MAX_THREADS];
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT thread, position FROM "
				+ DownloadDbHelper.TABLE + " WHERE task_key = ? AND type = ?",
				new String[] { String.valueOf(id), String.valueOf(type) });
		try {
			while (c.moveToNext()) {
				int thread = c.getInt(0);
				if (thread >= 0 && thread < positions.length) {
					positions[thread] = c.getLong(1);
				}
			}
		} finally {
			c.close();
		}
		return positions;
	}

	/** 记录一个分块已下载到的位置 */
	public synchronized void updatePosition(String id, String type, int thread, long position) {
		// Every write sets state to 1, so recording progress after updateState(2) marks that chunk
		// as downloading again.
		helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + DownloadDbHelper.TABLE
				+ " (task_key, type, thread, position, state) VALUES (?, ?, ?, ?, 1)",
				new Object[] { String.valueOf(id), String.valueOf(type), thread, position });
	}

	/** 更新任务状态 */
	public synchronized void updateState(int state, String id, String type) {
		// Changes every chunk row of the task at once; when no rows exist yet, nothing is stored.
		helper.getWritableDatabase().execSQL("UPDATE " + DownloadDbHelper.TABLE
				+ " SET state = ? WHERE task_key = ? AND type = ?",
				new Object[] { state, String.valueOf(id), String.valueOf(type) });
	}

	/** 删除任务的下载记录（重新从头下载） */
	public synchronized void removeRecord(String id, String type) {
		helper.getWritableDatabase().execSQL("DELETE FROM " + DownloadDbHelper.TABLE
				+ " WHERE task_key = ? AND type = ?",
				new Object[] { String.valueOf(id), String.valueOf(type) });
	}
}
