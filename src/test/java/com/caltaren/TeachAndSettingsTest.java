/*
 * Robolectric tests of the settings screen reached from the chat, screenshot sharing and the
 * ShowBox greeting screen, reusing ChatTest's helpers. Each test starts with voice on,
 * SynthesizerPlayer's record cleared and one taught pair in tech.db. Settings are checked by their
 * effect on the chat: whether a reply is spoken and with which voice name.
 */
package com.caltaren;

import static com.caltaren.ChatTest.ask;
import static com.caltaren.ChatTest.idle;
import static com.caltaren.ChatTest.last;
import static com.caltaren.ChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.speech.SynthesizerPlayer;

/** Settings, share and the greeting pop-up. */
@RunWith(RobolectricTestRunner.class)
public class TeachAndSettingsTest {

	@Before
	public void taught() throws Exception {
		MainActivity.isOnVoice = true;
		SynthesizerPlayer.spokenText = null;
		Context app = RuntimeEnvironment.getApplication();
		Files.write(new File(app.getFilesDir().getParent(), "tech.db").toPath(), "wen=你好da=你好呀&&\n".getBytes("UTF-8"));
	}

	/** Opens the settings from the chat, taps row `row` (and, for the voice list, item `item`), goes back. */
	static void setting(ActivityController<MainActivity> main, int row, int item) throws Exception {
		MainActivity a = main.get();
		// fenxiangButton opens toolPreference; the intent is checked before the screen is built
		// from it.
		a.findViewById(R.id.fenxiangButton).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(toolPreference.class.getName(), intent.getComponent().getClassName());
		main.pause();
		ActivityController<toolPreference> pc = Robolectric.buildActivity(toolPreference.class, intent).setup();
		main.stop();
		idle();
		ListView lv = pc.get().getListView();
		// row indexes the visible preference rows: these tests use 0 as the voice switch and 1 as
		// the voice list.
		lv.performItemClick(lv.getChildAt(row), row, row);
		idle();
		if (item >= 0) {
			// A list preference shows its choices in an AlertDialog; item selects one of them.
			ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
			items.performItemClick(items.getChildAt(item), item, item);
			idle();
		}
		pc.pause();
		QueuedWork.waitToFinish(); // the preferences reach their XML file (Android waits so when a screen stops)
		// The chat resumes before the settings screen is destroyed, the order Android uses on
		// back, and the new settings must already apply then.
		main.restart().resume();
		pc.stop().destroy();
	}

	@Test
	public void settingsVoice() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		// Item 1 of the voice list leads to the voice name vixm being handed to the synthesizer.
		setting(main, 1, 1); // voice person: 男声
		ask(a, "你好");
		waitFor(a, 3);
		assertEquals("你好呀", SynthesizerPlayer.spokenText);
		assertEquals("vixm", SynthesizerPlayer.spokenVoice);

		setting(main, 0, -1); // voice off
		SynthesizerPlayer.spokenText = null;
		ask(a, "你好");
		waitFor(a, 5);
		assertEquals("你好呀", last(a));
		// With voice off nothing is spoken, yet the reply bubble is still added.
		assertNull(SynthesizerPlayer.spokenText);
		ask(a, "几点了"); // untaught with voice off: the fallback and still the teach offer
		waitFor(a, 7);
		assertEquals("我不知道您说什么。", last(a));
		// The teach offer appears with voice off too.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("主人，这个问题我不会回答"));
	}

	@Test
	public void settingsWithoutVoiceEntriesKeepVoiceOn() throws Exception {
		File prefs = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(),
				"shared_prefs/com.caltaren_preferences.xml");
		prefs.getParentFile().mkdirs();
		Files.write(prefs.toPath(), "<map>\n</map>\n".getBytes("UTF-8"));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ask(a, "你好");
		waitFor(a, 3);
		assertEquals("你好呀", SynthesizerPlayer.spokenText);
		assertEquals("vixy", SynthesizerPlayer.spokenVoice);
	}

	@Test
	public void share() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		a.findViewById(R.id.videofenxiangButton).performClick();
		// Sharing first saves a screenshot JPEG to external storage.
		File shot = new File(Environment.getExternalStorageDirectory(), "ScreenShot.jpg");
		assertTrue(shot.length() > 0);
		// It then starts a chooser wrapping an ACTION_SEND of that file's URI.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void showBox() {
		ShowBox box = Robolectric.buildActivity(ShowBox.class).setup().get();
		String greeting = ((TextView) box.findViewById(R.id.showboxiText)).getText().toString();
		assertTrue(Arrays.asList(box.beginTitle).contains(greeting));
		String time = ((TextView) box.findViewById(R.id.showboxiTime)).getText().toString();
		assertTrue(time, time.matches("\n当前时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Back is consumed: onKeyDown returns true and the screen stays open.
		assertTrue(box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(box.isFinishing());

		box.findViewById(R.id.talkButton).performClick();
		assertTrue(box.isFinishing());
		// The talk button finishes ShowBox and starts MainActivity, whose first bubble repeats the
		// same greeting.
		Intent talk = shadowOf(box).getNextStartedActivity();
		MainActivity a = Robolectric.buildActivity(MainActivity.class, talk).setup().get();
		assertEquals(greeting, a.list.get(0).getContent());

		box = Robolectric.buildActivity(ShowBox.class).setup().get();
		// The close button just finishes the screen.
		box.findViewById(R.id.closeButton).performClick();
		assertTrue(box.isFinishing());
	}
}
