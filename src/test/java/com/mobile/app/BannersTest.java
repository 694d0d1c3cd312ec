/*
 * Exercises the SDK's banners (InterstitialAd and MiniAd), push notifications, single- and
 * multi-app info dialogs and the example host activity under Robolectric against StubServer. setUp
 * answers every down.php with status 0, resets isOpenList, the download service and the token
 * singleton, inits the SDK with a listener that collects loaded single infos, and gives every test
 * a host activity whose content is an empty LinearLayout. A banner fills its container with one
 * ViewFlipper; filled waits for it, and assertTapped clicks a view and waits for the down.php
 * request naming the app, then for a flipper turns isOpenList on and checks that a second click
 * opens the wall. texts, shots and views walk a view tree to read a dialog's texts and screenshot
 * layouts, and waitFor and changed come from AdWallTest.
 */
package com.mobile.app;

import static com.mobile.app.AdWallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caltaren.stub.StubServer;
import com.mobile.app.ad.AdConfig;
import com.mobile.app.adinfo.DumutipleInfoAdapter;
import com.mobile.app.adinfo.GEDumutipleInfo;
import com.mobile.app.adinfo.GESingleInfo;
import com.mobile.app.adlist.GEList;
import com.mobile.app.adpush.GELaunchNotify;
import com.mobile.app.adpush.PushFetchTask;
import com.mobile.app.animation.AnimationPresets;
import com.mobile.app.animation.RotateAnimation3D;
import com.mobile.app.example.ExampleActivity;
import com.mobile.app.interstitial.InterstitialAd;
import com.mobile.app.listener.ListenerManager;
import com.mobile.app.main.GEInstance;
import com.mobile.app.mini.MiniAd;
import com.mobile.app.utils.MayiKeyManager;

