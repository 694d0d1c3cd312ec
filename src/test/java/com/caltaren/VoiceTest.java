/*
 * Robolectric tests of chat features that go through RecognizerDialog, SynthesizerPlayer,
 * PointsManager and ActivityInvokeAPI: voice questions, spoken replies, video chat with its
 * volume, and the nearby screen. Voice and video input depend on points: with none, the chat only
 * posts a prompt beginning with ASK and starts nothing. Each test sets voice on with the voice
 * name vinn and teaches one pair, and later tests rewrite tech.db or the volume file when they
 * need other data.
 */
package com.caltaren;

import static com.caltaren.ChatTest.idle;
import static com.caltaren.ChatTest.last;
import static com.caltaren.ChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.ui.RecognizerDialog;
import com.promo.PointsManager;
import com.weibo.sdk.android.api.ActivityInvokeAPI;

/** The chat's jobs that rest on the outside SDKs' stand-ins: voice question, speech, video chat, nearby. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * Shared start of the prompt posted when voice or video is tried without points; the feature
	 * name follows it.
	 */
	static final String ASK = "主人,下载一个软件支持一下软件作者吧！这样就可以和我";
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void settings() throws Exception {
		// voice on with voice person "vinn", and one taught question
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbox_0", true)
				.putString("list_0", "vinn").commit();
		Files.write(new File(app.getFilesDir().getParent(), "tech.db").toPath(), "wen=你好da=你好呀&&\n".getBytes("UTF-8"));
	}

	@Test
	public void voiceQuestion() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View micro = a.findViewById(R.id.microButton);
		// hear sets the text the recognizer delivers on the next microphone click.
		RecognizerDialog.hear("你好");
		micro.performClick();
		idle();
		assertEquals(2, a.list.size()); // no recognizer: the prompt only
		assertEquals(ASK + "语音聊天了。", last(a));

		// 100 points unlock voice input, so the same question now adds a question bubble and a
		// reply.
		PointsManager.givePoints(a, 100);
		RecognizerDialog.hear("你好");
		micro.performClick();
		waitFor(a, 4);
		assertEquals(R.layout.hulistitem, a.list.get(2).getLayoutId());
		assertEquals("你好", a.list.get(2).getContent());
		assertEquals("你好呀", last(a));

		// A lone full stop counts as no input, so no bubble is added.
		RecognizerDialog.hear("。");
		micro.performClick();
		idle();
		assertEquals(4, a.list.size());

		// An empty result is shown as an ellipsis bubble and answered with the fallback reply.
		RecognizerDialog.hear("");
		micro.performClick();
		waitFor(a, 6);
		assertEquals("……", a.list.get(4).getContent());
		assertEquals("我不知道您说什么。", last(a));
	}

	@Test
	public void taughtLineBreakSameByVoiceAndTyping() throws Exception {
		// a question with a character that means something in a regular expression
		Files.write(new File(app.getFilesDir().getParent(), "tech.db").toPath(), "wen=你好?da=第一行<br>第二行&&\n".getBytes("UTF-8"));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) a.findViewById(R.id.Edittext)).setText("你好?");
		a.findViewById(R.id.sendButton).performClick();
		waitFor(a, 3);
		// Typed and spoken questions must both match the stored one literally, so ? is not read as
		// a pattern character, and both show <br> as a line break.
		assertEquals("第一行\n第二行", last(a));
		PointsManager.givePoints(a, 100);
		RecognizerDialog.hear("你好?");
		a.findViewById(R.id.microButton).performClick();
		waitFor(a, 5);
		assertEquals("第一行\n第二行", last(a));
	}

	@Test
	public void spokenWithVoicePerson() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launch greeting is spoken with the configured voice name.
		assertEquals(a.list.get(0).getContent(), SynthesizerPlayer.spokenText);
		assertEquals("vinn", SynthesizerPlayer.spokenVoice);

		((EditText) a.findViewById(R.id.Edittext)).setText("你好");
		a.findViewById(R.id.sendButton).performClick();
		waitFor(a, 3); // with voice on the reply bubble is added only when speech begins
		assertEquals("你好呀", last(a));
		assertEquals("你好呀", SynthesizerPlayer.spokenText);
		assertEquals("vinn", SynthesizerPlayer.spokenVoice);
	}

	@Test
	public void videoChat() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View video = a.findViewById(R.id.videoButton);
		video.performClick();
		idle();
		assertEquals(ASK + "视频聊天了。", last(a));
		// Without points nothing is started.
		assertNull(shadowOf(a).getNextStartedActivity());

		PointsManager.givePoints(a, 100);
		video.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TalkVideo.class.getName(), started.getComponent().getClassName());
		// The stored volume, 75 on a first launch, reaches TalkVideo as the vioceSize extra.
		assertEquals(75, started.getIntExtra("vioceSize", -1));
	}

	@Test
	public void talkVideoMuteRestoresItsVolume() throws Exception {
		// A stored volume of 40 percent, which TalkVideo receives through the intent.
		Files.write(new File(app.getFilesDir().getParent(), "VioceSize.xml").toPath(), "40".getBytes("UTF-8"));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		PointsManager.givePoints(a, 100);
		a.findViewById(R.id.videoButton).performClick();
		TalkVideo v = Robolectric.buildActivity(TalkVideo.class, shadowOf(a).getNextStartedActivity()).setup().get();
		AudioManager am = (AudioManager) v.getSystemService(Context.AUDIO_SERVICE);
		View mute = v.findViewById(R.id.videojingyinButton);
		mute.performClick();
		// Mute sets the music stream to 0; a second tap restores 40 percent of the maximum, not
		// the default 75.
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		mute.performClick();
		assertEquals(40 * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		v.findViewById(R.id.videoCloseButton).performClick();
		assertTrue(v.isFinishing());
	}

	@Test
	public void nearby() {
		Activity n = Robolectric.buildActivity(Nearby.class).setup().get();
		// With no app handling ACTION_NEARBY_PEOPLE, Nearby shows a toast and finishes.
		assertEquals("您的手机不支持该功能！", ShadowToast.getTextOfLatestToast());
		assertTrue(n.isFinishing());

		// Registers an activity that resolves ACTION_NEARBY_PEOPLE, so the second launch forwards
		// to it.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.nearby";
		app.activityInfo.name = "com.example.nearby.People";
		shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(
				new Intent(ActivityInvokeAPI.ACTION_NEARBY_PEOPLE), app);
		n = Robolectric.buildActivity(Nearby.class).setup().get();
		assertEquals(ActivityInvokeAPI.ACTION_NEARBY_PEOPLE, shadowOf(n).getNextStartedActivity().getAction());
		assertTrue(n.isFinishing());
		// The forwarding launch adds no toast, so the count stays at the one from the first
		// launch.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
