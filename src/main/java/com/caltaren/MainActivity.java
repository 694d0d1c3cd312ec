/*
 * Runs a chat screen where typed or spoken questions get replies, and taught answers take priority
 * over the network. Taught answers are matched first against text loaded from tech.db; otherwise
 * the text is URL-encoded onto simurl and the reply is picked from the response by getChinese.
 * Worker threads post each reply or fallback to handler, which runs on the main thread, appends it
 * to the shared message list and may speak it. Settings, avatars and taught answers are read in
 * onCreate and re-read in onStart, so changes made in other screens take effect on return.
 */
package com.caltaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.promo.ProgressListener;
import com.promo.PointsManager;
import com.promo.KeyDownListener;
import com.tracking.analytics.AnalyticsAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity {
	/**
	 * Static so the points listener and the BACK and delete handlers all reach the same
	 * PointsManager instance created in onCreate.
	 */
	static PointsManager begin;
	private static Button mButton2;
	private ListView mListView;
	private EditText mEditText;
	private Button mButton;
	private Button mButton1;
	private Button mButton3;
	private Button mButton4;
	private Button mButton5;

	/**
	 * Single backing list for the chat; MyAdapter keeps this same object, so addMessage and
	 * upMessage both append to it.
	 */
	List<MessageInfo> list = new ArrayList<MessageInfo>();
	MyAdapter adapter = null;
	RecognizerDialog recognizerDialog = null;
	function fun = new function();

	/**
	 * Request prefix; each question is appended to it URL-encoded, so it must end with the req=
	 * parameter built in onCreate.
	 */
	String simurl = "";
	static boolean isOnVoice = true;// 是否开启语音
	String typeVoice = "vixy";// 默认语音人发音
	/**
	 * Raw XML file of the app's default SharedPreferences, read with regexes rather than through
	 * the preferences API.
	 */
	String Voicepath = "";
	static String VioceSize = "";
	int vioceSize = 0;
	String[] beginTitle = { "主人，我来找您聊天了，快来吧！", "主人，我可想死您了。", "主人，我们一起聊聊天吧。",
			"主人，来来来，一起聊聊天吧！", "主人，来亲一下，然后我们一起聊聊天。" };
	String myicon = "";
	String robot = "";
	String savePath = "";
	/**
	 * Whole text of tech.db, searched for a taught answer once arrayList shows the question
	 * exists.
	 */
	String talkContent = "";
	/**
	 * Every "wen=...da=" fragment found in talkContent, filled in onStart; an exact element match
	 * means a taught answer exists.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_main);
		AnalyticsAgent.onError(this);

		Voicepath = getFilesDir().getParent() + "/shared_prefs/"
				+ getPackageName() + "_preferences.xml";
		VioceSize = getFilesDir().getParent() + "/VioceSize.xml";
		myicon = getFilesDir().getParent() + "/myicon.png";
		robot = getFilesDir().getParent() + "/robot.png";
		savePath = getFilesDir().getParent() + "/tech.db";
		// 初始化语音引擎
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
		mListView = (ListView) findViewById(R.id.listview);
		// 聊天框的显示是最新的
		mListView.setStackFromBottom(true);
		mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mButton = (Button) findViewById(R.id.microButton);
		mButton1 = (Button) findViewById(R.id.sendButton);
		mButton2 = (Button) findViewById(R.id.delButton);
		mButton3 = (Button) findViewById(R.id.fenxiangButton);
		mButton4 = (Button) findViewById(R.id.videoButton);
		mButton5 = (Button) findViewById(R.id.videofenxiangButton);

		mEditText = (EditText) findViewById(R.id.Edittext);
		begin = new PointsManager(this, 10);
		// When the listener reports isPoint true, the delete button's label changes to 精品;
		// mButton2 is static and already assigned by then.
		begin.setOnBeginListener(new ProgressListener() {
			public void BeginListener(int points, boolean isPoint) {
				if (isPoint) {
					mButton2.setText("精品");
				}
			}
		});

		String uidxml = "";
		// 获取uid
		int uid = 28024399;// 固定uid
		uidxml = getFilesDir().getParent() + "/uid.xml";
		File uidxmlFile = new File(uidxml);
		if (uidxmlFile.isFile()) {
			try {
				uid = Integer.valueOf(fun.readfile(uidxml));
			} catch (Exception e) {

			}
		} else {// 随机uid
			int max = 30000001;
			int min = 28025000;

			// Math.random() is below 1, so uid falls in 28025000..30000000 and is saved so later
			// launches reuse it.
			uid = (int) (Math.random() * (max - min)) + min;
			try {
				fun.savafile(uidxml, uid + "");
			} catch (Exception e1) {

			}
		}

		simurl = "687474703A2F2F6170702E73696D73696D692E636F6D2F6170702F616963722F726571756573742E703F6C633D636826747A3D474D542666743D30266F733D612661763D352E352E3326766B65793D3337383965363238343938363464366562336635653961373464626162616636267569643D";
		// The stored prefix is run through fun.toDecode, then the uid and "&req=" are appended, so
		// requests only add the encoded question.
		simurl = fun.toDecode(simurl);
		simurl = simurl + uid + "&req=";

		// 创建语音音量文件
		File file = new File(VioceSize);
		// First launch writes 75 as the default volume percent.
		if (!file.isFile()) {// 文件不存在时
			try {
				fun.savafile(VioceSize, "75");
			} catch (Exception e1) {
			}
		}

		try {
			// If the read or parse fails, vioceSize stays 0 and the stream volume below is set to
			// 0.
			vioceSize = Integer.valueOf(fun.readfile(VioceSize));
		} catch (Exception e1) {
		}

		audioManager = (AudioManager) MainActivity.this
				.getSystemService(Context.AUDIO_SERVICE);
		// Percent to stream steps with integer division, e.g. 75 * 15 / 100 = 1125 / 100 = 11.
		int MaxSound = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 按百分比换算音量
		int Vsize = (vioceSize * MaxSound / 100);
		// 调节音量
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Vsize, 0);

		// 语音声源选择
		try {
			String str = fun.readfile(Voicepath);
			// The capture only replaces "vixy" when it is longer than two characters, so a missing
			// or short value keeps the default voice.
			String typeStr = fun.yzzf(str,
					"<string name=\"list_0\">(.*?)</string>", 1);
			if (typeStr.length() > 2)
				typeVoice = typeStr;
		} catch (Exception e) {
		}

		// 是否开启语音
		try {
			String str = fun.readfile(Voicepath);
			// Boolean.valueOf yields true only for "true" ignoring case, so any other capture
			// turns speech off; an exception leaves the previous value.
			isOnVoice = Boolean.valueOf(fun.yzzf(str,
					"checkbox_0\" value=\"(.*?)\"", 1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// decodeFile returns null when the file is missing or undecodable; getView skips null
		// bitmaps.
		bitmap = BitmapFactory.decodeFile(myicon);
		bitmap1 = BitmapFactory.decodeFile(robot);

		String beginSay = "";
		// Without the isShowBox extra a random greeting from beginTitle is used (nextInt gives
		// 0..4); with it, the caller's talkStr text is shown.
		boolean isShowTalk = getIntent().getBooleanExtra("isShowBox", false);
		if (isShowTalk == false) {
			Random random = new Random();
			int r;
			r = random.nextInt(beginTitle.length);
			beginSay = beginTitle[r];
		} else {
			beginSay = getIntent().getStringExtra("talkStr");
		}

		// addMessage writes to list directly, which is needed here because adapter is still null
		// and upMessage would dereference it.
		addMessage(R.layout.simlistitem, beginSay);
		if (isOnVoice) {
			// 创建朗读控件
			SynthesizerPlayer player = SynthesizerPlayer
					.createSynthesizerPlayer(this, "appid=YOUR_APP_ID");
			// 设置语音人发音,可使用SynthesizerPlayerDialog内的语音人名称
			player.setVoiceName(typeVoice);
			player.playText(beginSay, "ent=vivi21,bft=5",
					null);
		}

		// The adapter receives the same list object, so the greeting added above is shown.
		adapter = new MyAdapter(list);
		mListView.setAdapter(adapter);

		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Voice input only opens when this points check returns true; otherwise a prompt
				// is shown and possibly spoken.
				boolean isYz = PointsManager.isUsePoint(MainActivity.this, 3,
						100, "main", null);
				if (isYz) {
					// 设置识别引擎
					recognizerDialog.setEngine("sms", null, null);
					// 设置听写界面回调接口
					recognizerDialog
							.setListener(new RecognizerDialogListener() {

								public void onResults(
										ArrayList<RecognizerResult> results,
										boolean isLast) {
									// Only the first recognition result is used.
									String text = results.get(0).text;

									// A result consisting of a single 。, ？ or ！ is ignored, so no
									// empty question is sent.
									if (text.equals("。") || text.equals("？")
											|| text.equals("！")) {
										return;
									}
									// Empty recognition shows "……" as the user's message and posts
									// the arg1 = 2 fallback, which also offers teaching.
									if (text.length() == 0) {
										upMessage(R.layout.hulistitem, "……");
										adapter.notifyDataSetChanged();
										Message m = Message.obtain();
										m.arg1 = 2;
										m.obj = "我不知道您说什么。";
										handler.sendMessage(m);
									} else {
										upMessage(R.layout.hulistitem, text);
										adapter.notifyDataSetChanged();
										Toast.makeText(MainActivity.this,
												"发送成功！请等待回复。",
												Toast.LENGTH_SHORT).show();
										// Lookup and network work run off the main thread; results
										// reach the UI only through handler.
										new Thread() {
											public void run() {
												try {
													String str = "";
													String finishStr = "";
													// Newlines become <br> to match how questions are
													// stored. E.g. with talkContent "wen=你好da=嗨&&",
													// arrayList holds "wen=你好da=", so the question 你好
													// matches and the quoted regex captures 嗨.
													if (arrayList
															.indexOf("wen="
																	+ text.replaceAll(
																			"\\n",
																			"<br>")
																	+ "da=") != -1) {
														// Taught answers are found locally and skip the
														// network call. <br> turns back into a newline, as
														// on the typed path.
														finishStr = fun
																.yzzf(
																		talkContent,
																		"wen="
																				+ Pattern.quote(text.replaceAll(
																						"\\n",
																						"<br>"))
																				+ "da=(.*?)&&",
																		1)
																.replace(
																		"<br>",
																		"\n");

													} else {
														// Not taught: the URL-encoded question is appended
														// to simurl and fetched with HttpNetUtil.getHtml.
														String postdata = URLEncoder
																.encode(text,
																		"utf-8");
														String url = simurl
																+ postdata;
														str = HttpNetUtil
																.getHtml(url);
														// Matches each value that follows :" up to the next
														// quote; the values fun.yzzffindall returns are
														// handed to getChinese.
														String regular = "\\:\"(.*?)\"";
														String[] val = fun
																.yzzffindall(
																		str,
																		regular);
														finishStr = getChinese(val);
													}
													// An empty reply, including the "Not Found" case
													// from getChinese, falls back to the arg1 = 2
													// message.
													if (finishStr.length() > 0) {
														Message m = Message
																.obtain();
														m.arg1 = 1;
														// replaceAll turns a u plus digits into a comma
														// (e.g. "hiu123" becomes "hi,"), and replace removes
														// the literal two characters backslash and n, not
														// real newlines.
														m.obj = finishStr
																.replaceAll(
																		"u\\d+",
																		",")
																.replace(
																		"\\n",
																		"");
														handler.sendMessage(m);
													} else {
														Message m = Message
																.obtain();
														m.arg1 = 2;
														m.obj = "我不知道您说什么。";
														handler.sendMessage(m);
													}
												} catch (UnsupportedEncodingException e1) {
													Message m = Message
															.obtain();
													m.arg1 = 2;
													m.obj = "我不知道您说什么。";
													handler.sendMessage(m);
												}
											}

										}.start();
									}

								}

								public void onEnd(SpeechError error) {

								}
							});
					recognizerDialog.show();

				} else {
					// Added with addMessage and refreshed explicitly, since no handler message is
					// involved.
					addMessage(R.layout.simlistitem,
							"主人,下载一个软件支持一下软件作者吧！这样就可以和我语音聊天了。");
					adapter.notifyDataSetChanged();

					if (isOnVoice) {
						// 创建朗读控件
						SynthesizerPlayer player = SynthesizerPlayer
								.createSynthesizerPlayer(MainActivity.this,
										"appid=YOUR_APP_ID");
						// 设置语音人发音,可使用SynthesizerPlayerDialog内的语音人名称
						player.setVoiceName(typeVoice);
						player.playText("主人,下载一个软件支持一下软件作者吧！这样就可以和我语音聊天了。",
								"ent=vivi21,bft=5", null);
					}
				}
			}
		});

		mButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String name = mEditText.getText().toString();
				// Empty input is rejected before anything is added or sent.
				if (name.length() <= 0) {
					Toast.makeText(MainActivity.this, "输入框输入有误！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The question is shown and the box cleared before the reply thread starts.
				upMessage(R.layout.hulistitem, name);
				adapter.notifyDataSetChanged();
				mEditText.setText("");
				Toast.makeText(MainActivity.this, "发送成功！请等待回复。",
						Toast.LENGTH_SHORT).show();

				// Same lookup-then-network flow as the voice path, with the typed text as the
				// question.
				new Thread() {
					public void run() {
						String postdata;
						try {
							String str = "";
							String finishStr = "";
							if (arrayList.indexOf("wen="
									+ name.replaceAll("\\n", "<br>") + "da=") != -1) {
								finishStr = fun.yzzf(
										talkContent,
										"wen=" + Pattern.quote(name.replaceAll("\\n", "<br>"))
												+ "da=(.*?)&&", 1).replace(
										"<br>", "\n");
							} else {
								postdata = URLEncoder.encode(name, "utf-8");
								String url = simurl + postdata;
								str = HttpNetUtil.getHtml(url);
								String regular = "\\:\"(.*?)\"";
								String[] val = fun.yzzffindall(str, regular);
								finishStr = getChinese(val);
							}
							if (finishStr.length() > 0) {
								Message m = Message.obtain();
								m.arg1 = 1;
								m.obj = finishStr.replaceAll("u\\d+", ",")
										.replace("\\n", "");
								handler.sendMessage(m);

							} else {
								Message m = Message.obtain();
								m.arg1 = 2;
								m.obj = "我不知道您说什么。";
								handler.sendMessage(m);
							}

						} catch (UnsupportedEncodingException e1) {
						}
					}
				}.start();
			}
		});

		mButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When isDialogEnabled is false the button clears the chat after confirmation;
				// otherwise it hands over to begin.startShowApp.
				if (PointsManager.isDialogEnabled == false) {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							MainActivity.this)
							.setTitle("温馨提示")
							.setMessage("您确定删除当前聊天记录？")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface di,
												int what) {
											// Clearing the shared list empties both the activity's
											// view and the adapter's, since they are one object.
											list.clear();
											adapter.notifyDataSetChanged();
											addMessage(R.layout.simlistitem,
													"主人我已经把屏幕清理干净了！");

											if (isOnVoice) {
												// 创建朗读控件
												SynthesizerPlayer player = SynthesizerPlayer
														.createSynthesizerPlayer(
																MainActivity.this,
																"appid=YOUR_APP_ID");
												// 设置语音人发音,可使用SynthesizerPlayerDialog内的语音人名称
												player.setVoiceName(typeVoice);
												player.playText(
														"主人我已经把屏幕清理干净了！",
														"ent=vivi21,bft=5", null);
											}

										}
									}).setNegativeButton("取消", null);// 设置普通模式的对话框
					ab.show();

				} else {
					begin.startShowApp(MainActivity.this, true);
				}
			}
		});

		// Opens toolPreference; onStart re-reads voice, volume and on/off settings when this
		// screen returns.
		mButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, toolPreference.class);
				startActivity(intent);
			}
		});

		mButton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Video chat uses its own points check with a cost of 1 and tag "main1".
				boolean isYz = PointsManager.isUsePoint(MainActivity.this, 1,
						100, "main1", null);
				if (isYz) {
					Intent intent = new Intent();
					// The current volume percent is passed along so the video screen can use it.
					intent.putExtra("vioceSize", vioceSize);

					intent.setClass(MainActivity.this, TalkVideo.class);
					startActivity(intent);
				} else {
					addMessage(R.layout.simlistitem,
							"主人,下载一个软件支持一下软件作者吧！这样就可以和我视频聊天了。");
					adapter.notifyDataSetChanged();

					if (isOnVoice) {
						// 创建朗读控件
						SynthesizerPlayer player = SynthesizerPlayer
								.createSynthesizerPlayer(MainActivity.this,
										"appid=YOUR_APP_ID");
						// 设置语音人发音,可使用SynthesizerPlayerDialog内的语音人名称
						player.setVoiceName(typeVoice);
						player.playText("主人,下载一个软件支持一下软件作者吧！这样就可以和我视频聊天了。",
								"ent=vivi21,bft=5", null);
					}
				}
			}
		});

		mButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = "我在使用【会说话的聊天机器人】，您可以对【会说话的聊天机器人】进行语音交流，非常好玩，非常强大，强烈推荐您下载使用。免费下载地址: http://share.example/robot  @robotstudio";

				String strPath = Environment.getExternalStorageDirectory()
						+ "/ScreenShot.jpg";
				// The screenshot is written to external storage first so the share intent can
				// attach that file as EXTRA_STREAM.
				ScreenShot.shoot(MainActivity.this, strPath);

				Uri mmsUri = Uri.parse("mms://");

				Intent intent = new Intent(Intent.ACTION_SEND, mmsUri);
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, name);
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() + "/ScreenShot.jpg"));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(intent, "请选择分享方式"));
			}
		});
	}

	/*
	 * 取最后一条含中文的回复；含敏感字时返回屏蔽提示，含"Not Found"时返回空串
	 */
	private String getChinese(String[] str) {
		// Keeps the index of the last element containing a character in U+4E00..U+9FA5; if none
		// does, id stays 0. E.g. {"ok","你好","done"} gives id 1.
		int id = 0;
		for (int i = 0; i < str.length; i++) {
			String test = "[\\u4E00-\\u9FA5]+";
			Pattern pattern = Pattern.compile(test);
			Matcher matcher = pattern.matcher(str[i]);
			if (matcher.find()) {
				id = i;
			}
		}

		String s = "";
		try {
			String tempStri = str[id];
			// The blocked notice is the default and is replaced by the chosen text only when it
			// contains neither 微 nor 信.
			s = "此内容敏感，已被系统屏蔽！\n不便之处敬请谅解，如有疑问请联系软件作者！\nQQ群:123456789";
			if (!tempStri.contains("微") && !tempStri.contains("信")) {
				s = tempStri;
			}

			String replaceStr = tempStri.replace("主人", "主人");
			replaceStr = replaceStr.replace("simsimi", "我");
			replaceStr = replaceStr.replace("Simsimi", "我");
			String notFind = "Not Found";
			// A "Not Found" reply empties the result, overriding both the text and the blocked
			// notice.
			if (replaceStr.contains(notFind)) {
				s = "";
			}
		} catch (Exception e) {
			// An empty array makes str[0] throw, which lands here and returns "".
			s = "";
		}

		return s;
	}

	/**
	 * Appends through the activity's list without refreshing the view; callers call
	 * notifyDataSetChanged where needed.
	 */
	private void addMessage(int layoutId, String content) {
		MessageInfo info = new MessageInfo();
		info.setLayoutId(layoutId);
		info.setContent(content);
		list.add(info);
	}

	/**
	 * Appends through the adapter, so it must not run before adapter is assigned in onCreate.
	 */
	private void upMessage(int layoutId, String content) {
		MessageInfo info = new MessageInfo();
		info.setLayoutId(layoutId);
		info.setContent(content);
		adapter.upString(info);
	}

	/**
	 * Renders each MessageInfo with its own layout, so user and robot messages can use different
	 * row layouts.
	 */
	class MyAdapter extends BaseAdapter {
		List<MessageInfo> list = new ArrayList<MessageInfo>();

		public MyAdapter(List<MessageInfo> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * getItem and getItemId return placeholders; rows are built from list in getView.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			MessageInfo mi = list.get(position);
			// A new view is inflated for every row, since layouts differ per message.
			convertView = getLayoutInflater().inflate(mi.getLayoutId(), null);
			TextView t = (TextView) convertView.findViewById(R.id.content);
			t.setText(list.get(position).getContent());
			ImageView img = (ImageView) convertView
					.findViewById(R.id.Imageview);
			ImageView img1 = (ImageView) convertView
					.findViewById(R.id.Imageview1);

			// Both avatar views are filled only when their bitmap was decoded; exceptions from
			// setImageBitmap are ignored.
			if (bitmap != null) {
				try {
					img.setImageBitmap(bitmap);
				} catch (Exception e) {
				}
			}
			if (bitmap1 != null) {
				try {
					img1.setImageBitmap(bitmap1);
				} catch (Exception e) {
				}
			}

			// Tapping a message opens a dialog that shows its text and can copy it; position is
			// read from adapter.list at click time.
			t.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							MainActivity.this)
							.setTitle("复制内容")
							.setMessage(
									adapter.list.get(position).getContent())
							.setPositiveButton("复制内容",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface di,
												int what) {
											fun.copyText(
													MainActivity.this,
													adapter.list.get(position)
															.getContent());

										}
									}).setNegativeButton("取消", null);// 设置普通模式的对话框
					// The dialog can only be closed with its buttons.
					ab.setCancelable(false);
					ab.show();
				}
			});
			return convertView;
		}

		public void upString(MessageInfo info) {
			list.add(info);
		}

	}

	/**
	 * Created on the main thread with the activity, so messages posted from reply threads run here
	 * where the list and views may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 1 is a real reply; arg1 2 is the fallback, which also calls showTech.
			if (msg.arg1 == 1) {
				final String text = msg.obj.toString();
				if (isOnVoice == false) {
					upMessage(R.layout.simlistitem, text);
					adapter.notifyDataSetChanged();
				} else {
					// 创建朗读控件
					SynthesizerPlayer player = SynthesizerPlayer
							.createSynthesizerPlayer(MainActivity.this,
									"appid=YOUR_APP_ID");
					// 设置语音人发音,可使用SynthesizerPlayerDialog内的语音人名称
					player.setVoiceName(typeVoice);
					// With speech on, the reply is added only in onPlayBegin, so the bubble
					// appears when speaking starts.
					player.playText(text, "ent=vivi21,bft=5",
							new SynthesizerPlayerListener() {
								public void onEnd(SpeechError err) {
								}

								public void onPlayResumed() {
								}

								public void onPlayPaused() {
								}

								public void onBufferPercent(int arg0, int arg1,
										int arg2) {
								}

								public void onPlayPercent(int arg0, int arg1,
										int arg2) {
								}

								public void onPlayBegin() {
									upMessage(R.layout.simlistitem, text);
									adapter.notifyDataSetChanged();
								}
							});
				}
			} else if (msg.arg1 == 2) {
				final String text = msg.obj.toString();
				if (isOnVoice == false) {
					upMessage(R.layout.simlistitem, text);
					adapter.notifyDataSetChanged();
					// Fallbacks offer the teach dialog after the message is shown.
					showTech();
				} else {
					// 创建朗读控件
					SynthesizerPlayer player = SynthesizerPlayer
							.createSynthesizerPlayer(MainActivity.this,
									"appid=YOUR_APP_ID");
					player.setVoiceName(typeVoice);
					player.playText(text, "ent=vivi21,bft=5",
							new SynthesizerPlayerListener() {
								public void onEnd(SpeechError err) {
								}

								public void onPlayResumed() {
								}

								public void onPlayPaused() {
								}

								public void onBufferPercent(int arg0, int arg1,
										int arg2) {
								}

								public void onPlayPercent(int arg0, int arg1,
										int arg2) {
								}

								public void onPlayBegin() {
									upMessage(R.layout.simlistitem, text);
									adapter.notifyDataSetChanged();
									showTech();
								}
							});
				}
			}
		}
	};

	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出
			// PointsManager may handle BACK itself; its listener finishes the activity when it
			// reports TypeTag 1.
			boolean isExit = PointsManager.onKeyDown(MainActivity.this,
					new KeyDownListener() {
						public void BeginKeyDown(int TypeTag) {
							if (TypeTag == 1) {
								Toast.makeText(MainActivity.this, "再见！",
										Toast.LENGTH_LONG).show();
								finish();
							}
						}
					});
			// Only when PointsManager does not handle BACK does this screen ask for exit
			// confirmation.
			if (isExit == false) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						MainActivity.this);
				ab.setTitle("温馨提示:").setMessage("您确定要退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Toast.makeText(MainActivity.this, "再见！",
										Toast.LENGTH_LONG).show();
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setCancelable(false);
				ab.show();
			}
			// BACK is consumed here, so the default handling does not close the screen under the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private AudioManager audioManager;
	Bitmap bitmap;
	Bitmap bitmap1;

	// 显示提示
	private void showTech() {
		// The existence of this file, not its contents, suppresses the teach prompt.
		final String path = getFilesDir().getParent() + "/notShow.box";

		AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
				.setTitle("温馨提示")
				.setMessage(
						"主人，这个问题我不会回答，不如您教我吧！\n-------------\n温馨提示:点击【马上教他】按钮即可教机器人知识。")
				.setPositiveButton("马上教他", new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, tech.class);
						startActivity(intent);
					}
				})
				.setNeutralButton("不再提示", new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							fun.savafile(path, "");
						} catch (Exception e) {
						}
					}
				}).setNegativeButton("取消", null).create();
		// The dialog is built each time but shown only while notShow.box is absent; 不再提示 writes
		// that file, so later calls skip it.
		File file = new File(path);
		if (file.isFile() == false) {
			dialog.show();
		}
	}

	/**
	 * Runs after onCreate and on every return from settings or teaching, so settings and taught
	 * answers are reloaded here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Avatars are replaced only if their files exist; otherwise the previously decoded bitmaps
		// stay.
		File file = new File(myicon);
		if (file.isFile()) {
			bitmap = BitmapFactory.decodeFile(myicon);
		}

		file = new File(robot);
		if (file.isFile()) {
			bitmap1 = BitmapFactory.decodeFile(robot);
		}

		// Redraws rows so updated avatars appear.
		adapter.notifyDataSetChanged();

		try {
			vioceSize = Integer.valueOf(fun.readfile(VioceSize));
		} catch (Exception e1) {
		}

		audioManager = (AudioManager) MainActivity.this
				.getSystemService(Context.AUDIO_SERVICE);
		int MaxSound = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 按百分比换算音量
		int Vsize = (vioceSize * MaxSound / 100);
		// 调节音量
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Vsize, 0);

		// 语音声源选择
		try {
			String str = fun.readfile(Voicepath);
			String typeStr = fun.yzzf(str,
					"<string name=\"list_0\">(.*?)</string>", 1);
			if (typeStr.length() > 2)
				typeVoice = typeStr;
		} catch (Exception e) {
		}

		// 是否开启语音
		try {
			String str = fun.readfile(Voicepath);
			isOnVoice = Boolean.valueOf(fun.yzzf(str,
					"checkbox_0\" value=\"(.*?)\"", 1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Loads taught answers; arrayList stays empty until this first runs, and any read failure
		// keeps the previous contents.
		try {
			talkContent = fun.readfile(savePath);
			arrayList = yzzffindall(talkContent, "wen=(.*?)da=");
		} catch (Exception e) {
		}

	}

	/**
	 * Returns each whole match (group 0), not the capture, so "wen=(.*?)da=" yields entries like
	 * "wen=你好da=" that the lookup compares exactly.
	 */
	public ArrayList<String> yzzffindall(String body_html, String gz) {
		ArrayList<String> list = new ArrayList<String>();
		Pattern pattern = Pattern.compile(gz);// 按指定模式在字符串查找
		Matcher matcher = pattern.matcher(body_html);// 定义一个matcher用来做匹配
		// 收集所有第1组不为空的完整匹配
		while (matcher.find()) {
			// group(1) is null only when the capture did not take part in the match; the patterns
			// passed here always capture.
			if (matcher.group(1) != null) {
				list.add(matcher.group(0));
			}
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with AnalyticsAgent.onPause below so each visible period of the screen is
		// reported.
		AnalyticsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

}
