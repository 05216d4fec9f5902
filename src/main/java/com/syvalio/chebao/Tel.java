/*
 * Presents a list of contacts matched for a call and lets the user pick one by tapping a row or,
 * when woken from the lock screen, by voice. onCreate reads the contact list from the intent,
 * fills the list and speaks a prompt. Every action funnels through the shared Otype/Otel pair and
 * speek. When speech finishes, mTtsListener.onCompleted reads Otype to decide whether to open the
 * recognizer dialog again, close the screen, or dial Otel. Recognizer results set Otype and speak
 * a confirmation, so the call or exit happens only after that confirmation has been spoken.
 */
package com.syvalio.chebao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.Contact;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.PublicCls;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Tel extends Activity {

	/**
	 * Contacts received from the intent; list row positions, spoken ordinals and recognized
	 * numbers all index into this list from zero.
	 */
	private List<Contact> _list;
	private ListView phone_list = null;
	private Button bt_quxiao;
	private String tmEngineType = "cloud";
	private TextView tv_phone;
	private String voicer = "xiaoqi";
	private LinearLayout ll_top_back;
	private TextView tv_top_subtitle;// 标题
	private String strSpeekAnswer;// 语音播放内容
	/**
	 * Set to false only when a single contact is confirmed by voice.
	 */
	private Boolean IsTel = true;
	/**
	 * Tells onCompleted what to do once speech ends: 0 re-prompts (listening again only in
	 * lock-screen mode), 1 closes the screen, 2 dials Otel and closes. The initial -1 matches no
	 * case, so finishing speech does nothing.
	 */
	private int Otype = -1;
	/**
	 * Number dialed when Otype is 2; it is set just before the confirmation is spoken.
	 */
	private String Otel = "";
	private String OName = "";
	/**
	 * Holds the intent extra "ope". Only the value "1" enables voice mode: the detailed spoken
	 * prompt and automatic listening after each prompt.
	 */
	private String islockstr;// 判断是不是锁屏唤醒
	private com.iflytek.cloud.ui.RecognizerDialog tmIatDialog;// 语音识别交互界面
	private SharedPreferences mSharedPreferences;
	private SpeechSynthesizer tmTts;// 语音合成对象
	private SharedPreferences mSpeekSharedPreferences;// 缓存
	private com.iflytek.cloud.SpeechRecognizer tmIat;// 语音识别对象
	private AppContext appContext;// 全局Context
	private User.UserInfo user;

	/** 初始化监听器。 */
	private InitListener mInitListener = new InitListener() {
		public void onInit(int code) 
		{

		}
	};

	/**
	 * 初始化监听。
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) 
		{

		}
	};
	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() 
		{

		}

		@Override
		public void onSpeakPaused() 
		{

		}

		@Override
		public void onSpeakResumed() 
		{

		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
									 String info) {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// A synthesis error skips every action, so the screen neither dials nor closes nor
			// listens.
			if (error == null) 
			{
				switch (Otype) {
					case 0:// 重新唤醒
						PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
						// Outside lock-screen mode the prompt ends without listening, so the user
						// has to tap a row or cancel.
						if (islockstr != null && islockstr.equals("1")) 
						{
							start();
						}
						break;
					case 1:// 返回
						Tel.this.finish();
						break;
					case 2:// 打电话
						// ACTION_CALL with a tel: URI places the call directly rather than opening
						// the dialer. The screen finishes right after handing off the intent.
						Uri uri = Uri.parse("tel:" + Otel);
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						startActivity(intent);
						Tel.this.finish();
						break;
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The voice name comes from the speak type, or else the default speaker is kept.
		// setSpeekParam must run after this so that the cloud voice_name is set correctly.
		if (user.getSpeakType() != null && !user.getSpeakType().isEmpty()) 
		{
			// A non-empty speak type from the logged-in user overrides the default voice.
			voicer = user.getSpeakType();
		} 
		else {
			voicer = "xiaoqi";
		}
		phone_list = (ListView) findViewById(R.id.phone_list);
		bt_quxiao = (Button) findViewById(R.id.bt_quxiao);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// ---------------------------自定义标题
		tv_top_subtitle = (TextView) findViewById(R.id.tv_top_title);
		tv_top_subtitle.setText("打电话");
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);

		ll_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only speaks a message; the screen closes in onCompleted once that
				// message has finished playing.
				Otype = 1;
				speek("已取消呼叫");
			}
		});
		// ------------------------------------
		bt_quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Otype = 1;
				speek("已取消呼叫");
			}
		});
		// Must be read before the prompt is chosen below, because it selects between the short and
		// the detailed prompt.
		islockstr = getIntent().getStringExtra("ope");
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		tmIat = com.iflytek.cloud.SpeechRecognizer.createRecognizer(this,
				mInitListener);

		// 初始化听写Dialog
		tmIatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		// 初始化合成对象
		tmTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		// 初始化缓存对象
		mSpeekSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		FlowerCollector.onEvent(Tel.this, "tts_play");
		// Runs before any speek call so the voice and rate settings apply to the first prompt.
		setSpeekParam();
		// Expects a List<Contact> under the extra "peole". An empty list leaves the screen with no
		// prompt and no rows.
		_list = (List<Contact>) (getIntent().getSerializableExtra("peole"));
		if (_list.size() > 0) 
		{
			// The short text is always shown on screen. It is also spoken when the screen was not
			// opened from the lock screen.
			String strAnswer = "找到" + _list.size() + "个相似联系人,请点击选择";
			tv_phone.setText(strAnswer);
			if (_list.size() == 1) {
				String TelNum = _list.get(0).PhoneNum;
				// In lock-screen mode a single match reads out the name and number and asks for 拨打
				// or 取消.
				strSpeekAnswer = "找到" + _list.get(0).Name + "," + TelNum + ",请说拨打或说取消";
				Otype = 0;
				if (islockstr != null && islockstr.equals("1")) {
					speek(strSpeekAnswer);
				} else {
					speek(strAnswer);
				}
			} else {
				strSpeekAnswer = "找到" + _list.size() + "个相似联系人,";
				if (islockstr != null && islockstr.equals("1")) {
					for (int i = 0; i < _list.size(); i++) {
						// Builds the spoken menu, for example with two matches:
						// "找到2个相似联系人,第1个,A,n1,第2个,B,n2,请说第几个或说取消,". The ordinals are 1-based to
						// match the numbers drawn on the rows.
						strSpeekAnswer += "第" + (i + 1) + "个," + _list.get(i).Name + "," + _list.get(i).PhoneNum + ",";
					}
				}
				strSpeekAnswer += "请说第几个或说取消,";
				// Kept as the re-prompt text: every unrecognized answer and every recognizer error
				// speaks it again.
				Otype = 0;
				if (islockstr != null && islockstr.equals("1")) {
					speek(strSpeekAnswer);
				} else {
					speek(strAnswer);
				}
			}
			MyPhoneAdapter adapterphone = new MyPhoneAdapter(Tel.this, _list);
			phone_list.setAdapter(adapterphone);
		}
	}

	protected void start() {
		// Stops any prompt still playing so it is not recorded by the recognizer.
		tmTts.stopSpeaking();
		// 设置参数
		FlowerCollector.onEvent(Tel.this, "iat_recognize");
		// Parameters are re-applied on every listen, so changed preferences take effect on the
		// next prompt.
		setParam();
		tmIatDialog.setListener(mRecognizerDialogListener);
		tmIatDialog.show();
	}

	public void speek(String text) {
		// Each call replaces whatever is being spoken. Only the listener callback for the text
		// that finishes drives the Otype action.
		tmTts.startSpeaking(text, mTtsListener);
	}

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) 
		{
			String text = results.getResultString();//本次听写结果，文本方式返回
			boolean isEmty = TextUtils.isEmpty(text);
			JSONObject jsonstr;
			try {
				if (!isEmty) 
				{
					jsonstr = new JSONObject(text);
					// The top-level "text" field holds the recognized words. With one contact they
					// must equal 拨打 or 取消 exactly, or the prompt repeats.
					String speekstr = jsonstr.getString("text");
					if (_list.size() == 1) {
						if (speekstr.equals("拨打")) {
							IsTel = false;
							Otype = 2;
							Otel = _list.get(0).PhoneNum;
							speek("正在呼叫," + _list.get(0).Name);
						} else if (speekstr.equals("取消")) {
							Otype = 1;
							speek("已取消呼叫");
						} else {
							Otype = 0;
							speek(strSpeekAnswer);
						}
					}
					if (_list.size() > 1) {
						// Cancel words are matched anywhere in the phrase, so a sentence
						// containing 取消, 否 or 退出 cancels. This check comes before any ordinal is
						// read.
						if (speekstr.indexOf("取消") > -1 || speekstr.indexOf("否") > -1 || speekstr.indexOf("退出") > -1) {
							Otype = 1;
							speek("已取消呼叫");
						} else {
							if (jsonstr.has("answer")) {
								// The choice is read from an "answer" object's "text" value, not
								// from the raw words. A missing answer or missing text re-prompts.
								JSONObject jsonanswer = new JSONObject(jsonstr.getString("answer"));
								if (jsonanswer.has("text")) {
									switch (jsonanswer.getString("text")) {
										// Handles the ordinals "1" to "10" only. Each one checks
										// the list is long enough: for example, "3" with two
										// contacts fails size > 2 and re-prompts. Any other value
										// falls through to default and re-prompts.
										case "1":
											if (_list.size() > 0) {
												Otype = 2;
												Otel = _list.get(0).PhoneNum;
												speek("正在呼叫," + _list.get(0).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "2":
											if (_list.size() > 1) {
												Otype = 2;
												Otel = _list.get(1).PhoneNum;
												speek("正在呼叫," + _list.get(1).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "3":
											if (_list.size() > 2) {
												Otype = 2;
												Otel = _list.get(2).PhoneNum;
												speek("正在呼叫," + _list.get(2).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "4":
											if (_list.size() > 3) {
												Otype = 2;
												Otel = _list.get(3).PhoneNum;
												speek("正在呼叫," + _list.get(3).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "5":
											if (_list.size() > 4) {
												Otype = 2;
												Otel = _list.get(4).PhoneNum;
												speek("正在呼叫," + _list.get(4).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "6":
											if (_list.size() > 5) {
												Otype = 2;
												Otel = _list.get(5).PhoneNum;
												speek("正在呼叫," + _list.get(5).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "7":
											if (_list.size() > 6) {
												Otype = 2;
												Otel = _list.get(6).PhoneNum;
												speek("正在呼叫," + _list.get(6).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "8":
											if (_list.size() > 7) {
												Otype = 2;
												Otel = _list.get(7).PhoneNum;
												speek("正在呼叫," + _list.get(7).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "9":
											if (_list.size() > 8) {
												Otype = 2;
												Otel = _list.get(8).PhoneNum;
												speek("正在呼叫," + _list.get(8).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "10":
											if (_list.size() > 9) {
												Otype = 2;
												Otel = _list.get(9).PhoneNum;
												speek("正在呼叫," + _list.get(9).Name);
											} else {
												Otype = 0;
												speek(strSpeekAnswer);
											}
											break;
										case "取消":
											Otype = 1;
											speek("已取消呼叫");
											break;
										default:
											Otype = 0;
											speek(strSpeekAnswer);
									}
								} else {
									Otype = 0;
									speek(strSpeekAnswer);
								}
							} else {
								Otype = 0;
								speek(strSpeekAnswer);
							}
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void onError(SpeechError error) {
			// On a recognizer error the dialog is closed and the prompt replayed. In lock-screen
			// mode that prompt opens the dialog again when it finishes, so the prompt-and-listen
			// loop continues.
			tmIatDialog.cancel();
			Otype = 0;
			speek(strSpeekAnswer);
		}

	};


	/**
	 * 参数设置
	 **/
	public void setParam() {
		// 清空参数
		tmIat.setParameter("params", null);
		// 设置识别引擎
		tmIat.setParameter("engine_type", tmEngineType);
		// 设置领域
		tmIat.setParameter("domain", "iat");

		// These settings ask for a semantic answer alongside the dictation; onResult relies on it
		// for the "answer" field.
		tmIat.setParameter("nlp_version", "2.0");
		tmIat.setParameter("params", "sch=1");
		// 设置返回结果格式
		tmIat.setParameter("result_type", "json");
		tmIat.setParameter("sch", "1");

		// The language defaults to Chinese. The user's IdentifyLanguage picks the accent: "2"
		// Cantonese, "3" Henanese, any other non-empty value Mandarin.
		tmIat.setParameter("language", "zh_cn");
		if (user.getIdentifyLanguage() != null && !user.getIdentifyLanguage().isEmpty()) {
			if (user.getIdentifyLanguage().equals("2")) {
				tmIat.setParameter("accent", "cantonese");
			} else if (user.getIdentifyLanguage().equals("3")) {
				tmIat.setParameter("accent", "henanese");
			} else {
				tmIat.setParameter("accent", "mandarin");
			}
		} else {
			// Without a user setting, the stored preference decides, defaulting to Mandarin. The
			// value "en_us" switches the language itself; any other value is passed through as an
			// accent.
			String lag = mSharedPreferences.getString("iat_language_preference",
					"mandarin");
			if (lag.equals("en_us")) {
				// 设置语言
				tmIat.setParameter("language", "en_us");
			} else {
				// 设置语言
				tmIat.setParameter("language", "zh_cn");
				// 设置语言区域
				tmIat.setParameter("accent", lag);
			}

		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		tmIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "5000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		tmIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "2000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		tmIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "0"));
		// The recorded audio is written to msc/iat.wav on external storage, and each session
		// overwrites it.
		tmIat.setParameter("audio_format", "wav");
		tmIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	/**
	 * 参数设置
	 */
	private void setSpeekParam() {
		// 清空参数
		tmTts.setParameter("params", null);
		// 根据合成引擎设置相应参数
		if (tmEngineType.equals("cloud"))
		{
			// tmEngineType is set only in its declaration, so this cloud branch is the one taken.
			// Speed, pitch and volume come from preferences, each defaulting to "50".
			tmTts.setParameter("engine_type", "cloud");
			// 设置在线合成发音人
			tmTts.setParameter("voice_name",voicer);
			// 设置合成语速
			tmTts.setParameter("speed", mSpeekSharedPreferences
					.getString("speed_preference", "50"));
			// 设置合成音调
			tmTts.setParameter("pitch", mSpeekSharedPreferences
					.getString("pitch_preference", "50"));
			// 设置合成音量
			tmTts.setParameter("volume", mSpeekSharedPreferences
					.getString("volume_preference", "50"));
		} else
		{
			tmTts.setParameter("engine_type", "local");
			// 设置本地合成发音人 voice_name。
			tmTts.setParameter("voice_name", "");
		}
		// 设置播放器音频流类型
		tmTts.setParameter("stream_type", mSpeekSharedPreferences
				.getString("stream_preference", "3"));
		// 设置播放合成音频打断音乐播放
		tmTts.setParameter("request_audio_focus", "true");
		// Synthesized audio is saved to msc/tts.wav on external storage.
		tmTts.setParameter("audio_format", "wav");
		tmTts.setParameter("tts_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/tts.wav");

	}
	// 电话
	public class MyPhoneAdapter extends BaseAdapter {
		/**
		 * Shows each contact as a numbered row; tapping a row takes the same path as a spoken
		 * ordinal.
		 */
		private LayoutInflater mInflater = null;
		Context context = null;
		List<Contact> peole = null;

		public MyPhoneAdapter(Context context, List<Contact> peole) {
			this.context = context;
			this.peole = peole;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return peole.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position,View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the tag. Each field is still rebound below,
			// because a recycled view holds an older position's data.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_phone, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_phonenum);
				holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				holder.ll_call = (RelativeLayout) convertView.findViewById(R.id.ll_call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Numbering starts at 1 so the labels match the ordinals spoken in the prompt.
			holder.tv_no.setText(String.valueOf(position + 1));
			holder.tv_no.setBackgroundResource(R.drawable.contact_sequence_bg);
			holder.tvName.setText(peole.get(position).Name);
			holder.tvPhoneNum.setText(peole.get(position).PhoneNum);
			// A fresh listener is set on every bind so the row dials the contact at its current
			// position.
			holder.ll_call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Otype = 2;
					Otel = peole.get(position).PhoneNum;
					speek("正在呼叫," + peole.get(position).Name);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tvName = null;
			public TextView tvPhoneNum = null;
			public RelativeLayout ll_call = null;
			public TextView tv_no = null;
		}

	}

	/**
	 * Checks whether the whole string is either "1" followed by ten digits, or 7–8 digits
	 * optionally preceded by a "+" country code of 2–4 digits and an area code that may be wrapped
	 * in parentheses and followed by a hyphen.
	 */
	private boolean isPhoneNumber(String telstr)
	{
		String str = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
		Pattern pattern = Pattern.compile(str);
		return Pattern.matches(str, telstr);
	}

	@Override
	@SuppressLint("Wakelock")
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Releases the wake lock kept in IatActivity if one exists. Any exception from the
			// release is swallowed, so the recognizer and synthesizer below are still shut down.
			if(IatActivity.mWakelock != null)
				IatActivity.mWakelock.release();
		} catch (Exception e) {}
		tmIat.cancel();
		// 退出时释放连接
		tmIat.destroy();
		tmTts.stopSpeaking();
		// 退出时释放连接
		tmTts.destroy();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onPause() {
		PowerManager pm;
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The screen closes when the shared PublicCls.isScreenOn flag is true but the device
		// reports its screen is now off.
		if (PublicCls.isScreenOn&&!pm.isScreenOn()) {

			this.finish();
		}

		super.onPause();
	}
}
