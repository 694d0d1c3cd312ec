// Stand-in for the speech SDK's text-to-speech player: no engine, it keeps what it spoke and reports to its listener.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SynthesizerPlayer {
	/** The engine's output: the last text spoken and the voice person it was spoken with. */
	public static String spokenText;
	public static String spokenVoice;

	private String voiceName;

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	public void setVoiceName(String name) {
		voiceName = name;
	}

	/** Speaks text; the listener (may be null) hears onPlayBegin then onEnd on the main thread. */
	public void playText(final String text, String params, final SynthesizerPlayerListener listener) {
		final String voice = voiceName;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				spokenText = text;
				spokenVoice = voice;
				if (listener != null) {
					listener.onPlayBegin();
					listener.onEnd(null);
				}
			}
		});
	}
}
