/*
 * Pop-up activity that greets the user with a randomly chosen line, showing it as text and, when
 * voice is enabled, speaking it through the iFlytek synthesizer. Before speaking, it reads the
 * voice name, the voice switch and a volume percentage from files in the app's data directory, and
 * sets the music stream volume from them. The talk button opens MainActivity with the same
 * greeting and closes the box; the close button just finishes it. All key presses are swallowed.
 * Analytics resume and pause calls are paired with the activity lifecycle.
 */
package com.caltaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.speech.SynthesizerPlayer;
import com.tracking.analytics.AnalyticsAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ShowBox extends Activity {
	Button mButton1,mButton2;
	TextView mTextView1,mTextView2;
	ImageView mImageView1;
	String[] beginTitle = {
			"主人，我来找您聊天了，快来吧！",
			"主人，我可想死您了。",
			"主人，我们一起聊聊天吧。",
			"主人，来来来，一起聊聊天吧！",
			"主人，来亲一下，然后我们一起聊聊天。"
	};
	function fun = new function();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.showbox);
		mButton1 = (Button) findViewById(R.id.talkButton);
		mButton2 = (Button) findViewById(R.id.closeButton);
		mTextView1 = (TextView)findViewById(R.id.showboxiText);
		mTextView2 = (TextView)findViewById(R.id.showboxiTime);
		mImageView1 = (ImageView)findViewById(R.id.showboxiIcon);		
		String newTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		mTextView2.setText("\n当前时间:"+newTime);
		
		Random random = new Random();
		// nextInt(length) yields 0 to length-1, so every index into beginTitle is valid.
		int r = random.nextInt(beginTitle.length);  
		final String beginSay = beginTitle[r];	//要说的话
		String typeVoice = "vixy";	//要播放的声音
		// The default shared-preferences XML file, read here as plain text instead of through the
		// SharedPreferences API.
		String Voicepath = getFilesDir().getParent()+"/shared_prefs/" + this.getPackageName()+ "_preferences.xml";
		String VioceSize = getFilesDir().getParent()+"/VioceSize.xml";
		int vioceSize = 75;
		String robot = this.getFilesDir().getParent()+"/robot.png";	//机器人
		Bitmap bitmap1 = BitmapFactory.decodeFile(robot);			
		try {
			String str = fun.readfile(Voicepath);
			String typeStr = fun.yzzf(str, "<string name=\"list_0\">(.*?)</string>", 1);
			// The list_0 value replaces the default voice only when it is longer than two
			// characters; any exception keeps "vixy".
			if (typeStr.length()>2) { typeVoice = typeStr; }
		} catch (Exception e) { e.printStackTrace();}
		try { 
			// If the file is missing or does not hold an integer, the exception is caught and the
			// volume stays at 75 percent.
			vioceSize = Integer.valueOf(fun.readfile(VioceSize)); 
		} catch (Exception e) { e.printStackTrace();}
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
		int MaxSound = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer math turns the percentage into a stream index; for example, a maximum of 15 at
		// 75 percent gives 1125 / 100 = 11.
		int Vsize = MaxSound * vioceSize / 100; 
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Vsize, 0);
		//读取是否开启语音功能
		boolean isOnVoice = true;
		try {
			String str = fun.readfile(Voicepath);
			// Boolean.valueOf gives true only for "true", ignoring case, so any other captured
			// text disables voice; an exception instead leaves the default true.
			isOnVoice= Boolean.valueOf(fun.yzzf(str, "checkbox_0\" value=\"(.*?)\"", 1));
		} catch (Exception e) {e.printStackTrace(); }
		if(isOnVoice){ //如果开启的语音功能
			SynthesizerPlayer mTTSPlayer = SynthesizerPlayer.createSynthesizerPlayer(this, "appid=YOUR_APP_ID");
			mTTSPlayer.setVoiceName(typeVoice);
			mTTSPlayer.playText(beginSay, "ent=vivi21,bft=5", null);
		}
		mTextView1.setText(beginSay); 
		// decodeFile returns null when robot.png is absent or cannot be decoded, and then the
		// layout's own image stays.
		if (bitmap1 != null) {
			try{ mImageView1.setImageBitmap(bitmap1); }	catch(Exception ex){}
		}	
		/**
		 * 聊天按钮
		 */
		mButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				// The greeting and the isShowBox flag are passed so MainActivity can continue the
				// conversation from it.
				Intent intent = new Intent(ShowBox.this,MainActivity.class);
				intent.putExtra("talkStr", beginSay);
				intent.putExtra("isShowBox", true);
				startActivity(intent);
				finish();
			}
		});
		/**
		 * 关闭按钮
		 */
		mButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//点击了关闭按钮
				ShowBox.this.finish(); 
			}
		});
	}

	/**
	 * 屏蔽所有按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes every key, including Back, so the box can only be left through
		// its two buttons.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}
}
