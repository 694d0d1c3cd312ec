/*
 * Runs downloads as an Android service: callers queue DownloadInfo tasks, and a DispatchLoop
 * thread moves them into three slots and runs each on the shared executor. enqueue rejects a task
 * already in a slot or in the queue, then starts the loop or wakes it. onCreate must run before
 * enqueue, because it builds the queue, slots and executor. It also starts InitTask, which sets
 * downloadManager later on an executor thread. Every event is added to an in-memory log and passed
 * to the optional listener. onDestroy stops the loop, shuts down the executor and releases the
 * manager.
 */
package com.welrerio.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;
import com.welrerio.ge.manager.DownloadManager;
import com.welrerio.ge.listener.DownloadListener;
import com.welrerio.ge.listener.DownloadMonitor;
import com.welrerio.ge.util.Logger;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownService extends Service {

	private final int priorityBase = 1, retryLimit = 2;

	String[] apkHosts = { "http://apka.store.example", "http://apkb.store.example",
			"http://apkc.store.example", "http://apkd.store.example",
			"http://apk.store.example" };
	String[] eggHosts = { "http://apkegg.store.example" };
	String[] apkeHosts = { "http://apke.store.example" };
	String[] mpkHosts = { "http://mpka.store.example", "http://mpkb.store.example" };
	String[] fallbackHosts = { "http://down.mirror.example",
			"http://down.store.example" };
	/**
	 * Tasks waiting for a free slot. It is drained by DispatchLoop and cancelAll, and stays null
	 * until onCreate.
	 */
	Queue pendingQueue = null;
	/**
	 * One entry per concurrent download. Each segment's index equals its array position and
	 * appears in log lines and listener calls.
	 */
	DownloadSegment[] slots = null;
	private String[] allowedExtensions = null;
	ThreadPoolExecutor executor = null;
	/**
	 * DispatchLoop starts a DownloadTask only in mode 1. In any other mode a task is placed in a
	 * slot but never run.
	 */
	int downloadMode = 1;
	private Object lock = null;
	/**
	 * The current dispatch loop. enqueue replaces it when it is null or has stopped running.
	 */
	private DispatchLoop dispatcher = null;
	
	DownloadListener listener = null;
	DownloadMonitor monitor = null;
	public DownloadManager downloadManager = null;

	/**
	 * Grows with every log line and is never trimmed. StringBuffer synchronizes each append, so
	 * caller threads and the dispatch thread can both write to it.
	 */
	private StringBuffer logBuilder = new StringBuffer(
			" * * * * * 示例电子市场下载日志  * * * * * \n"
					+ "下载过程遇到问题，可查看下载日志,"
					+ " 本功能记录相关下载的信息，主要解决不能成功下载的问题。如果您的下载还有问题的话，就截个异常信息图片告诉我们吧(*^__^*) ，  "
					+ "世界因你精彩，示例点亮移动生活!\n" 
					+ "主站: http://www.store.example  \n"
					+ "论坛 : http://bbs.store.example  \n"
					+ "技术QQ: 100000000 \n"
					+"(注：下载日志是用来让我们帮助您解决问题的，不提倡经常查看.不然会卡死(*^__^*) 嘻嘻……)\n");

	String lastMessage = "";
	/** 直接下载地址后附加的后缀（为空时不附加） */
	String urlSuffix = null;

	/**
	 * Only the message text goes into the log buffer; the full throwable goes to Logger.
	 */
	void logError(Throwable error) {
		logBuilder.append(error.getMessage() + "\n");
		Logger.error(getClass().toString(), error);
	}

	/** 1：相同任务正在下载；2：相同任务已在队列中；3：不存在 */
	private int queueStatus(DownloadInfo info) {
		// Checks the slots before the queue, so a task found in both reports 1. If any step
		// throws, the result stays 3 and the task counts as absent.
		int retVal = 3;
		try {
			for (DownloadSegment seg : slots) {
				DownloadInfo tmp = seg.getInfo();
				if (tmp != null && info.equals(tmp)) {
					retVal = 1;
					break;
				}
			}
			if (retVal == 3) {
				Iterator iter = pendingQueue.iterator();
				while (iter.hasNext()) {
					if (((DownloadInfo) iter.next()).equals(info)) {
						retVal = 2;
						break;
					}
				} // end of while
			}
		} catch (Exception e) {
			logError(e);
		}
		return retVal;
	}

	void log(String message) {
		logBuilder.append(message + "\n");
		Logger.info(getClass().toString(), message);
	}

	private void startInit() {
		InitTask init = new InitTask(this);
		executor.execute(init);
	}

	private boolean hasActiveSlot() {
		boolean result = false;
		for (DownloadSegment seg : slots) {
			if (seg.isDownloading()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 向下载队列添加下载任务
	 * 
	 * @param addedInfo
	 *            添加的下载的信息
	 * @return 添加下载任务的结果，1 表示相同的任务正在下载；
	 *         2 表示相同的任务已在队列中；4 表示成功加入队列；
	 *         5 表示加入下载队列失败；
	 */
	public int enqueue(DownloadInfo addedInfo) {
		// Codes 1 and 2 leave the queue unchanged. Code 3 becomes 4 or 5, so 3 is never returned.
		// Example: a task equal to the one in slot 0 returns 1 and sends onAddRejected with reason
		// 1.
		int flag = queueStatus(addedInfo);
		switch (flag) {
		case 1:
			log(addedInfo.getName() + "  " + addedInfo.getUrl() + "因为相同的元素正在下载！！ "
					+ "加入下载队列失败！！");

			if (listener != null) {
				listener.onAddRejected(pendingQueue, addedInfo, 1);
			}
			break;
		case 2:
			log(addedInfo.getName() + "  " + addedInfo.getUrl() + "因为相同的元素已存在队列中！！ "
					+ "加入下载队列失败！！");

			if (listener != null) {
				listener.onAddRejected(pendingQueue, addedInfo, 2);
			}
			break;
		case 3:
			// The queue is a LinkedBlockingQueue built without a capacity, so offer succeeds
			// unless memory runs out.
			boolean offered = pendingQueue.offer(addedInfo);
			flag = offered ? 4 : 5;
			log(addedInfo.getName() + "  " + addedInfo.getUrl() + "加入下载队列，结果为：" + offered);
			if (offered && listener != null) {
				listener.onQueueChanged(pendingQueue, -1, addedInfo, 1);
			}
			if (!offered) {
				listener.onAddRejected(pendingQueue, addedInfo, 5);
			}

			// notifyAll must hold the dispatcher's monitor, which is the same lock the loop waits
			// on, or it throws IllegalMonitorStateException.
			if (dispatcher == null || !dispatcher.running) {
				dispatcher = new DispatchLoop(this);
				new Thread(dispatcher).start();
			} else {
				synchronized (dispatcher) {
					dispatcher.notifyAll();
				}
			} // end of if
			break;
		default:
			break;
		}
		return flag;
	}

	/** 取消下载 */
	public void cancelAll() {
		// Queued tasks are removed through the iterator and each is reported with reason 7 on a
		// throwaway segment with index -1. Active slots only get the paused flag set here.
		try {
			Iterator iter = pendingQueue.iterator();
			DownloadSegment tmp = null;

			while (iter.hasNext()) {
				DownloadInfo task = (DownloadInfo) iter.next();
				if (task != null) {
					iter.remove();
					if (listener != null) {
						tmp = new DownloadSegment(-1);
						tmp.setInfo(task);
						listener.onPaused(tmp, 7);
					}
				}
			} // end of while
		} catch (Exception e) {
			logError(e);
		}
		for (DownloadSegment seg : slots) {
			if (seg.getInfo() != null) {
				seg.setPaused(true);
			}
		}
	}

	/** 注册下载监听器 */
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * 判断下载文件的扩展名是否支持支持
	 * 
	 * @param fileName
	 *            文件名
	 * @return 支持此扩展名返回true，否则返回false
	 */
	public boolean isAllowedExtension(String fileName) {
		boolean result = false;
		// Takes the text after the last dot in lower case, so "Game.APK" gives "apk", which is
		// allowed. A name with no dot is compared whole: "readme" fails.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		for (int i = 0; i < allowedExtensions.length; i++) {
			if (extension.equals(allowedExtensions[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	/** 确定是否还有下载任务 */
	public boolean hasPendingWork() {
		return !pendingQueue.isEmpty() || hasActiveSlot();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder that wraps this service.
		return new DownloadBinder(this);

	}

	@Override
	public void onCreate() {
		log("创建下载服务，资源开始初始化...");
		
		// Callers enqueue while the dispatch thread polls, so the queue is a thread-safe one.
		pendingQueue = new LinkedBlockingQueue();
		slots = new DownloadSegment[3];
		for (int i = 0; i < slots.length; ++i) {
			slots[i] = new DownloadSegment(i);
		}
		downloadMode = 1;
		allowedExtensions = new String[] { "apk", "mpk" };
		// Because the work queue has no bound, the pool adds threads only up to the 10 core
		// threads; the maximum of 20 is never reached.
		executor = new ThreadPoolExecutor(10,
				20, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue());
		// downloadManager stays null until InitTask has run on the pool.
		startInit();
		super.onCreate();
		
		log("资源开始初始化成功，并发下载任务数为：3   线程池维护最小线程数：10   最大线程数: 20");
	}

	@Override
	public void onDestroy() {
		// Ends the dispatch thread, also while it waits for work.
		if (dispatcher != null) {
			// running is cleared before the notify, so a woken loop sees false and exits instead
			// of waiting again.
			dispatcher.running = false;
			synchronized (dispatcher) {
				dispatcher.notifyAll();
			}
		}
		if (executor != null) {
			// Tasks already submitted still run to completion after shutdown, but new submissions
			// are refused.
			executor.shutdown();
			executor=null;

		}
		if(downloadManager != null)
			downloadManager.release();
		super.onDestroy();
		
	}
}
