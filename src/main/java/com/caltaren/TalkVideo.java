/*
 * Call screen with two buttons: one finishes the activity, the other toggles the music stream
 * between silence and a volume level taken from the launching intent. The toggle flips isMute
 * before acting, so the first press mutes and the second restores.
 */
package com.caltaren;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 视频聊天：关闭按钮、静音按钮(再按一次恢复到设定的音量百分比)
 */
public class TalkVideo extends Activity {
	Button mButton1, mButton2;
	int vioceSize = 75;
	boolean isMute = false;
	AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.talk_video);
		// Percentage of the stream's maximum volume to restore on unmute; it falls back to 75 when
		// the intent carries no such extra.
		vioceSize = getIntent().getIntExtra("vioceSize", 75);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mButton1 = (Button) findViewById(R.id.videoCloseButton);
		mButton2 = (Button) findViewById(R.id.videojingyinButton);

		mButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isMute = !isMute;
				if (isMute) {// 静音
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					mButton2.setText("取消静音");
				} else {// 按百分比恢复音量
					int MaxSound = audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							vioceSize * MaxSound / 100, 0);
					mButton2.setText("静音");
				}
			}
		});
	}
}
