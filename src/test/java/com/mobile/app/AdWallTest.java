/*
 * Drives the ad SDK's app wall, downloads, install tracking, score and token code under
 * Robolectric against a StubServer that answers the SDK's HTTP requests and records them. setUp
 * resets the static state the SDK shares between tests (config fields, the cached list, pending
 * installs, the download service, the wall listener and the token singleton) before calling init,
 * so every test starts from the server's default answers. The host listener appends what it hears
 * to heard. Tests open the wall through openWall, tap rows and wait with waitFor, which polls a
 * condition for up to 20 seconds. installed stands for a finished SDK download: it registers a
 * pending CodeLabel and hands GESoftInspector the PACKAGE_ADDED broadcast directly.
 */
package com.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.view.View;

import com.caltaren.stub.StubServer;
import com.mobile.app.ad.AdConfig;
import com.mobile.app.ad.CodeLabel;
import com.mobile.app.adinfo.GESingleInfo;
import com.mobile.app.adlist.GEList;
import com.mobile.app.listener.ListenerManager;
import com.mobile.app.listener.MessageDispatcher;
import com.mobile.app.listener.MessageListener;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.GEFileUtil;
import com.mobile.app.utils.GESoftInspector;
import com.mobile.app.utils.GeUtils;
import com.mobile.app.utils.MayiKeyManager;
import com.mobile.app.utils.ScoreManager;
import com.welrerio.download.service.DownService;

