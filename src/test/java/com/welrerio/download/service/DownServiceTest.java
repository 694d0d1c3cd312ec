/*
 * Drives the download service against a local HTTP server whose every request is logged in
 * server.requests. setUp binds a DownService through Robolectric, installs a Recorder, and waits
 * for downloadManager to exist. Each test writes seeded random files with serve, enqueues a
 * DownloadInfo from info, and blocks in await until a matching event appears. It then checks the
 * event order, the Range requests counted by ranged, and the saved bytes.
 */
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
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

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
	/**
	 * info builds every URL from this host, and the server answers by path, so "a" becomes a
	 * request for /a.apk.
	 */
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
		// The binder from onBind is cast to DownloadBinder to reach the same service instance that
		// Robolectric created.
		DownService created = Robolectric.setupService(DownService.class);
		service = ((DownloadBinder) created.onBind(new Intent(RuntimeEnvironment.getApplication(),
				DownService.class))).getService();
		service.setListener(new Recorder());
		// Polls every 20 ms until downloadManager is set, and gives up silently after 5 s; several
		// tests read it or enqueue at once.
		for (long end = System.currentTimeMillis() + 5000; service.downloadManager == null
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
	}

	@After
	public void tearDown() {
		// The service is destroyed before the server stops, so open downloads are not cut off by a
		// vanished host first.
		service.onDestroy();
		server.stop();
	}

	@Test
	public void enqueueDownloadsChecksMd5AndCompletes() throws Exception {
		// 3 << 20 is 3,145,728 bytes.
		byte[] served = serve("a.apk", 3 << 20);
		// The tests take a return value of 4 as "accepted".
		assertEquals(4, service.enqueue(info("a")));
		await("complete a");
		assertEquals(List.of("queued a", "assigned a 0", "start a 0"), events.subList(0, 3));
		// indexOf returns -1 when the event is absent, so "> 2" also proves progress was reported
		// after the first three events.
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
		// b is still queued after its first enqueue, so the second b is refused with 2, while a
		// second a during download gives 1.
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
		// A 3 MB file on a host that honours Range is fetched as three ranged requests.
		assertEquals(3, ranged("/r.apk", server.requests).size());
		assertArrayEquals(served, Files.readAllBytes(new File(saveDir, "r.apk").toPath()));

		// With ranges off the server sends whole files. The filter below catches any /s.apk
		// request, so exactly two plain requests and no ranged ones are allowed.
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
		// 20 ms per 8 KB makes each 1 MB part take about 128 × 20 = 2.56 s, which keeps p running
		// while q waits.
		server.delay = 20;
		service.enqueue(info("p"));
		await("start p");
		service.enqueue(info("q"));
		// Waits until downloadManager reports a non-zero first position for p, so some bytes are
		// saved before the cancel.
		for (long end = System.currentTimeMillis() + 5000; service.downloadManager.getPositions("p", "1")[0] == 0
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		service.cancelAll();
		// q was never given a slot, so its pause carries index -1; the running part 0 of p pauses
		// with the same reason 7.
		await("paused q -1 7");
		await("paused p 0 7");
		assertFalse(service.hasPendingWork());
		assertFalse(events.contains("start q 0") || events.contains("start q 1"));
		List<String> firstRun = ranged("/p.apk", server.requests);
		// Marks where the second run's requests start in the shared log.
		int before = server.requests.size();

		server.delay = 0;
		assertEquals(4, service.enqueue(info("p")));
		await("complete p");
		List<String> secondRun = ranged("/p.apk", server.requests.subList(before, server.requests.size()));
		assertEquals(3, firstRun.size());
		assertFalse(secondRun.isEmpty());
		// No Range header from the first run is repeated, so the resumed parts start from later
		// offsets rather than from zero.
		for (String range : secondRun) {
			assertFalse(range, firstRun.contains(range));
		}
		assertArrayEquals(served, Files.readAllBytes(new File(saveDir, "p.apk").toPath()));
	}

	@Test
	public void wrongMd5MissingFileAndOtherExtensionFail() throws Exception {
		serve("m.apk", 64 << 10);
		DownloadInfo wrong = info("m");
		// A checksum that cannot match the served bytes makes verification fail with reason 2.
		wrong.setSourceMd5("0123456789abcdef0123456789abcdef");
		wrong.setSourceUrl("/m.apk");
		service.enqueue(wrong);
		await("failed m");
		assertTrue(events.contains("failed m 2"));

		// Nothing is served at /none.apk, so every try gets a 404; the test expects five tries,
		// then reason 1.
		service.enqueue(info("none"));
		await("failed none");
		assertTrue(events.contains("failed none 1"));
		assertEquals(5, server.requests.stream().filter(r -> r.equals("/none.apk")).count());

		serve("z.zip", 64 << 10);
		// The link redirects to a .zip file; the task fails without reaching verification and
		// leaves no z.apk behind.
		server.redirect("/app/7", HOST + "z.zip");
		DownloadInfo zip = info("z");
		zip.setUrl(HOST + "app/7");
		service.enqueue(zip);
		await("failed z");
		assertFalse(new File(saveDir, "z.apk").exists());
		assertFalse(events.contains("verifying z"));
		// An upper-case ".APK" still passes the extension check.
		assertTrue(service.isAllowedExtension("/d/Game.APK"));
	}

	@Test
	public void hasPendingWorkWhileQueuedOrDownloading() throws Exception {
		serve("h.apk", 256 << 10);
		assertFalse(service.hasPendingWork());
		service.enqueue(info("h"));
		// Pending work is reported right after enqueue, before any slot is assigned.
		assertTrue(service.hasPendingWork());
		await("start h");
		assertTrue(service.hasPendingWork());
		await("complete h");
		assertFalse(service.hasPendingWork());
	}

	@Test
	public void threeSlotsAndTheFourthTaskWaitsForAFreeOne() throws Exception {
		String[] keys = { "w", "x", "y", "z" };
		for (String k : keys) {
			serve(k + ".apk", 512 << 10);
		}
		// Four 512 KB files at 5 ms per 8 KB take about 64 × 5 = 320 ms each, which keeps three
		// slots busy at once.
		server.delay = 5;
		for (String k : keys) {
			service.enqueue(info(k));
		}
		await("complete z");
		List<String> assigned = events.stream().filter(e -> e.startsWith("assigned")).toList();
		assertEquals(events.toString(), Set.of("0", "1", "2"), assigned.subList(0, 3).stream()
				.map(e -> e.substring(e.lastIndexOf(' ') + 1)).collect(Collectors.toSet()));
		// The fourth assignment must come after the first verification, that is, only once a slot
		// has freed.
		assertTrue(events.indexOf(assigned.get(3)) > events.indexOf(events.stream()
				.filter(e -> e.startsWith("verifying")).findFirst().get()));
	}

	@Test
	public void partsFollowTheFileSize() throws Exception {
		// 1M~9M: three parts; 10M and more: five
		serve("n.apk", 19 << 19);
		// 19 << 19 is 9,961,472 bytes, just under 10 MB.
		service.enqueue(info("n"));
		await("complete n");
		// 21 << 19 is 11,010,048 bytes, above 10 MB, so five parts.
		byte[] served = serve("t.apk", 21 << 19);
		service.enqueue(info("t"));
		await("complete t");
		assertEquals(3, ranged("/n.apk", server.requests).size());
		assertEquals(5, ranged("/t.apk", server.requests).size());
		assertArrayEquals(served, Files.readAllBytes(new File(saveDir, "t.apk").toPath()));
	}

	@Test
	public void fileAlreadySavedIsKeptWhenItsMd5MatchesElseFetchedAgain() throws Exception {
		byte[] served = serve("l.apk", 3 << 20);
		File saved = new File(saveDir, "l.apk");
		Files.write(saved.toPath(), served);
		service.enqueue(info("l"));
		await("complete l");
		// A saved file whose MD5 matches is kept without any ranged request.
		assertTrue(ranged("/l.apk", server.requests).isEmpty());

		byte[] broken = served.clone();
		broken[5] ^= 1;
		// Flipping one bit at byte 5 breaks the checksum, so the file is fetched again in three
		// parts.
		Files.write(saved.toPath(), broken);
		// Cleared so the second await cannot match the first run's "complete l".
		events.clear();
		assertEquals(4, service.enqueue(info("l")));
		await("complete l");
		assertEquals(3, ranged("/l.apk", server.requests).size());
		assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void directHostThatFailsIsRetriedByTheTimerThenReported() throws Exception {
		DownloadInfo direct = info("d");
		// The path /d.apk is not served, so each try against this host fails.
		direct.setUrl("http://down.mirror.example/d.apk");
		service.enqueue(direct);
		await("failed d");
		// the first request and one per retry while the count stays below threadCount (5)
		assertEquals(6, server.requests.stream().filter(r -> r.equals("/d.apk")).count());
		assertTrue(events.contains("failed d 5"));
		assertFalse(service.hasPendingWork());
	}

	private byte[] serve(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// The seed is the size, so equal sizes give equal bytes; the returned array is the
		// expected file content.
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

	/**
	 * Matches the server's "path Range-header" log form, such as "/r.apk bytes=0-1048575".
	 */
	private static List<String> ranged(String path, List<String> requests) {
		List<String> result = new ArrayList<String>();
		for (String r : requests) {
			if (r.startsWith(path + " bytes=")) {
				result.add(r);
			}
		}
		return result;
	}

	/**
	 * Matches by prefix against every event so far, so an earlier event satisfies it at once. It
	 * polls every 20 ms for up to 45 s, then fails and lists the events.
	 */
	private void await(String prefix) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 45000; System.currentTimeMillis() < end;) {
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
		/**
		 * Reason 1 is recorded as "queued"; any other reason is recorded as "assigned" with the
		 * slot number.
		 */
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
			// Keeps only the first progress event per task, so indexOf checks see one fixed
			// position.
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
