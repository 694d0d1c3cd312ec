package com.welrerio.download.service;

import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;

final class DispatchLoop implements Runnable {

	final DownService service;

	volatile boolean running;

	DispatchLoop(DownService service) {
		this.service = service;
		running = false;
	}

	/**
	 * Takes the head of the queue into the slot and marks it downloading before the task runs, so
	 * the next pass skips this slot. Only mode 1 starts a DownloadTask. Returns false when the
	 * queue is empty.
	 */
	private boolean assignNextTask(DownloadSegment seg) {
		boolean result = false;
		DownloadInfo nextTask = (DownloadInfo) service.pendingQueue.poll();
		if (nextTask != null) {
			seg.setInfo(nextTask);
			seg.setDownloading(true);
			seg.setPaused(false);
			switch (service.downloadMode) {
			case 1:
				service.log(seg.getIndex()
						+ " 号下载空间，下载为，AOUT_MD5_VERIFY  自动验证md5模式");
				DownloadTask task = new DownloadTask(service, seg);
				service.executor.execute(task);
				break;
			default:
				break;
			}
			result = true;
		} // end of if

		return result;
	}

	@Override
	public void run() {
		running = true;
		while (running) {
			// Fills every idle slot, then sleeps 2 seconds before checking again.
			if (!service.pendingQueue.isEmpty()) {
				
				for (int i = 0; i < service.slots.length; ++i) {
					DownloadSegment seg = service.slots[i];
					if (!seg.isDownloading()) {
						boolean found = assignNextTask(seg);
						if (service.listener != null
								&& found) {
							DownloadInfo downInfo = seg.getInfo();
							service.log(i + " 号下载空间，开始下载，下载元素为：" + downInfo.getName() + "  "
									+ downInfo.getUrl());
							service.listener.onQueueChanged(service.pendingQueue,
									i, downInfo, 2);
							service.listener.onDownloadStart(service.pendingQueue, seg);
						}
					}
				} // end of for

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					service.logError(e);
				} // end of try-catch
			} else {
				try {
					// Blocks while the queue is empty until enqueue calls notifyAll on this loop. The queue
					// is checked again under the lock, so a task queued after the check above still wakes it.
					synchronized (this) {
						if (running && service.pendingQueue.isEmpty())
							wait();
					}
				} catch (Exception e) {
					service.logError(e);
				}
			} // end of if-else
		} // end of while
		running = false;
	}

}
