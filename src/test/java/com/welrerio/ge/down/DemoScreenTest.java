/*
 * Opens the real MainActivity with a DownService bound through Robolectric's shadow application,
 * serving the demo's 3 MB link from a temporary folder. Tests set the file name field, click a
 * button, then poll the on-screen log while idling the main looper so posted UI updates run.
 * Assertions read the log text, the progress bar and formatSize output.
 */
package com.welrerio.ge.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.caltaren.R;
import com.caltaren.stub.StubServer;
import com.welrerio.download.service.DownService;

/** The demo screen's jobs, through the real screen and the real DownService on the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenTest {

	/**
	 * 3 << 20 is 3,145,728 bytes, the demo file's size, and the expected progress bar maximum.
	 */
	private static final int SIZE = 3 << 20;
	private StubServer server;
	private DownService service;
	private MainActivity activity;

	@Before
	public void open() throws Exception {
		server = StubServer.start(Files.createTempDirectory("served").toFile()); // it serves the demo's 3 MB link
		server.delay = 2; // about 1 s per download: time for the second tap and the cancel
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(DownService.class);
		// Registers this service's binder, so the activity's bindService connects to the same
		// instance the test holds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class),
				service.onBind(new Intent(app, DownService.class)));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling delivers the queued connection callback before any test reads downService.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void close() {
		server.stop();
	}

	@Test
	public void openingStartsAndBindsTheService() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownService.class.getName(), started.getComponent().getClassName());
		assertSame(service, activity.downService);

		// after a disconnect the screen has no service: a cancel tap does nothing
		shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		// With downService null the tap must do nothing and must not throw.
		tap(R.id.down_cancel, "");
		assertEquals(null, activity.downService);
	}

	@Test
	public void downloadTapRunsTheFixedDownloadOnce() throws Exception {
		tap(R.id.down_start, "one");
		await("开始！");
		// The same download is tapped again while it runs, which should log "正在下载，无须添加" rather
		// than start it twice.
		tap(R.id.down_start, "one");
		await("下载完成");
		String log = activity.txvLog.getText().toString();
		assertTrue(log, log.contains("313750 成功加入下载队列"));
		assertTrue(log, log.contains("被分配到到 0 下载空间"));
		assertTrue(log, log.contains("正在下载，无须添加"));
		assertEquals(SIZE, activity.pbDownPorgress.getMax());
		assertEquals(SIZE, activity.pbDownPorgress.getProgress());
		// formatSize(SIZE) gives "3.00M", so finished progress reads "3.00M/3.00M".
		assertTrue(activity.txvProgress.getText().toString().endsWith("3.00M/3.00M"));
	}

	@Test
	public void cancelTapDropsQueuedAndPausesRunning() throws Exception {
		tap(R.id.down_start, "two");
		await("开始！");
		// the dispatch loop sleeps 2 s after a pass, so this one waits in the queue
		tap(R.id.down_start, "three");
		// Cancelling should drop the queued task, logged with slot -1, and pause the running one,
		// logged with slot 0.
		tap(R.id.down_cancel, "");
		await("0 号下载空间，暂停下载元素");
		String log = activity.txvLog.getText().toString();
		assertTrue(log, log.contains("-1 号下载空间，暂停下载元素"));
		assertFalse(log, log.contains("下载完成"));
	}

	@Test
	public void formatSize() {
		// 1536 / 1024 = 1.5 gives "1.5K"; 3,145,728 is exactly 3 MB, giving "3.00M"; 0 gives an
		// empty string.
		assertEquals("1.5K", MainActivity.formatSize(1536));
		assertEquals("3.00M", MainActivity.formatSize(3145728));
		assertEquals("", MainActivity.formatSize(0));
	}

	private void tap(int button, String fileName) {
		activity.etxtFileName.setText(fileName);
		activity.findViewById(button).performClick();
	}

	/**
	 * Idles the main looper on each pass because the screen's log updates are posted there and run
	 * only when it is idled. It gives up after 60 s and asserts with the full log as the message.
	 */
	private void await(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!activity.txvLog.getText().toString().contains(text) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.txvLog.getText().toString(), activity.txvLog.getText().toString().contains(text));
	}
}
