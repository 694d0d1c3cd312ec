package com.welrerio.download.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.caltaren.stub.StubServer;
import com.welrerio.ge.listener.DownloadListener;
import com.welrerio.ge.model.DownloadInfo;
import com.welrerio.ge.model.DownloadSegment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of the download service, through the bound DownService, against the stand-in download host. */
@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {
	private static final String HOST = "http://apka.store.example/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StubServer server;
	private DownService service;
	private File saveDir;
	/** What the listener heard, e.g. "queued a", "assigned a 0", "paused q -1 7", "failed m 2". */
	private final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(tmp.newFolder("www"));
		saveDir = tmp.newFolder("save");
		DownService created = Robolectric.setupService(DownService.class);
		service = ((DownloadBinder) created.onBind(new Intent(RuntimeEnvironment.getApplication(),
				DownService.class))).getService();
		service.setListener(new Recorder());
		for (long end = System.currentTimeMillis() + 5000; service.downloadManager == null
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
	}

	@After
	public void tearDown() {
		service.onDestroy();
		server.stop();
	}

	@Test
	public void enqueueDownloadsChecksMd5AndCompletes() throws Exception {
		byte[] served = serve("a.apk", 3 << 20);
		assertEquals(4, service.enqueue(info("a")));
		await("complete a");
		assertEquals(List.of("queued a", "assigned a 0", "start a 0"), events.subList(0, 3));
		assertTrue(events.indexOf("progress a") > 2);
		assertTrue(events.indexOf("verifying a") > events.indexOf("progress a"));
		assertArrayEquals(served, Files.readAllBytes(new File(saveDir, "a.apk").toPath()));
		assertTrue(server.requests.contains("/md5.php"));
	}

	@Test
	public void sameTaskWhileDownloadingOrQueuedIsRejected() throws Exception {
		serve("a.apk", 64 << 10);
		serve("b.apk", 64 << 10);
		service.enqueue(info("a"));
		await("start a");
		// The dispatcher waits 2 s after filling a slot, so b stays in the queue meanwhile.
		assertEquals(1, service.enqueue(info("a")));
		assertEquals(4, service.enqueue(info("b")));
		assertEquals(2, service.enqueue(info("b")));
		assertTrue(events.contains("rejected a 1") && events.contains("rejected b 2"));
		await("complete a");
		await("complete b");
	}

	@Test
	public void rangeHostDownloadsInPartsOtherHostInOne() throws Exception {
		byte[] served = serve("r.apk", 3 << 20);
		service.enqueue(info("r"));
		await("complete r");
		assertEquals(3, ranged("/r.apk", server.requests).size());
		assertArrayEquals(served, Files.readAllBytes(new File(saveDir, "r.apk").toPath()));

		server.ranges = false;
		served = serve("s.apk", 3 << 20);
		service.enqueue(info("s"));
		await("complete s");
		assertEquals(List.of("/s.apk", "/s.apk"), server.requests.stream()
				.filter(r -> r.startsWith("/s.apk")).toList());
		assertArrayEquals(served, Files.readAllBytes(new File(saveDir, "s.apk").toPath()));
	}

	@Test
	public void cancelAllPausesAndRequeuedTaskResumes() throws Exception {
		byte[] served = serve("p.apk", 3 << 20);
		serve("q.apk", 64 << 10);
		server.delay = 20;
		service.enqueue(info("p"));
		await("start p");
		service.enqueue(info("q"));
		for (long end = System.currentTimeMillis() + 5000; service.downloadManager.getPositions("p", "1")[0] == 0
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		service.cancelAll();
		await("paused q -1 7");
		await("paused p 0 7");
		assertFalse(service.hasPendingWork());
		assertFalse(events.contains("start q 0") || events.contains("start q 1"));
		List<String> firstRun = ranged("/p.apk", server.requests);
		int before = server.requests.size();

		server.delay = 0;
		assertEquals(4, service.enqueue(info("p")));
		await("complete p");
		List<String> secondRun = ranged("/p.apk", server.requests.subList(before, server.requests.size()));
		assertEquals(3, firstRun.size());
		assertFalse(secondRun.isEmpty());
		for (String range : secondRun) {
			assertFalse(range, firstRun.contains(range));
		}
		assertArrayEquals(served, Files.readAllBytes(new File(saveDir, "p.apk").toPath()));
	}

	@Test
	public void wrongMd5MissingFileAndOtherExtensionFail() throws Exception {
		serve("m.apk", 64 << 10);
		DownloadInfo wrong = info("m");
		wrong.setSourceMd5("0123456789abcdef0123456789abcdef");
		wrong.setSourceUrl("/m.apk");
		service.enqueue(wrong);
		await("failed m");
		assertTrue(events.contains("failed m 2"));

		service.enqueue(info("none"));
		await("failed none");
		assertTrue(events.contains("failed none 1"));
		assertEquals(5, server.requests.stream().filter(r -> r.equals("/none.apk")).count());

		serve("z.zip", 64 << 10);
		server.redirect("/app/7", HOST + "z.zip");
		DownloadInfo zip = info("z");
		zip.setUrl(HOST + "app/7");
		service.enqueue(zip);
		await("failed z");
		assertFalse(new File(saveDir, "z.apk").exists());
		assertFalse(events.contains("verifying z"));
	}

	@Test
	public void hasPendingWorkWhileQueuedOrDownloading() throws Exception {
		serve("h.apk", 256 << 10);
		assertFalse(service.hasPendingWork());
		service.enqueue(info("h"));
		assertTrue(service.hasPendingWork());
		await("start h");
		assertTrue(service.hasPendingWork());
		await("complete h");
		assertFalse(service.hasPendingWork());
	}

	private byte[] serve(String name, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(new File(server.root(), name).toPath(), data);
		return data;
	}

	private DownloadInfo info(String key) {
		DownloadInfo info = new DownloadInfo();
		info.setKey(key);
		info.setName(key);
		info.setSuffix(".apk");
		info.setDownType("1");
		info.setSaveDir(saveDir.getPath());
		info.setUrl(HOST + key + ".apk");
		return info;
	}

	private static List<String> ranged(String path, List<String> requests) {
		List<String> result = new ArrayList<String>();
		for (String r : requests) {
			if (r.startsWith(path + " bytes=")) {
				result.add(r);
			}
		}
		return result;
	}

	private void await(String prefix) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			for (String e : events) {
				if (e.startsWith(prefix)) {
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + prefix + " in " + events);
	}

	private class Recorder implements DownloadListener {
		public void onQueueChanged(Queue queue, int seg, DownloadInfo info, int reason) {
			events.add(reason == 1 ? "queued " + info.getId() : "assigned " + info.getId() + " " + seg);
		}

		public void onAddRejected(Queue queue, DownloadInfo info, int reason) {
			events.add("rejected " + info.getId() + " " + reason);
		}

		public void onDownloadStart(Queue queue, DownloadSegment seg) {
			events.add("start " + seg.getInfo().getId() + " " + seg.getIndex());
		}

		public void onSegmentUpdate(DownloadSegment seg) {
		}

		public void onProgress(DownloadInfo info, int speed, int downloaded, int whole) {
			if (!events.contains("progress " + info.getId())) {
				events.add("progress " + info.getId());
			}
		}

		public void onVerifying(DownloadInfo info) {
			events.add("verifying " + info.getId());
		}

		public void onComplete(DownloadInfo info) {
			events.add("complete " + info.getId());
		}

		public void onFailed(DownloadInfo info, int reason) {
			events.add("failed " + info.getId() + " " + reason);
		}

		public void onPaused(DownloadSegment seg, int reason) {
			events.add("paused " + seg.getInfo().getId() + " " + seg.getIndex() + " " + reason);
		}
	}
}
