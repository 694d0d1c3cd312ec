/*
 * Robolectric tests that drive MainActivity and the tech screen through their views and dialogs,
 * then check the chat list, toasts, started intents and the files the app keeps beside its files
 * directory: uid.xml, VioceSize.xml, tech.db and notShow.box. Replies come from a background
 * thread, so tests pump the main looper with idle and waitFor until the expected bubble count
 * appears. The static helpers idle, waitFor, last and ask are also used by the other test classes.
 * tech.db holds one record per line in the form wen=question, da=answer, then &&.
 */
package com.caltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.speech.SynthesizerPlayer;

/** The chat screen's own jobs: first launch, typed questions, teaching, clear, copy, exit. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void voiceOnByDefault() {
		MainActivity.isOnVoice = true; // a static: a fresh process starts with it on
		// Clears what the previous test left in SynthesizerPlayer, so speech assertions see only
		// this test's output.
		SynthesizerPlayer.spokenText = null;
	}

	static void idle() {
		// Runs the tasks already queued on the main looper, such as posted list updates and
		// dialogs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the chat holds n bubbles (replies come from a thread). */
	static void waitFor(MainActivity a, int n) throws InterruptedException {
		// At most 400 rounds of 10 ms, about four seconds; the assert after the loop reports the
		// count actually reached.
		for (int i = 0; i < 400 && a.list.size() < n; i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
		assertEquals(n, a.list.size());
	}

	static String last(MainActivity a) {
		return a.list.get(a.list.size() - 1).getContent();
	}

	static void ask(MainActivity a, String q) {
		((EditText) a.findViewById(R.id.Edittext)).setText(q);
		a.findViewById(R.id.sendButton).performClick();
	}

	static String read(Context c, String name) throws Exception {
		// The app's data files sit in the parent of getFilesDir, not inside it.
		return new String(Files.readAllBytes(new File(c.getFilesDir().getParent(), name).toPath()), "UTF-8");
	}

	static void write(Context c, String name, String text) throws Exception {
		Files.write(new File(c.getFilesDir().getParent(), name).toPath(), text.getBytes("UTF-8"));
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	/** The text the screen shows in its i-th row. */
	static String row(Activity a, int listId, int i, int textId) {
		ListView lv = (ListView) a.findViewById(listId);
		// getChildAt counts laid-out rows only, so i must index a row currently on screen.
		return ((TextView) lv.getChildAt(i).findViewById(textId)).getText().toString();
	}

	@Test
	public void firstLaunch() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// A fresh launch shows exactly one bubble, a greeting taken from beginTitle.
		assertEquals(1, a.list.size());
		assertEquals(R.layout.simlistitem, a.list.get(0).getLayoutId());
		assertTrue(Arrays.asList(a.beginTitle).contains(row(a, R.id.listview, 0, R.id.content)));
		// First launch stores a volume of 75 percent.
		assertEquals("75", read(a, "VioceSize.xml"));
		int uid = Integer.parseInt(read(a, "uid.xml"));
		// The generated uid lies in [28025000, 30000000].
		assertTrue(uid >= 28025000 && uid < 30000001);
	}

	@Test
	public void laterLaunchKeepsUidAndVolume() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		write(app, "uid.xml", "28030000");
		write(app, "VioceSize.xml", "40");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The stored uid is reused as the value ending simurl, followed by an empty req parameter.
		assertTrue(a.simurl.endsWith("28030000&req="));
		assertEquals("28030000", read(a, "uid.xml"));
		assertEquals("40", read(a, "VioceSize.xml"));
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// The stored percentage is applied to the music stream with integer division, e.g. a
		// maximum of 15 gives 40*15/100 = 6.
		assertEquals(40 * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void typedQuestion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Files.write(new File(app.getFilesDir().getParent(), "tech.db").toPath(), "wen=你好da=你好呀&&\n".getBytes("UTF-8"));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Empty input gets a toast and adds no bubble.
		ask(a, "");
		assertEquals("输入框输入有误！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.list.size());

		ask(a, "你好");
		// Each exchange adds two bubbles, the question in hulistitem and then the answer, so the
		// count goes 1, 3, 5.
		waitFor(a, 3);
		assertEquals(R.layout.hulistitem, a.list.get(1).getLayoutId());
		assertEquals("你好", a.list.get(1).getContent());
		assertEquals("你好呀", last(a));

		ask(a, "今天天气怎么样");
		waitFor(a, 5);
		assertEquals("我不知道您说什么。", last(a));
		// An untaught question gets the fallback reply plus a dialog offering to teach it; its
		// positive button starts the tech screen.
		AlertDialog teach = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(teach.isShowing());
		click(teach, AlertDialog.BUTTON_POSITIVE); // 马上教他
		assertEquals(tech.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ask(a, "几点了");
		waitFor(a, 7);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A new teach dialog is built for each untaught question.
		assertTrue(again != teach && again.isShowing());
		click(again, AlertDialog.BUTTON_NEUTRAL); // 不再提示
		// The neutral button leaves the marker file notShow.box, after which untaught questions
		// show no dialog.
		assertTrue(new File(a.getFilesDir().getParent(), "notShow.box").isFile());
		int shown = ShadowDialog.getShownDialogs().size();
		ask(a, "你是谁");
		waitFor(a, 9);
		assertEquals("我不知道您说什么。", last(a));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	static AlertDialog knowledge(String wen, String da) {
		// The newest dialog is the add or edit dialog of the tech screen; its two fields take the
		// question and the answer.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.dialogboxwen)).setText(wen);
		((EditText) d.findViewById(R.id.dialogboxda)).setText(da);
		return d;
	}

	static void add(tech t, String wen, String da) {
		t.findViewById(R.id.addButton).performClick();
		click(knowledge(wen, da), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void teachScreen() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		ask(a, "你好");
		waitFor(a, 3);
		assertEquals("我不知道您说什么。", last(a));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 马上教他
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Pause the chat, build the next screen, then stop the chat: the order Android uses when a
		// new activity opens.
		main.pause();
		ActivityController<tech> tc = Robolectric.buildActivity(tech.class, intent).setup();
		main.stop();
		tech t = tc.get();
		// tech loads its records off the main thread; this waits up to about two seconds for its
		// adapter.
		for (int i = 0; i < 200 && t.adapter == null; i++) {
			Thread.sleep(10);
			idle();
		}
		// With no records the empty view nottech is shown.
		assertEquals(View.VISIBLE, t.findViewById(R.id.nottech).getVisibility());

		// An empty question is refused, and so is a second record with an existing question.
		add(t, "", "没有问题");
		assertEquals("添加失败！\n输入框不能为空。", ShadowToast.getTextOfLatestToast());
		add(t, "你好", "你好呀");
		add(t, "你好", "再问一次");
		assertEquals("添加失败！\n该问题已经存在！", ShadowToast.getTextOfLatestToast());
		add(t, "天气", "晴");
		assertEquals(2, t.list.size());
		assertEquals("问:天气", row(t, R.id.listview1, 1, R.id.wen));

		((ListView) t.findViewById(R.id.listview1)).getChildAt(0).findViewById(R.id.editButton).performClick();
		click(knowledge("你好", "你好啊"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		((ListView) t.findViewById(R.id.listview1)).getChildAt(1).findViewById(R.id.clearButton).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 确定删除
		assertEquals(1, t.list.size());

		// back to the chat in Android's order: the teach screen pauses, the chat comes back, then it is destroyed
		t.findViewById(R.id.backButton).performClick();
		tc.pause();
		main.restart().resume();
		tc.stop().destroy();
		// After the teach screen closes, tech.db holds just the edited record, in the same line
		// format it is read in.
		assertEquals("wen=你好da=你好啊&&\n", read(a, "tech.db"));
		ask(a, "你好");
		waitFor(a, 5);
		// The chat answers from the updated file once it resumes.
		assertEquals("你好啊", last(a));
	}

	static void edit(tech t, int i, String wen, String da, int button) {
		((ListView) t.findViewById(R.id.listview1)).getChildAt(i).findViewById(R.id.editButton).performClick();
		click(knowledge(wen, da), button);
	}

	@Test
	public void teachStoreLoadedRestoredEmptied() throws Exception {
		// Records include a <br> inside an answer and questions that contain another record's
		// question, so edits and deletes must match whole records.
		String db = "wen=你好da=第一行<br>第二行&&\nwen=天气da=晴&&\nwen=明天天气da=晴&&\nwen=后天天气da=晴&&\n";
		write(RuntimeEnvironment.getApplication(), "tech.db", db);
		ActivityController<tech> tc = Robolectric.buildActivity(tech.class).setup();
		tech t = tc.get();
		for (int i = 0; i < 200 && t.adapter == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(View.GONE, t.findViewById(R.id.nottech).getVisibility());
		// A stored <br> is shown as a line break, and rows prefix the question and answer with
		// their labels.
		assertEquals("答:第一行\n第二行", row(t, R.id.listview1, 0, R.id.da));
		assertEquals("问:天气", row(t, R.id.listview1, 1, R.id.wen));

		// failed or cancelled edits put the record back
		edit(t, 0, "", "晴", AlertDialog.BUTTON_POSITIVE);
		assertEquals("修改失败！\n输入框不能为空。", ShadowToast.getTextOfLatestToast());
		edit(t, 0, "天气", "晴", AlertDialog.BUTTON_POSITIVE);
		assertEquals("修改失败！\n该问题已经存在！", ShadowToast.getTextOfLatestToast());
		edit(t, 1, "下雨", "带伞", AlertDialog.BUTTON_NEGATIVE);
		// techLore is the raw record text; failed or cancelled edits leave it exactly as loaded.
		assertEquals(db, t.techLore);

		// one record is edited or deleted: a question inside another and the same answer elsewhere stay
		edit(t, 1, "天气", "阴", AlertDialog.BUTTON_POSITIVE);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		((ListView) t.findViewById(R.id.listview1)).getChildAt(2).findViewById(R.id.clearButton).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 确定删除
		// Only the targeted records changed: the edited answer on row 1 and the deleted row 2,
		// while the other two with the same answer or a contained question stay.
		assertEquals("wen=你好da=第一行<br>第二行&&\nwen=天气da=阴&&\nwen=后天天气da=晴&&\n", t.techLore);

		// Deleting row 0 three times removes every remaining record.
		for (int i = 0; i < 3; i++) {
			((ListView) t.findViewById(R.id.listview1)).getChildAt(0).findViewById(R.id.clearButton).performClick();
			click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 确定删除
		}
		assertEquals(View.VISIBLE, t.findViewById(R.id.nottech).getVisibility());
		tc.pause();
		// The record file is written on pause, and with no records it is empty.
		assertEquals("", read(t, "tech.db"));
	}

	@Test
	public void clearChat() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.delButton).performClick();
		// Clearing leaves a single bubble telling the user the screen was cleaned.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 删除
		assertEquals(1, a.list.size());
		assertEquals("主人我已经把屏幕清理干净了！", row(a, R.id.listview, 0, R.id.content));
	}

	@Test
	public void copyBubble() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		String greeting = a.list.get(0).getContent();
		((ListView) a.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.content).performClick();
		// Tapping a bubble opens a dialog whose positive button copies that bubble's text to the
		// clipboard.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 复制内容
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(greeting, cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void backKeyAsksFirst() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Sends both down and up events; the activity must not finish until the confirm dialog's
		// positive button is pressed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); // the whole press, as a user makes it
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertFalse(a.isFinishing());
		click(d, AlertDialog.BUTTON_POSITIVE); // 确定
		assertTrue(a.isFinishing());
	}
}
