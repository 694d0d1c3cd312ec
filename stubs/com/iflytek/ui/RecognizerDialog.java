// Stand-in for the speech SDK's recognizer dialog: its "microphone" is hear(text), called by whoever plays the user.
package com.iflytek.ui;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.speech.RecognizerResult;

public class RecognizerDialog {
	private static String heard;

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
	}

	/** The microphone: what the user says next ("" or nothing = silence). */
	public static void hear(String text) {
		heard = text;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Listens once: onResults with one result, then onEnd, on the main thread. */
	public void show() {
		final String text = heard == null ? "" : heard;
		heard = null;
		final RecognizerDialogListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(text));
				l.onResults(results, true);
				l.onEnd(null);
			}
		});
	}
}
