// Stand-in for the speech SDK's player listener: the two events the stand-in player reports.
package com.iflytek.speech;

public interface SynthesizerPlayerListener {
	void onPlayBegin();

	void onEnd(SpeechError error);
}