/** The ad SDK's app wall, download, install tracking, score and token against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdWallTest {
	/**
	 * Package of the main test app; the other apps' packages are built from it by replacing
	 * "alpha", as in ALPHA.replace("alpha", "gamma").
	 */
	private static final String ALPHA = "com.example.wall.alpha";
	/**
	 * A new server per test, over a new temp directory, stopped in tearDown.
	 */
	private StubServer server;
	private Application app;
	/** What the host's listener heard. */
	private final List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start(Files.createTempDirectory("served").toFile());
		// A new data directory per test, so scores written by one test are not read back by the
		// next.
		AdConfig.dataDirectory = Files.createTempDirectory("score").toString();
		AdConfig.serverUrl = "http://eggserver.example/v4/";
		// category acts as the starting score: 120 makes the wall header read 120, and 100 makes a
		// new ScoreManager start at 100.
		AdConfig.category = 0;
		GEInstance.DOWN_STYLE = 0;
		AdConfig.cachedList.clear();
		GESoftInspector.pendingApps.clear();
		GEInstance.downService = null;
		GEList.listener = null; // a static: an earlier test's wall would hear this test's installs
		GEInstance.isOpenIntegralWallScore = true;
		// Clears the token singleton so init creates a new instance and fetches a token, instead
		// of reusing the earlier test's instance.
		java.lang.reflect.Field token = MayiKeyManager.class.getDeclaredField("instance");
		token.setAccessible(true);
		token.set(null, null);
		// Records messages as "message X" and scores as "score N", the strings the tests compare
		// against; single-info loads are ignored here.
		GEInstance.getInstance().init(app, new ListenerManager() {
			public void onMessage(String message) {
				heard.add("message " + message);
			}

			public void notifyScore(int score) {
				heard.add("score " + score);
			}

			public void notifySingleInfoLoaded(GESingleInfo info) {
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The wall lists the server's apps, not installed first; icons; score; taps. */
	@Test
	public void appWallListsAppsAndTapsThem() throws Exception {
		// Shown as the header score in view 90902.
		AdConfig.category = 120;
		// A status 0 answer makes the SDK toast that the app is already on the device instead of
		// downloading; the request still carries the app id.
		server.answer("down.php?appid=101", "{\"status\":0}");
		// Item "2" gets a logo URL the server has no file for, so that row's icon never loads.
		server.answer("adrecommend.php", changed("adrecommend.php", "2", "logo", "http://down.store.example/ads/none.png"));
		GEList wall = openWall();
		ListView list = (ListView) wall.findViewById(90903);
		assertEquals("120", ((TextView) wall.findViewById(90902)).getText().toString());
		assertEquals(View.VISIBLE, wall.findViewById(90902).getVisibility());
		// Row 0 offers the download with its 200-coin reward; rows 1 and 2 read as installed.
		String[] buttons = { "下载送200金币", "已安装", "已安装" };
		for (int i = 0; i < 3; i++) {
			assertEquals(buttons[i], ((Button) row(list, i).findViewById(90908)).getText().toString());
		}

		View recycled = row(list, 0); // alpha's row, reused for beta, whose icon never loads
		// Passing row 0's view for position 1 checks that the reused ImageView drops alpha's icon
		// while beta's never arrives.
		list.getAdapter().getView(1, recycled, list);
		assertEquals(null, ((ImageView) recycled.findViewById(90907)).getDrawable());

		// Tapping an installed row launches the app instead of downloading it.
		row(list, 2).findViewById(90908).performClick();
		assertEquals(ALPHA.replace("alpha", "gamma"), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		// Row 0's tap goes to down.php with appid=101, whose status 0 answer gives the
		// already-installed toast.
		row(list, 0).findViewById(90908).performClick();
		waitFor(toast("此设备已安装过此应用"));
		assertTrue(server.adRequest("down.php").contains("appid=101"));
	}

	/** A tap -> AppCheckTask -> down.php -> NotificationDownloader -> DownService -> install intent;
	 * two apps downloading at once each finish as their own. */
	@Test
	public void downloadShowsProgressAndOpensTheFile() throws Exception {
		app.getSharedPreferences("spname", 0).edit().putBoolean("testID", true).commit(); // gamma shows first, not installed
		// status 1 starts a real download, numbered by did 7003; the other tapped app gets did
		// 7001 from the server's default answer.
		server.answer("down.php?appid=103", "{\"status\":1,\"did\":7003}");
		// Registers this service's binder, so the SDK's bindService connects to this instance.
		DownService service = Robolectric.setupService(DownService.class);
		Intent bind = new Intent(app, DownService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class), service.onBind(bind));
		ListView list = (ListView) openWall().findViewById(90903);

		// Row 1's button and row 1's view 90906 both start the same app, and the second tap only
		// gets the "正在下载中" toast checked below; row 0's button starts the other download.
		row(list, 1).findViewById(90908).performClick();
		row(list, 1).findViewById(90906).performClick();
		row(list, 0).findViewById(90908).performClick();
		// Passing false keeps the main looper from running, so the download's notification updates
		// stay queued and can be stepped through below.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).getBoundServiceConnections().size() == 3;
			}
		}, false);
		// Delivers the queued service connections, after which notification 7001 exists.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notes).getNotification(7001));
		// Both downloads have finished once each has registered its pending app.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GESoftInspector.pendingApps.size() == 2;
			}
		}, false);
		List<String> shown = new ArrayList<String>();
		// The notification is updated and then cancelled, so only stepping one task at a time and
		// reading it after each step sees the 100% text.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			if (shadowOf(notes).getNotification(7001) != null) {
				shown.add(String.valueOf(shadowOf(notes).getNotification(7001).extras.get("android.text")));
			}
		}
		assertTrue(shown.toString(), shown.contains("正在下载，已完成100%"));
		// Once the download completes, the notification is removed.
		assertEquals(null, shadowOf(notes).getNotification(7001));
		assertTrue(ShadowToast.showedToast("Alpha 记事本正在下载中。。"));
		assertTrue(AdConfig.cachedList.isEmpty());
		List<String> labels = new ArrayList<String>(); // each finished download is recorded as its own app
		for (Object pending : GESoftInspector.pendingApps) {
			labels.add(((CodeLabel) pending).getCode() + " " + ((CodeLabel) pending).getLabel());
		}
		// The two downloads can finish in either order, so the labels are sorted before they are
		// compared.
		java.util.Collections.sort(labels);
		assertEquals("[7001 " + ALPHA + ", 7003 " + ALPHA.replace("alpha", "gamma") + "]", labels.toString());
		int opened = 0;
		// Each install intent is ACTION_VIEW on the downloaded file; a file name starting with
		// 7001 is checked against alpha's served APK and any other against gamma's.
		for (Intent install; (install = shadowOf(app).getNextStartedActivity()) != null; opened++) {
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			File file = new File(install.getData().getPath());
			File served = new File(server.root(), file.getName().startsWith("7001") ? "ads/alpha.apk" : "ads/gamma.apk");
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(served.toPath()), Files.readAllBytes(file.toPath())));
		}
		// Two installs for three taps: the repeated tap on the same app starts no second download.
		assertEquals(2, opened);
	}

	/** DOWN_STYLE 1: the download shows in the layout mobile7_ge_notidown, its title carrying the progress. */
	@Test
	public void customNotificationShowsTheProgress() throws Exception {
		// Style 1 makes the notification use the custom RemoteViews layout checked below.
		GEInstance.DOWN_STYLE = 1;
		DownService service = Robolectric.setupService(DownService.class);
		Intent bind = new Intent(app, DownService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class), service.onBind(bind));
		row((ListView) openWall().findViewById(90903), 0).findViewById(90908).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// As in the previous test, the looper stays untouched until the service has been
				// bound.
				return !shadowOf(app).getBoundServiceConnections().isEmpty();
			}
		}, false);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !GESoftInspector.pendingApps.isEmpty();
			}
		}, false);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews shown = null;
		// Keeps the last content view seen before the notification is removed, which carries the
		// final 100% title.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			if (shadowOf(notes).getNotification(7001) != null) {
				shown = shadowOf(notes).getNotification(7001).contentView;
			}
		}
		assertEquals(com.caltaren.R.layout.mobile7_ge_notidown, shown.getLayoutId());
		// Inflating the RemoteViews into a real view is the only way to read the title text it
		// sets.
		View view = shown.apply(app, new android.widget.LinearLayout(app));
		assertEquals("Alpha 记事本 100%", ((TextView) view.findViewById(com.caltaren.R.id.genotidownTitle)).getText().toString());
	}

	/** Scores count only on a wall that counts them or for a banner's download: no header score, 立即下载. */
	@Test
	public void scoreCountsOnlyOnAScoringWallOrForABanner() throws Exception {
		// With the scoring wall off, the header score is hidden and the button reads 立即下载 without
		// a reward.
		GEInstance.isOpenIntegralWallScore = false;
		// No app id in the key, so every down.php request gets status 0 and no download starts.
		server.answer("down.php", "{\"status\":0}");
		GEList wall = openWall();
		assertEquals(View.GONE, wall.findViewById(90902).getVisibility());
		Button button = (Button) row((ListView) wall.findViewById(90903), 0).findViewById(90908);
		assertEquals("立即下载", button.getText().toString());
		button.performClick();
		waitFor(toast("此设备已安装过此应用"));
		int before = new ScoreManager(app).getScore();
		// The host still hears about the install (heard reaches 1) but the score stays the same.
		installed(7001);
		waitFor(heard(1));
		assertEquals(before, new ScoreManager(app).getScore());
		// With this flag on, an install scores even though the wall does not, adding the 200
		// checked below.
		GEInstance.isIntegraWallOrNormalGE = true;
		installed(7002);
		waitFor(heard(2));
		assertEquals(before + 200, new ScoreManager(app).getScore());
	}

	/** Only a package the SDK downloaded is reported, matched ignoring case; the other pending apps stay. */
	@Test
	public void onlyPendingPackagesAreReported() throws Exception {
		// One unrelated pending app, which must survive every broadcast below.
		GESoftInspector.pendingApps.add(new CodeLabel(7002, "com.example.other"));
		// A package that is not pending is ignored: nothing is reported and the list keeps its one
		// entry.
		new GESoftInspector().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.unknown")));
		assertEquals(1, GESoftInspector.pendingApps.size());
		install(ALPHA);
		// Stored in upper case, yet the lower-case broadcast still matches it.
		GESoftInspector.pendingApps.add(new CodeLabel(7001, ALPHA.toUpperCase()));
		new GESoftInspector().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ALPHA)));
		waitFor(heard(1));
		assertTrue(server.adRequest("success.php").contains("did=7001"));
		// an app with no launcher screen is not started, and its install is still reported
		GESoftInspector.pendingApps.add(new CodeLabel(7003, "com.example.nolauncher"));
		new GESoftInspector().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.nolauncher")));
		waitFor(heard(2));
		assertTrue(server.adRequest("success.php").contains("did=7003"));
		// The reported entries are removed from the pending list and only "com.example.other"
		// remains.
		assertEquals(1, GESoftInspector.pendingApps.size());
		assertEquals("com.example.other", ((CodeLabel) GESoftInspector.pendingApps.get(0)).getLabel());
	}

	/** PACKAGE_ADDED -> launch, success.php, score x scoreParam, the wall and the host hear it. */
	@Test
	public void installedPackageIsReportedAndScored() throws Exception {
		final List<String> wall = new ArrayList<String>();
		// GEList.listener is static; setUp resets it, so only this test's dispatcher hears the
		// install.
		GEList.listener = new MessageDispatcher();
		GEList.listener.addMessageListener(new MessageListener() {
			public void onMessage(String packageName) {
				wall.add(packageName);
			}
		});
		ScoreManager score = new ScoreManager(app);
		// The reward is multiplied by the score parameter: 200 × 1.5 = 300, the amount checked
		// below.
		score.setScoreParam(1.5f);
		int before = score.getScore();
		final File counter = new File(GEFileUtil.MOBILE_CACHE_PATH, GEFileUtil.MOBILEB); // installs so far: an earlier write left it empty
		counter.getParentFile().mkdirs();
		// Emptied so that after one install the counter reads "1".
		Files.write(counter.toPath(), new byte[0]);
		installed(7001);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !wall.isEmpty();
			}
		});
		// The installed app is started through the launcher activity that install registered.
		assertEquals(ALPHA, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(server.adRequest("success.php").contains("did=7001"));
		assertEquals(before + 300, score.getScore());
		assertEquals(ALPHA, wall.get(0));
		// The host is told the added amount, not the new total.
		assertEquals("score 300", heard.get(0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "1".equals(new String(Files.readAllBytes(counter.toPath()), "UTF-8"));
			}
		});
	}

	/** success.php with another status: the host hears the server's message, no score. */
	@Test
	public void refusedInstallReportGivesTheServersMessage() throws Exception {
		// Any status other than success's makes the SDK pass the server's message to the host.
		server.answer("success.php", "{\"status\":0,\"message\":\"已经领取过\"}");
		int before = new ScoreManager(app).getScore();
		installed(7001);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !heard.isEmpty();
			}
		});
		assertEquals("message 已经领取过", heard.get(0));
		assertEquals(before, new ScoreManager(app).getScore());
	}

	/** The initial score, addScore never below 0, setScoreIfEmpty; the file keeps the score if the preferences are lost. */
	@Test
	public void scoreStartsAtTheInitialValueAndNeverGoesBelowZero() {
		AdConfig.category = 100;
		ScoreManager score = new ScoreManager(app);
		// A fresh ScoreManager starts from AdConfig.category.
		assertEquals(100, score.getScore());
		score.addScore(50);
		assertEquals(150, score.getScore());
		// With the preferences cleared, a new ScoreManager still reads 150, which comes from the
		// score file.
		app.getSharedPreferences("spname", 0).edit().clear().commit();
		assertEquals(150, new ScoreManager(app).getScore());
		// Taking away 500 from 150 stops at 0 instead of going negative.
		score.addScore(-500);
		assertEquals(0, score.getScore());
		// The score is 0 here, so the first call sets 30 and the second, finding 30 already there,
		// leaves it.
		score.setScoreIfEmpty(30);
		score.setScoreIfEmpty(70);
		assertEquals(30, score.getScore());
	}

	/** init fetches the token; it is kept in preferences and its file, and postForm sends it. */
	@Test
	public void tokenIsFetchedKeptAndSent() throws Exception {
		// init fetches the token on its own thread, so the test waits until both the preferences
		// and the singleton hold it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getSharedPreferences("spname", 0).contains("sharedMayima")
						&& "stand-in-token-1".equals(MayiKeyManager.getInstance(app, "").getToken());
			}
		});
		assertEquals("stand-in-token-1", app.getSharedPreferences("spname", 0).getString("sharedMayima", null));
		// The same token is also written to this file under external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "system/android/data/sampleapp/ini.dat");
		assertEquals("stand-in-token-1", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// postForm adds the token as a form field, as the recorded request shows.
		GeUtils.postForm(app, AdConfig.serverUrl + "adrecommend.php?page=0", null, null);
		assertTrue(server.adRequest("adrecommend.php").contains("token=stand-in-token-1"));
	}

	/** A token kept in one place only is copied to the other; the preferences win over the file. */
	@Test
	public void tokenIsCopiedBetweenPreferencesAndFile() throws Exception {
		waitFor(new Callable<Boolean>() {
			// Waiting first means the instance used below is the one init created, not a second
			// one racing with it.
			public Boolean call() { // init's own thread has made the one instance and fetched its token
				return "stand-in-token-1".equals(MayiKeyManager.getInstance(app, "").getToken());
			}
		});
		MayiKeyManager keys = MayiKeyManager.getInstance(app, "");
		File file = new File(Environment.getExternalStorageDirectory(), "system/android/data/sampleapp/ini.dat");
		android.content.SharedPreferences prefs = app.getSharedPreferences("spname", 0);
		// Only the file holds a token now, so refreshToken copies it into the preferences.
		Files.write(file.toPath(), "file-token".getBytes("UTF-8"));
		prefs.edit().remove("sharedMayima").commit();
		keys.refreshToken();
		assertEquals("file-token", prefs.getString("sharedMayima", null));
		assertEquals("file-token", keys.getToken());
		// Now both hold different tokens; the preferences win and overwrite the file.
		prefs.edit().putString("sharedMayima", "prefs-token").commit();
		keys.refreshToken();
		assertEquals("prefs-token", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertEquals("prefs-token", keys.getToken());
	}

	/** The host opens the wall; it waits until the list and the first icon are there. */
	private GEList openWall() throws Exception {
		// gamma is installed before the wall loads, so the wall sees it as already on the device.
		install(ALPHA.replace("alpha", "gamma"));
		// Robolectric records the started activity instead of launching it, so the wall is built
		// here from the recorded intent.
		GEInstance.getInstance().loadListAd();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GEList.class.getName(), started.getComponent().getClassName());
		GEList wall = Robolectric.buildActivity(GEList.class, started).setup().get();
		final ListView list = (ListView) wall.findViewById(90903);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Four rows and row 0's icon mean the list answer and the first image download
				// have both arrived.
				return list.getAdapter() != null && list.getAdapter().getCount() == 4
						&& ((ImageView) row(list, 0).findViewById(90907)).getDrawable() != null;
			}
		});
		return wall;
	}

	/**
	 * The package is installed and marked pending under the given download id, just as a finished
	 * SDK download leaves it.
	 */
	private void installed(int did) throws Exception {
		install(ALPHA);
		GESoftInspector.pendingApps.add(new CodeLabel(did, ALPHA));
		// Robolectric registers manifest receivers without their data scheme, so the system's delivery is done here
		new GESoftInspector().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ALPHA)));
	}

	/** An installed app with a launcher activity. */
	private void install(String pkg) {
		// Registers the package and a launcher activity, so the SDK can resolve and start a launch
		// intent for it.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** The ad server's answer for key in ads.json, with one field of one of its items changed. */
	static String changed(String key, String item, String field, String value) throws Exception {
		// For example, changed("adrecommend.php", "2", "logo", url) reads the "adrecommend.php"
		// object from ads.json and sets data["2"].logo to url.
		org.json.JSONObject answer = new org.json.JSONObject(new String(Files.readAllBytes(StubServer.ADS.toPath()), "UTF-8")).getJSONObject(key);
		answer.getJSONObject("data").getJSONObject(item).put(field, value);
		return answer.toString();
	}

	/**
	 * Passing no view to reuse makes the adapter build a new row each call, so tests read and
	 * click rows without any list layout.
	 */
	private static View row(ListView list, int position) {
		Adapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	/**
	 * True once the host listener has heard exactly count callbacks.
	 */
	private Callable<Boolean> heard(final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == count;
			}
		};
	}

	/**
	 * Compares against the latest toast only, so an earlier toast with the same text does not
	 * count.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/**
	 * Runs the main looper's due tasks before each check, so main-thread callbacks posted by SDK
	 * threads can happen.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		waitFor(done, true);
	}

	/** Polls done, running the main looper's due tasks first when idle is set. */
	private static void waitFor(Callable<Boolean> done, boolean idle) throws Exception {
		// Fails with "timed out" after 20 seconds; every 50 ms sleep gives the SDK's background
		// threads time to work.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			if (idle) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