/** The ad SDK's banners, push, info dialogs and the example host, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {
	private StubServer server;
	private Application app;
	private Activity host;
	private LinearLayout container;
	/**
	 * Filled by the host listener from SDK callbacks and read on the test thread, so a concurrent
	 * list is used.
	 */
	private final List<GESingleInfo> loaded = new CopyOnWriteArrayList<GESingleInfo>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start(Files.createTempDirectory("served").toFile());
		// no download: each tap stops at down.php, whose request tells which app was tapped
		server.answer("down.php", "{\"status\":0}");
		// A static: with it off, a tap checks the tapped app instead of opening the wall;
		// assertTapped and a test turn it on, and tearDown turns it off again.
		GEInstance.isOpenList = false;
		GEInstance.downService = null;
		java.lang.reflect.Field token = MayiKeyManager.class.getDeclaredField("instance");
		token.setAccessible(true);
		token.set(null, null);
		GEInstance.getInstance().init(app, new ListenerManager() {
			public void onMessage(String message) {
			}

			public void notifyScore(int score) {
			}

			public void notifySingleInfoLoaded(GESingleInfo info) {
				loaded.add(info);
			}
		});
		// Every banner is placed into this container inside a live activity.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		container = new LinearLayout(host);
		host.setContentView(container);
	}

	@After
	public void tearDown() {
		GEInstance.isOpenList = false;
		server.stop();
	}

	/** adinteractive.php -> an image per item; a tap checks that item, or opens the wall; offset, animations. */
	@Test
	public void interstitialShowsImagesAndTapsCheckTheShownApp() throws Exception {
		// Types 0 to 3 use the presets' in-animations; type 2's AlphaAnimation is new for each ad,
		// so only its class can be compared; type 4 has no in-animation and instead animates the
		// flipper itself with a RotateAnimation3D.
		AnimationPresets presets = AnimationPresets.getInstance();
		Object[] in = { presets.pushInAnimation, presets.slideInAnimation, AlphaAnimation.class, presets.scaleInAnimation };
		for (int type = 0; type <= 4; type++) {
			// flipper is private, so it is read by reflection.
			ViewFlipper flipper = (ViewFlipper) field(new InterstitialAd(host, 0, type, new LinearLayout(host)), "flipper");
			if (type == 2) {
				assertSame(in[2], flipper.getInAnimation().getClass());
			} else if (type < 4) {
				assertSame(in[type], flipper.getInAnimation());
			} else {
				assertNull(flipper.getInAnimation());
				assertTrue(flipper.getAnimation() instanceof RotateAnimation3D);
			}
		}
		// The offset -5 reaches the server as offset=0.
		new InterstitialAd(host, -5, 1, container).execute();
		final ViewFlipper flipper = filled(container, 2);
		assertTrue(server.adRequest("adinteractive.php").startsWith("offset=0&"));
		// The second item's image has been downloaded and set.
		assertNotNull(((ImageView) flipper.getChildAt(1)).getDrawable());
		assertTapped(flipper, "appid=201");
	}

	/** In landscape the image takes 90% of the width on a 480x90 base; the text scales by the shorter side. */
	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void landscapeSizesTheBanners() throws Exception {
		new InterstitialAd(host, 0, 0, container).execute();
		ViewGroup.LayoutParams image = filled(container, 2).getChildAt(0).getLayoutParams();
		// 90% of the 1280 width is 1152, and 1152 × 90 / 480 gives the height of 216.
		assertEquals("1152x216", image.width + "x" + image.height);
		LinearLayout mini = new LinearLayout(host);
		new MiniAd(host, 0, 0, mini, Color.BLACK, Color.WHITE).execute();
		assertEquals(21f, ((TextView) ((ViewGroup) filled(mini, 2).getChildAt(0)).getChildAt(0)).getTextSize(), 0.01f);
	}

	/** admini.php -> a text row per item in the given colours; taps as in the interstitial. */
	@Test
	public void miniShowsTextRowsInItsColours() throws Exception {
		// The first colour is the row's background and the second its text colour, as the asserts
		// show.
		new MiniAd(host, 0, 2, container, Color.BLUE, Color.YELLOW).execute();
		ViewFlipper flipper = filled(container, 2);
		TextView row = (TextView) ((ViewGroup) flipper.getChildAt(1)).getChildAt(0);
		assertEquals(" 一键照明", row.getText().toString());
		assertEquals(Color.YELLOW, row.getCurrentTextColor());
		assertEquals(Color.BLUE, ((ColorDrawable) row.getBackground()).getColor());
		// The left compound drawable holds the item's icon.
		assertNotNull(row.getCompoundDrawables()[0]);
		assertTapped(flipper, "appid=301");
	}

	/** adpush.php -> a notification opening GELaunchNotify; its dialog and download button; the wall instead. */
	@Test
	public void pushNotificationOpensTheAppDialog() throws Exception {
		// get blocks until the fetch task has finished, so the notification is already posted.
		new PushFetchTask(app).execute().get(20, TimeUnit.SECONDS);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(notes).getNotification(401);
		assertEquals("好书天天读", note.tickerText);
		// The notification's pending intent keeps the intent that opens GELaunchNotify.
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(GELaunchNotify.class.getName(), open.getComponent().getClassName());

		// Building the activity shows the app dialog; its decor view is searched for texts and
		// screenshots.
		Robolectric.buildActivity(GELaunchNotify.class, open).setup();
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertTrue(texts(dialog).toString(), texts(dialog).containsAll(java.util.Arrays.asList("Theta 阅读 V2.1", "3.5M", "海量图书，离线阅读。")));
		assertEquals("[horizontal, horizontal]", shots(dialog).toString()); // the screenshot links have no extension
		// 50502 is the dialog's download button; its tap sends down.php with the app's id.
		assertTapped(dialog.findViewById(50502), "appid=401");

		Intent untyped = new Intent(open).putExtra("imageType", (String) null); // no picture type: no screenshots
		Robolectric.buildActivity(GELaunchNotify.class, untyped).setup();
		assertEquals("[]", shots(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).toString());

		GEInstance.isOpenList = true;
		// The same intent with isOpenList on starts the wall instead.
		Robolectric.buildActivity(GELaunchNotify.class, open).setup();
		assertEquals(GEList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** adcustomone.php -> the host hears of it and the dialog shows; status other than 1 -> no dialog. */
	@Test
	public void singleInfoNotifiesTheHostAndShowsItsDialog() throws Exception {
		// openImageLoader(true) lets the dialog load its screenshots, which are then found in
		// vertical layouts.
		load(new GESingleInfo(host).openImageLoader(true).useNormalScreen(true));
		assertEquals("Iota 记账", loaded.get(0).getSoftName());
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		View dialog = shown.getWindow().getDecorView();
		assertTrue(texts(dialog).toString(), texts(dialog).containsAll(java.util.Arrays.asList("Iota 记账 V1.3", "2.8M", "每笔都记清")));
		assertEquals("[vertical, vertical]", shots(dialog).toString());
		assertTapped(dialog.findViewById(50502), "appid=501");

		server.answer("adcustomone.php", "{\"status\":0}");
		// With status 0, no new dialog appears and the host is not notified again.
		load(new GESingleInfo(host).useNormalScreen(true));
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, loaded.size());

		server.answer("adcustomone.php", AdWallTest.changed("adcustomone.php", "1", "imgtype", "3")); // a type it doesn't know
		load(new GESingleInfo(host).openImageLoader(true).useNormalScreen(true));
		// An unknown image type still shows the dialog, only without screenshots.
		dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		assertTrue(texts(dialog).contains("Iota 记账 V1.3"));
		assertEquals("[]", shots(dialog).toString());
	}

	/** A row per app with icon, name and comment; a tap checks that row's app. */
	@Test
	public void severalAppsListRowsAndTaps() throws Exception {
		// The icon is read from the project's resource file, relative to the working directory.
		Bitmap icon = BitmapFactory.decodeFile("src/main/res/drawable/icon.png");
		List<GEDumutipleInfo> infos = new ArrayList<GEDumutipleInfo>();
		infos.add(new GEDumutipleInfo(host, 601, "Kappa 便签", icon, "http://down.store.example/ads/kappa.apk", "记下来", "com.example.kappa"));
		infos.add(new GEDumutipleInfo(host, 602, "Lambda 时钟", icon, "http://down.store.example/ads/lambda.apk", "看时间", "com.example.lambda"));
		DumutipleInfoAdapter adapter = new DumutipleInfoAdapter(infos.get(0), host, infos);
		assertEquals(2, adapter.getCount());
		// Each adapter view wraps the row layout as its first child; the icon is the row's first
		// child's background.
		ViewGroup row = (ViewGroup) ((ViewGroup) adapter.getView(1, null, container)).getChildAt(0);
		assertEquals("[Lambda 时钟, 看时间]", texts(row).toString());
		assertSame(icon, ((BitmapDrawable) row.getChildAt(0).getBackground()).getBitmap());
		row.performClick();
		// The row's tap sends down.php for that row's own app id, 602.
		waitFor(requested("appid=602"));
	}

	/** A long press on an ad shows the SDK version. */
	@Test
	public void longPressShowsTheVersion() throws Exception {
		new MiniAd(host, 0, 0, container, Color.BLACK, Color.WHITE).execute();
		// The long press goes to the flipper the banner put into the container.
		filled(container, 2).performLongClick();
		assertEquals("SDK版本：" + AdConfig.sdkVersion, ShadowToast.getTextOfLatestToast());
	}

	/** The example hosts the SDK: both banners fill, and its buttons open the wall, a push and the dialog. */
	@Test
	public void exampleHostsTheSdk() throws Exception {
		ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// The example registers itself as the SDK's listener.
		assertSame(example, GEInstance.listenerManager);
		ViewGroup layout = (ViewGroup) example.findViewById(android.R.id.content);
		// The example's root layout holds both banners first, then the wall, push and dialog
		// buttons.
		layout = (ViewGroup) layout.getChildAt(0);
		filled((ViewGroup) layout.getChildAt(0), 2);
		filled((ViewGroup) layout.getChildAt(1), 2);
		layout.getChildAt(2).performClick();
		assertEquals(GEList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		layout.getChildAt(3).performClick();
		final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		layout.getChildAt(4).performClick();
		// The push and the dialog both arrive from background work, so both are awaited together.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notes).getNotification(401) != null && ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
	}

	private void load(GESingleInfo info) throws Exception {
		info.execute().get(20, TimeUnit.SECONDS);
		// Running the main looper lets the work the task posted after its background step happen,
		// such as showing the dialog and notifying the host.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the flipper the ad puts into the container to hold count items. */
	private static ViewFlipper filled(final ViewGroup container, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one child in the container, and count items in it, means the ad has
				// filled.
				return container.getChildCount() == 1 && ((ViewGroup) container.getChildAt(0)).getChildCount() == count;
			}
		});
		return (ViewFlipper) container.getChildAt(0);
	}

	/** A tap checks the app of the request part given (down.php); with isOpenList on a banner, the wall opens. */
	private void assertTapped(View view, String app) throws Exception {
		view.performClick();
		waitFor(requested(app));
		// Only banners are checked for the wall path; the dialog's download button is only checked
		// for its request. isOpenList is left on afterwards.
		if (view instanceof ViewFlipper) {
			GEInstance.isOpenList = true;
			view.performClick();
			assertEquals(GEList.class.getName(), shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private Callable<Boolean> requested(final String part) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// adRequest gives null until a down.php request has been seen.
				String request = server.adRequest("down.php");
				return request != null && request.contains(part);
			}
		};
	}

	/** The orientation of the layout holding each shown screenshot. */
	private static List<String> shots(View view) {
		List<String> found = new ArrayList<String>();
		for (View v : views(view)) {
			// Screenshots are the visible ImageViews with a background and no id; each is reported
			// by its parent layout's orientation.
			if (v instanceof ImageView && v.getVisibility() == View.VISIBLE && v.getBackground() != null && v.getId() == View.NO_ID) {
				found.add(((LinearLayout) v.getParent()).getOrientation() == LinearLayout.HORIZONTAL ? "horizontal" : "vertical");
			}
		}
		return found;
	}

	private static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		for (View v : views(view)) {
			if (v instanceof TextView) {
				found.add(((TextView) v).getText().toString());
			}
		}
		return found;
	}

	/**
	 * Collects the view and all its descendants, each parent before its children.
	 */
	private static List<View> views(View view) {
		List<View> all = new ArrayList<View>();
		all.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) view).getChildAt(i)));
		}
		return all;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, not its superclasses.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
