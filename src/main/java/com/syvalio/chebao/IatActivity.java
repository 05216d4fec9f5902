/*
 * Runs a voice-assistant chat screen. A tap or long press opens a speech-recognition dialog.
 * onResult parses the JSON result for the spoken text and its semantic "operation", then routes
 * each case to one of these: a spoken reply added to chatList, the browser screen, the Tel or
 * Navigation screen (after which this screen finishes), or a background server query whose reply
 * comes back through handler. OPT must be set before each speek call, because the synthesizer's
 * onCompleted reads it to either finish (-1) or reopen listening in wake mode (0). isIntentonPause
 * tells onDestroy whether to keep the speech objects and wake lock for the next screen, and
 * isconnent gates calling until AsyncGetConntent has filled Contact_ls.
 */
package com.syvalio.chebao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.cloud.util.ContactManager;
import com.iflytek.sunflower.FlowerCollector;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Contact;
import com.cynoria.chebao.entity.SonicMaster;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.ui.WebActivity;
import com.cynoria.chebao.util.PublicCls;
import com.cynoria.chebao.util.SharedPreferencesUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the start button only; the other views get their own anonymous
 * listeners in initLayout.
 */
public class IatActivity extends Activity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the page name passed to the statistics calls in onResume and
     * onPause.
     */
    private static String TAG = IatActivity.class.getSimpleName();
    
    private LinearLayout ll_top_back;
    private TextView tv_top_subtitle;
    private TextView tv_top_sure;
    private RelativeLayout rl_body;
    
    /**
     * ME and OTHER are stored under "person" in each chat row and also used as indexes:
     * layout[who] picks the bubble layout, and to[who*2] and to[who*2+1] pick its image and text
     * view ids.
     */
    public static final int ME   = 0;  
    public static final int OTHER= 1;

    private AppContext appContext;
	/**
	 * Static so other classes can reach it; it is acquired in onResume and released in onDestroy
	 * when this screen is not handing off to another one.
	 */
	public static PowerManager.WakeLock mWakelock;

    // 语音识别对象
    private SpeechRecognizer mIat;
 
    // 识别结果的存放
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private Toast mToast;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences mSpeekSharedPreferences;

    /**
     * Passed to the recognizer as its engine type and compared with SpeechConstant.TYPE_CLOUD in
     * setSpeekParam to choose cloud voice settings.
     */
    private String mEngineType = "cloud";
    private User.UserInfo user;
    
    //  语音合成对象
    private SpeechSynthesizer mTts;  
    /**
     * Filled lazily by GetALLContact and searched by GetContact; the CALL branch of onResult
     * searches Contact_ls instead.
     */
    List<Contact> allContacts = new ArrayList<Contact>();
    private int MonitorNum = 0;
    private String voicer = "xiaoqi"; // 默认发音人
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;

  //命令操作类型  -1：关闭 0：播音,识别
    private int OPT = 0;
    /**
     * Counts consecutive recognition errors; onResult resets it to 0, and onError ends the session
     * once it passes 3, i.e. on the fourth error in a row.
     */
    private int errorCount = 0;

    ArrayList<HashMap<String, Object>> chatList = null;
    /**
     * from[0] and from[1] are the map keys for the icon resource and the message text that getView
     * reads from each row.
     */
    String []from={"image","text"};  
    /**
     * Four view ids in pairs: my icon, my text, other icon, other text, indexed by person*2 and
     * person*2+1.
     */
    int []to={R.id.chatlist_image_me,R.id.chatlist_text_me,R.id.chatlist_image_other,R.id.chatlist_text_other};
    /**
     * Index 0 is the bubble for the user's own lines, index 1 for the assistant's lines.
     */
    int []layout = {R.layout.item_my, R.layout.item_other};
    
	protected ListView chatListView = null;
	protected Button chatSendButton = null;
	protected EditText editText = null;
	private Boolean isphone = false;

	protected MyChatAdapter adapter = null;
	private SpeechUnderstander mSpeechUnderstander;//语义理解
	private TextUnderstander mTextUnderstander;//文本语义

    private RecognizerDialog mIatDialog;
    private String op = "";
    private String opvalue = "";
    
    //所有联系人
    public List<Contact> Contact_ls = new ArrayList<Contact>();
    /**
     * Greeting spoken at start-up and again after each recoverable recognition error.
     */
    private String WecStr = "您好，主人，有什么可以帮您？";

    /**
     * Set to true just before starting Tel or Navigation and finishing, so onDestroy skips
     * destroying the recognizer, synthesizer and wake lock; onResume and OpenWap set it back to
     * false.
     */
    private Boolean isIntentonPause = false;//是否切换页
    /**
     * Becomes true in AsyncGetConntent.onPostExecute; until then the CALL branch only tells the
     * user that contacts are still syncing.
     */
    private Boolean isconnent = false;
    
    //唤醒 
 	private  String islockstr = "0";//0非唤醒方式  1唤醒方式
 	private boolean iswakeLock = true;//不锁屏
	/**
	 * Setup order matters: initLayout must assign chatListView before the adapter is attached, and
	 * setSpeekParam must run before the first speek call at the end.
	 */
	@SuppressLint({ "ShowToast", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.iatactivity);
        
        appContext=(AppContext)getApplication();
    	// Login info is loaded before it is read, because setParam, setSpeekParam and get_WakeNum
    	// all read fields of user.
    	appContext.initLoginInfo();//  初始化登录信息
    	user=appContext.getLoginInfo();
    	
		PowerManager powerManager=(PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock that also turns the screen on when acquired; it is not acquired here
		// but in onResume.
		mWakelock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
		mWakelock.setReferenceCounted(false);
		islockstr = getIntent().getStringExtra("ope");
		// "ope" equal to "1" marks a wake-word launch; it is reported to the server as a WAKE
		// event, and it makes onCompleted reopen the dialog after each spoken reply.
		if(islockstr !=null && islockstr.equals("1")){
			get_WakeNum("WAKE","");
		}

		//增加获取音量和设置音量的相关代码
		AudioManager mAudioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		// Raises the music stream to its maximum with no volume UI (flag 0); synthesized speech
		// uses stream "3" by default, which is that same music stream.
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		
		
		// If no speaker is set, the default speaker is kept. getIdentifyLanguage is a dialect
		// code ("2", "3") read by setParam, not a voice name.
		if (user.getSpeakType() != null && !user.getSpeakType().isEmpty()) {
			voicer = user.getSpeakType();
		} else {
			voicer = "xiaoqi";
		}
		
		
		initLayout(); // 初始化控件
		// 初始化识别对象
	    mIat = SpeechRecognizer.createRecognizer(this, mInitListener);	    
	    // 初始化听写Dialog
	    mIatDialog = new RecognizerDialog(this, mInitListener);
		
	    // The recognizer settings and the synthesizer settings are read from the same preference
	    // file under different keys.
	    mSharedPreferences = getSharedPreferences("com.iflytek.setting",Activity.MODE_PRIVATE);
	  	//初始化合成对象
	    mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
	    mSpeekSharedPreferences = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
	   
	    mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
	    // Records a usage event with the SDK's statistics collector.
	    FlowerCollector.onEvent(IatActivity.this, "tts_play");

	    // 设置语音合成参数
	    setSpeekParam();
	    
	    //初始化聊天信息列表
	    chatList = new ArrayList<HashMap<String, Object>>();
	    
	    //加载开始大段话
	    String strattext="您好，主人，我是车宝机器人。\n\n我有语音唤醒功能：您可以说“你好车宝”或“车宝你好”来唤醒我。\n\n每次与我对话时，请点击一次屏幕下方的“点击说话”按钮。\n\n然后可以这样说：\n\n“请检测车况”\n“今天长沙天气？”\n“中石化的股价？”\n“打电话给李总？”\n“说个笑话”\n“示例科技在哪里？”\n“示例科技介绍”";
	    // The intro bubble is added before the adapter exists; the adapter later wraps this same
	    // list, so the row is shown without a notify call.
	    addTextToList(strattext, OTHER,"","");
	    
	    // 聊天信息绑定适配器
        adapter=new MyChatAdapter(this, chatList, layout, from, to);
        chatListView.setAdapter(adapter);
        
        //获取联系人信息
        ContactManager mgr = ContactManager.createManager(this, mContactListener);
        // The contact-name query is asynchronous; its result arrives in mContactListener, which
        // uploads it as the "contact" lexicon.
        mgr.asyncQueryAllContactsName();
		 
        // Loads the phone's contacts into Contact_ls off the main thread for the CALL branch.
        new AsyncGetConntent().execute("");
        
        // OPT 0 means that when the greeting finishes, onCompleted reopens listening in wake mode.
        OPT=0;
        speek(WecStr);
        
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initLayout() {
		findViewById(R.id.rl_start).setOnClickListener(this);

		// ListView
		chatListView = (ListView) findViewById(R.id.chat_list);
		chatListView.setItemsCanFocus(false);
		// A long press on any chat row also starts listening; returning false reports the long
		// press as not consumed.
		chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				start();
				return false;
			}
		});

		tv_top_subtitle = (TextView) findViewById(R.id.tv_top_title);
		tv_top_subtitle.setText("车宝机器人");
		
		tv_top_sure=(TextView)findViewById(R.id.tv_top_sure);
		tv_top_sure.setText("帮助");
		tv_top_sure.setVisibility(View.VISIBLE);
		tv_top_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty message makes OpenWap open the page without speaking or adding a chat
				// line.
				OpenWap("http://wap.help.example/HelpCenter.html#VoiceRobot","");
			}
		});
		
		ll_top_back=(LinearLayout)findViewById(R.id.ll_top_back);
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		rl_body=(RelativeLayout)findViewById(R.id.rl_body);
		// A long press on the empty body area starts listening too, so the user does not need the
		// button.
		rl_body.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				start();
				return false;
			}
		});
		
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_start:// 开始语音听写
			// MonitorNum is reset on each manual start.
			MonitorNum=0;
			start();
			break;
		}
	}

	/**
	 * 初始化Listener。
	 */
	private InitListener mInitListener = new InitListener() {
		// Shared by the recognizer and the recognizer dialog; a failed init is shown as a toast
		// with the SDK error code.
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 提示消息
	 * @param str
	 */
	private void showTip(String str) {
		// One Toast instance is reused, so a new tip replaces the text of the current one instead
		// of queueing a second toast.
		mToast.setText(str);
		mToast.show();
	}
	
	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// The parameter set was cleared just above, so values the contact-lexicon upload set (such
		// as text encoding) do not carry over into dictation.
		mIat.setParameter("domain", "iat");

        //设置语义
        mIat.setParameter(SpeechConstant.NLP_VERSION,"2.0");
        // onResult reads operation, service, semantic, webPage and answer from the result; these
        // NLP settings ask the service to include them, and "sch" is also set as its own key
        // below.
        mIat.setParameter(SpeechConstant.PARAMS, "sch=1");
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        mIat.setParameter("sch", "1");
        // 设置语音输入语言，zh_cn为简体中文
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
         
        
		// A user dialect code takes priority: "2" selects cantonese, "3" henanese, any other
		// non-empty value mandarin, and the language stays zh_cn. Only when no code is set does
		// the stored preference apply, where "en_us" switches the language and any other value is
		// used as the accent.
		if (user.getIdentifyLanguage() != null && !user.getIdentifyLanguage().isEmpty()) {
			if (user.getIdentifyLanguage().equals("2")) { // 粤语
				mIat.setParameter(SpeechConstant.ACCENT, "cantonese");
			} else if (user.getIdentifyLanguage().equals("3")) { // 河南话
				mIat.setParameter(SpeechConstant.ACCENT, "henanese");
			} else { // 普通话
				mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
			}
		} else {
	        // 设置语言区域
			String lag = mSharedPreferences.getString("iat_language_preference","mandarin");
			if (lag.equals("en_us")) {
				// 设置语言
				mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
			} else {
				// 设置语言
				mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
				// 设置语言区域
				mIat.setParameter(SpeechConstant.ACCENT, lag);
			}
		}
		
		

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS,mSharedPreferences.getString("iat_vadbos_preference", "5000"));
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "2000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,mSharedPreferences.getString("iat_punc_preference", "0"));
		
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
		// Each session's audio goes to the same file under external storage, so the previous
		// recording is overwritten.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+ "/msc/iat.wav");
	}
	
	/**
	 * 参数设置
	 */
	public void setSpeechUnderstandeParam() {
		// Uses its own understander_* keys, with shorter endpoint defaults (4000 and 1000 ms) than
		// dictation's 5000 and 2000.
		String lang = mSharedPreferences.getString("understander_language_preference","mandarin");
		if (lang.equals("en_us")) {
			// 设置语言
			mSpeechUnderstander.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mSpeechUnderstander.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mSpeechUnderstander.setParameter(SpeechConstant.ACCENT, lang);
		}
		mSpeechUnderstander.setParameter(SpeechConstant.DOMAIN, "iat");

	     //设置语义
	    mSpeechUnderstander.setParameter(SpeechConstant.NLP_VERSION,"2.0");
	    mSpeechUnderstander.setParameter(SpeechConstant.PARAMS, "sch=1");
	    mSpeechUnderstander.setParameter(SpeechConstant.RESULT_TYPE, "json");
		// 设置语音前端点
		mSpeechUnderstander.setParameter(SpeechConstant.VAD_BOS,mSharedPreferences.getString("understander_vadbos_preference", "4000"));
		// 设置语音后端点
		mSpeechUnderstander.setParameter(SpeechConstant.VAD_EOS,mSharedPreferences.getString("understander_vadeos_preference", "1000"));
		// 设置标点符号
		mSpeechUnderstander.setParameter(SpeechConstant.ASR_PTT,mSharedPreferences.getString("understander_punc_preference", "0"));
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mSpeechUnderstander.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
		mSpeechUnderstander.setParameter(SpeechConstant.ASR_AUDIO_PATH,Environment.getExternalStorageDirectory() + "/msc/sud.wav");
	}

	protected void start() {
        // Stops any reply being spoken so playback is not running while the microphone listens.
        mTts.stopSpeaking();   
	    // 设置参数
	    FlowerCollector.onEvent(IatActivity.this, "iat_recognize");
	    mIatResults.clear();
	    // Parameters are rebuilt on every start, so changed preferences or a changed user dialect
	    // take effect on the next utterance.
	    setParam();
	    // The listener is attached before show so the first result is delivered to
	    // mRecognizerDialogListener.
	    mIatDialog.setListener(mRecognizerDialogListener);
	    mIatDialog.show();
        showTip("请开始说话…");
	}

	/**
	 * The outcome of the lexicon upload is ignored.
	 */
	private LexiconListener mLexiconListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {

		}
	};

	// 上传联系人监听器。
	private ContactManager.ContactListener mContactListener = new ContactManager.ContactListener() {
		@Override
		public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
			// The lexicon is uploaded only when the SDK reports the contact list changed; the
			// engine and encoding set here are cleared again by setParam on the next start.
			if (changeFlag) {
				// 设置参数
				mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
				mIat.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
				ret = mIat.updateLexicon("contact", contactInfos,mLexiconListener);
			}
		}
	};

	int ret = 0;// 函数调用返回值

	// RecognizerDialog监听器
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {		
			// A successful result ends any run of errors, so the four-error cutoff in onError
			// counts only consecutive failures.
			errorCount=0;
            String text = results.getResultString();

            // An empty result string is ignored: nothing is shown or spoken, so no completion
            // callback reopens the dialog.
            if(!TextUtils.isEmpty(text)){
	            try {
	            	JSONObject jsonstr = new JSONObject(text);
	            	// getString throws when "text" is missing; the catch below then swallows it
	            	// and the turn ends silently.
	            	String mestr = jsonstr.getString("text");
	            	
	                addTextToList(mestr, ME,"","");
	   		        // 聊天信息绑定适配器
	   		        adapter.notifyDataSetChanged();
	   		        chatListView.setSelection(chatList.size() - 1); 
	   		        
	   		        // Only an exact match of the farewell word ends the session: OPT -1 makes
	   		        // onCompleted finish the activity after the goodbye is spoken.
	   		        if(mestr.equals("再见")){
	   		        	mIatDialog.cancel();
	   		        	OPT=-1;
	   		        	speek("主人,再见!");
	   		        	return;
	   		        }
	   		        
	            	// A result without an operation falls through to selbaidu, which offers a web
	            	// search for what was said.
	            	if(jsonstr.has("operation")){
	            		String otherstr = "";
		            	switch(jsonstr.getString("operation").toString().trim()){
		            	case "OPEN"://开网页打开  
		            		// Every branch reports its operation and the recognized sentence to
		            		// the server on a background thread before acting.
		            		get_WakeNum("OPEN",mestr);	
		            		// For a website service, the slots' url opens directly when it is
		            		// non-empty. When the url key is absent, the first moreResults answer
		            		// text is used if it contains "http:". Any path that does not return
		            		// falls through to developing().
		            		if(jsonstr.has("service")){
		            			if(jsonstr.getString("service").equals("website")){
		        	            	if(jsonstr.has("semantic")){
		        	            		JSONObject semanticjso = new JSONObject(jsonstr.getString("semantic"));
		        	            		if(semanticjso.has("slots")){
		        	            			JSONObject slotsjso = new JSONObject(semanticjso.getString("slots"));
		        	            			String namestr ="";
		        	            			if(slotsjso.has("name")){
		        	            				namestr = slotsjso.getString("name"); 
		        	            			}
		        	            			if(slotsjso.has("url")){ //URL地址
		        	            				if(!TextUtils.isEmpty(slotsjso.getString("url"))){
			        	            				OpenWap(slotsjso.getString("url"),"已为您打开"+namestr);
			        	            				return;
		        	            				}
		        	            			}else{//moreResults
		        	            				if(jsonstr.has("moreResults")){
		        	            					JSONObject mroearra = new JSONArray(jsonstr.getString("moreResults")).getJSONObject(0);
					        	            		if(mroearra.has("answer")){
					        	            			JSONObject answerjs0 = new JSONObject(mroearra.getString("answer"));
					        	            			if(answerjs0.has("text")){
					        	            				String texturl = answerjs0.getString("text");
					        	            				if(!TextUtils.isEmpty(texturl) && texturl.indexOf("http:")>-1){
					        	            					OpenWap(texturl,"已为您打开"+namestr);
						        	            				return;
					        	            				}
					        	            			}
					        	            		}	
		        	            				}
		        	            			}
		        	            		}
		        	            	}
		            				
		            			}
		            		}
		            		developing();
		            		break;
		                case "CALL"://拨打电话
		                	get_WakeNum("CALL",mestr);
		                	// Contacts are still loading, so the user is told to wait; this reply
		                	// is spoken but not added to the chat list.
		                	if(!isconnent){
		                		otherstr = "正在同步通讯录,请稍后拨打";
		                		speek(otherstr);
		                		return;
		                	}
		        	            	if(jsonstr.has("semantic")){
			        	            	JSONObject semanticobj = jsonstr.getJSONObject("semantic");
			        	            	if(semanticobj!=null && semanticobj.has("slots")){
			        	            		
			        	            		JSONObject slotsobj = semanticobj.getJSONObject("slots");
				        	            	String peopleName ="";
			        	            		if(slotsobj.has("name")){
			        	            			peopleName = slotsobj.getString("name");
			        	            			showTip("正在查找通迅录："+peopleName);
			        	            			List<Contact> peole = new ArrayList<Contact>();
			        	            			// Substring match on the contact name, stopping at
			        	            			// 10 matches. For example, saying a surname keeps
			        	            			// the first 10 contacts whose names contain it.
			        	            			for(int i=0;i<Contact_ls.size();i++){
			        	            				if(Contact_ls.get(i).Name.indexOf(peopleName)>-1){
			        	            					peole.add(Contact_ls.get(i));
			        	            					if(peole.size()==10)
			                	            				break;
			        	            				}
			        	            			}
			        	            			// No match: the miss is spoken and shown, and the
			        	            			// user stays on this screen.
			        	            			if(peole == null || !(peole.size()>0)){
			   	        	            			otherstr = "通讯录中未找到："+peopleName;
			        	            				speek(otherstr);
			        				     	        addTextToList(otherstr, OTHER,"","");
			        				     	        // 聊天信息绑定适配器
			        				     	         adapter.notifyDataSetChanged();
			        				     	         chatListView.setSelection(chatList.size() - 1); 
				        	            			return;
			        	            			}
			        	            			// Marks a hand-off so onDestroy leaves the speech
			        	            			// objects and wake lock alone; Tel receives the
			        	            			// matches and the wake flag, and this screen
			        	            			// finishes.
			        	            			isIntentonPause = true;
	                		                	Intent intent = new Intent();
	                		                	intent.setClass(IatActivity.this,Tel.class);
	                		                	Bundle bundle = new Bundle();
	                		                	bundle.putSerializable("peole", (Serializable) peole);
	                		                	intent.putExtra("ope", islockstr);
	                		                	intent.putExtras(bundle);
	                		                	startActivity(intent);
	                		                	finish();
		        	            			}else{ //没有名字，有对方
		        	            				// No name but a number slot: contacts whose PhoneNum
		        	            				// contains the number are collected, up to 10. If
		        	            				// none match, a single entry whose name and number
		        	            				// are both the spoken digits is sent, so "call
		        	            				// 12345" still reaches Tel.
		        	            				if(slotsobj.has("code")){
		        	            					String phoneCode = slotsobj.getString("code");
		        	            					// peopleName is still empty in this branch, so the
		        	            					// spoken miss message ends without a name.
		        	            					if(phoneCode == null || !(phoneCode.trim().length()>0)){
		        	            						otherstr = "通讯录中未找到："+peopleName;
				        	            				speek(otherstr);
				        				     	        addTextToList(otherstr, OTHER,"","");
				        				     	        // 聊天信息绑定适配器
				        				     	         adapter.notifyDataSetChanged();
				        				     	         chatListView.setSelection(chatList.size() - 1); 
					        	            			return;
		        	            					}
		        	            					List<Contact> peole = new ArrayList<Contact>();
			        	            				for(int i=0;i<Contact_ls.size();i++){
				        	            				if(Contact_ls.get(i).PhoneNum.indexOf(phoneCode)>-1){
				        	            					peole.add(Contact_ls.get(i));
				        	            					if(peole.size()==10)
				                	            				break;
				        	            				}
				        	            			}
			        	            				if(peole==null || peole.size()==0){
			        	            					Contact contact = new Contact();
				        	            				contact.Name = phoneCode;
				        	            				contact.PhoneNum = phoneCode;
				        	            				peole.add(contact);
			        	            				}
			        	            				isIntentonPause = true;
	                		                	    Intent intent = new Intent();
	                		                	    intent.setClass(IatActivity.this,Tel.class);
	                		                	    Bundle bundle = new Bundle();
	                		                	    bundle.putSerializable("peole", (Serializable) peole);
	                		                	    intent.putExtra("ope", islockstr);
	                		                	    intent.putExtras(bundle);
	                		                	    startActivity(intent);
	                		                	    finish();
	                		                	    return;
		        	            				}else{
		        	            					// The slots hold neither a name nor a number, so the
		        	            					// user is prompted with the expected phrasing.
		        	            					otherstr = "主人如果您需要打电话，请说： 打电话给某某";
			         				     	        addTextToList(otherstr, OTHER,"","");
			         				     	        // 聊天信息绑定适配器
			         				     	         adapter.notifyDataSetChanged();
			         				     	         chatListView.setSelection(chatList.size() - 1); 
				        	            			speek(otherstr);
		        	            				}
		        	            			}  

			        	            }else{
		        	            			// semantic has no slots; the same phrasing prompt is
		        	            			// given.
		        	            			otherstr = "主人如果您需要打电话，请说： 打电话给某某";
			        				     	    addTextToList(otherstr, OTHER,"","");
			        				     	    // 聊天信息绑定适配器
			        				     	     adapter.notifyDataSetChanged();
			        				     	     chatListView.setSelection(chatList.size() - 1); 
				        	            	speek(otherstr);
			        	            	}
			        	            	
			        	            }else{
	        	            			// The result has no semantic block at all; the same prompt
	        	            			// is given.
	        	            			otherstr = "主人如果您需要打电话，请说： 打电话给某某";
		        				     	    addTextToList(otherstr, OTHER,"","");
		        				     	    // 聊天信息绑定适配器
		        				     	     adapter.notifyDataSetChanged();
		        				     	     chatListView.setSelection(chatList.size() - 1); 
			        	            	speek(otherstr);
		        	            	}
		                    
		                    
		                    break;
		                case "PLAY"://搜索并播放歌曲 在线      
		                	get_WakeNum("PLAY",mestr); 
		        	        // A non-empty webPage url is opened in the browser with a spoken
		        	        // notice. Without webPage the search fallback is offered; a webPage
		        	        // with no url key throws and is swallowed by the outer catch.
		        	        if(jsonstr.has("webPage")){
		            		
			        	        JSONObject webpage = new JSONObject(jsonstr.getString("webPage"));
								String url = webpage.getString("url");
			        	        if(!TextUtils.isEmpty(url)){
			        	        	OpenWap(url,"为您找到以下内容,请查看");
			        	        	return;
			        	        }
		                    }
		        	        selbaidu(mestr);
		                    break;
		                case "QUERY"://查询股票 ,天气
		                	    get_WakeNum("QUERY",mestr);
		                	    // QUERY handling needs a non-empty webPage url; a result without
		                	    // webPage goes to the search fallback.
		                	    if (jsonstr.has("webPage")) {
					            	JSONObject webpage = new JSONObject(jsonstr.getString("webPage"));
									String url = webpage.getString("url");
				            		if(!TextUtils.isEmpty(url)){
				            			if(jsonstr.has("service")){
				            				if(jsonstr.getString("service").equals("weather")){
				            					String cityname = jsonstr.getJSONObject("semantic").getJSONObject("slots").getJSONObject("location").getString("city").toString();
				            					// "CURRENT_CITY" means no city was named, so the
				            					// user is asked to name one instead of getting a
				            					// forecast.
				            					if(cityname.equals("CURRENT_CITY")){
				            						otherstr = "请告诉小宝您想知道哪个城市的天气，比如:长沙今天的天气";
				            						speek(otherstr);
				            						// 聊天信息绑定适配器
			    		        				    addTextToList(otherstr, OTHER,"","");
			    		        				    adapter.notifyDataSetChanged();
			    		        				    chatListView.setSelection(chatList.size() - 1); 
			    		        				    return;
				            					}else{
				            						// The forecast page opens silently, and the matching
				            						// day's entry from data.result is then spoken and
				            						// shown.
				            						OpenWap(url,"");
					            					JSONObject datastr = new JSONObject(jsonstr.getString("data"));
					            					JSONArray datas = new JSONArray(datastr.getString("result"));
					            					for(int i=0;i<datas.length();i++){
					            						JSONObject oj = datas.getJSONObject(i);
					            						// The target date is today in yyyy-MM-dd form. If
					            						// the raw result JSON (not just mestr) contains the
					            						// word for tomorrow, it is moved forward one
					            						// calendar day, with month and year rollover handled
					            						// by Calendar.
					            						String datestr = "今天";
														Date dt = new Date();
														SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
														String date = matter1.format(dt);
					            						if(text.indexOf("明天")>-1){
					            							datestr = "明天";
							            					 Calendar cal = Calendar.getInstance();
						        			                 cal.setTime(matter1.parse(date));
						        			                 cal.add(Calendar.DAY_OF_YEAR, 1); 
						        				             date = matter1.format(cal.getTime()); 
					            						}
					            						// Entries are compared by their date string; the
					            						// break leaves the loop after the first match, so at
					            						// most one forecast is spoken.
					            						if(date.equals(oj.getString("date"))){
					            							String w = "";
					            							if(oj.has("humidity")){
					            								w = ",降水量"+oj.getString("humidity");
					            							}
					            							otherstr = oj.getString("city")+datestr+oj.getString("weather")+w+",温度"+oj.getString("tempRange")+","+oj.getString("wind")+",空气质量"+oj.getString("airQuality");
					            							speek(otherstr);
				    		        				    	addTextToList(otherstr, OTHER,"","");
				    		        				    	adapter.notifyDataSetChanged();
				    		        				    	chatListView.setSelection(chatList.size() - 1); 
				    		        				        break;
					            						}
					            					}
					            					
				            					}
				            				}
				            				// For stock queries, the category is prefixed to the
				            				// code, e.g. category "x" and code "123" are sent as
				            				// "x123" with query type "2"; empty parts skip the
				            				// query.
				            				if(jsonstr.getString("service").equals("stock")){
				            					String code = jsonstr.getJSONObject("semantic").getJSONObject("slots").getString("code").toString();
				            					String category = jsonstr.getJSONObject("semantic").getJSONObject("slots").getString("category").toString();
				            					if(!code.isEmpty() && !category.isEmpty()){
				            						QueryStock("2",category+code);
				            					}
				            				}
				            			}else{
				            				// A webPage with no service field ends the turn
				            				// without a reply.
				            				break;
				            			}
				            			
				            			
				            		}
		                	    }else{
		                	    	selbaidu(mestr);
		                	    }
				            	break;
		                case "ROUTE"://线路
		                	    get_WakeNum("ROUTE",mestr);
			        	    // The whole result JSON is passed, because Navigation reparses it for
			        	    // the map service and the end location.
			        	    Navigation(text);
		                	break;
		                
		                case "ANSWER"://回答
		                	get_WakeNum("ANSWER",mestr);
		                	if(jsonstr.has("answer")){
		            			JSONObject other = new JSONObject(jsonstr.getString("answer"));
		            			otherstr = other.getString("text");
		            			// Some answers are command tokens rather than speech: CarCondition
		            			// queries type "1" and CarWhere type "3" for the stored car ID.
		            			// Both first require a login and a carID saved in the "position"
		            			// preferences.
		            			if(otherstr.equals("CarCondition")){
		            				if(!appContext.isLogin()){
		            					otherstr="主人您还未登录呢？";
		            					speek(otherstr);
			        				    addTextToList(otherstr, OTHER,"","");
			        				    adapter.notifyDataSetChanged();
			        				    chatListView.setSelection(chatList.size() - 1);
		            					return;		
		            				}
		            				String busid = (String)SharedPreferencesUtil.getParam(IatActivity.this, "position", "carID", "");
		            				if(busid.isEmpty()){
		            					otherstr="主人您还没添加车辆呢？";
		            					speek(otherstr);
			        				    addTextToList(otherstr, OTHER,"","");
			        				    adapter.notifyDataSetChanged();
			        				    chatListView.setSelection(chatList.size() - 1);
		            					return;
		            				}
		            				QueryStock("1",busid);
		            			}else	if(otherstr.equals("CarWhere")){
		            				if(!appContext.isLogin()){
		            					otherstr="主人您还未登录呢？";
		            					speek(otherstr);
			        				    addTextToList(otherstr, OTHER,"","");
			        				    adapter.notifyDataSetChanged();
			        				    chatListView.setSelection(chatList.size() - 1);
		            					return;		
		            				}
		            				String busid = (String)SharedPreferencesUtil.getParam(IatActivity.this, "position", "carID", "");
		            				if(busid.isEmpty()){
		            					otherstr="主人您还没添加车辆呢？";
		            					speek(otherstr);
			        				    addTextToList(otherstr, OTHER,"","");
			        				    adapter.notifyDataSetChanged();
			        				    chatListView.setSelection(chatList.size() - 1);
		            					return;
		            				}
		            				QueryStock("3",busid);
		            			}else if(otherstr.equals("closecbvip")){ //退出
		            				mIatDialog.cancel();
		            	        	OPT=-1;
		            	        	speek("主人,再见!");
		            			}else{
		            				// Any other answer text is spoken and shown as the assistant's
		            				// reply.
		            				speek(otherstr);
		            				addTextToList(otherstr, OTHER,"","");
			        				adapter.notifyDataSetChanged();
			        				chatListView.setSelection(chatList.size() - 1);
		            			}
		            	}else{
		            		selbaidu(mestr);
		            	}
		                	break;
		            
		                    default:                	
		                    	// Operations without a handler get the "under development" reply.
		                    	developing();
		            		break;
		            	}
	            	}else{
	            		selbaidu(mestr);
	            	}
	            	
	            	
	            } catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	            
            }
		}
		/*
		 * 路线规划
		 */
		private void Navigation(String text){
        	// Leaves this screen only for a map service whose endLoc has both city and poi; every
        	// other shape, or a parse error, does nothing.
        	try{
        		JSONObject jsonstr = new JSONObject(text);
        		if(jsonstr.has("service")){
        			if(jsonstr.getString("service").equals("map")){
        				if(jsonstr.has("semantic")){
        					JSONObject semanticjso = new JSONObject(jsonstr.getString("semantic"));
	        	            if(semanticjso.has("slots")){
	        	            	JSONObject slotsjso = new JSONObject(semanticjso.getString("slots"));
	        	            	if(slotsjso.has("endLoc")){
	        	            		JSONObject endLocjso = new JSONObject(slotsjso.getString("endLoc"));
	        	            		if(endLocjso.has("city")&&  endLocjso.has("poi")){
	        	            			// Same hand-off rule as the Tel case: keep the speech
	        	            			// objects alive, pass the destination and wake flag, and
	        	            			// finish.
	        	            			isIntentonPause = true;
		    	            			Intent intent = new Intent(IatActivity.this,Navigation.class);
		    	            			intent.putExtra("City", endLocjso.getString("city"));
		    	            			intent.putExtra("Poi", endLocjso.getString("poi"));
		    	            			intent.putExtra("ope", islockstr);
		    	            			startActivity(intent);
		    	            			finish();
		    	            		}
		        	            }
	        	             }
        				 }
        			}
        		}
        	}catch(Exception e){
        		e.printStackTrace();
        	}
		}

		/**
		 * 功能开发
		 */
		public void developing(){
			// Spoken and shown with OPT unchanged, so in wake mode listening reopens once it
			// finishes.
			String otherstr = "此功能正在开发,请耐心等待吧！";
			// 聊天信息绑定适配器
		    addTextToList(otherstr, OTHER,"","");
		    adapter.notifyDataSetChanged();
		    chatListView.setSelection(chatList.size() - 1); 
		    
			speek(otherstr);
		}

		/**
		 * 百度搜索
		 */
		public void selbaidu(String mestr){
	        try {
					// The spoken text is shorter than the shown text. The row is tagged "baidu"
					// with the recognized sentence, which makes getView attach a click handler
					// that searches for it.
					String otherstr = "车宝未听清楚,请说普通话,点击\"百度一下\"";
					speek("车宝未听清楚,请说普通话");
					// 聊天信息绑定适配器
				    addTextToList(otherstr, OTHER,"baidu",mestr);
				    adapter.notifyDataSetChanged();
				    chatListView.setSelection(chatList.size() - 1); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onError(SpeechError error) {
			// Closes the dialog before speaking. With errorCount above 3, OPT -1 ends the session
			// after the goodbye; otherwise OPT 0 greets again, and listening reopens only in wake
			// mode.
			showTip(error.getPlainDescription(true));
			mIatDialog.cancel();
			errorCount++;
			if(errorCount>3){
				OPT=-1;
				speek("主人,再见!");
			}else{
				OPT=0;
				speek(WecStr);
			}
		}
	};

	/**
	 * A failed synthesizer init is logged and shown with its error code.
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
        		showTip("初始化失败,错误码："+code);
        	}
		}
	};
	
	
	/**
	 * Only onCompleted acts; the other callbacks are empty.
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			// 合成进度
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// 播放进度
		}

		@Override
		public void onCompleted(SpeechError error) {
			// On normal completion, OPT -1 finishes the screen, and OPT 0 restarts listening only
			// when launched by wake word; any other OPT does nothing.
			if (error == null) {
				switch (OPT) {
                case -1:
                	finish();
                    break;
                case 0:
                	PowerManager powerManager=(PowerManager) getSystemService(Context.POWER_SERVICE);
            		// islockstr comes from the "ope" intent extra and is null when the extra is absent.
            		if("1".equals(islockstr)){
            			start();
            		}

                    break;
			}
			} else if (error != null) {
				// A synthesis error is shown and playback stopped; OPT is not acted on, so
				// listening is not reopened.
				showTip(error.getPlainDescription(true));
				mTts.stopSpeaking();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private InitListener mSpeechUdrInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "speechUnderstanderListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	private InitListener mTextUdrInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "textUnderstanderListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};
	
	/**
	 * 获取联系人
	 * 
	 */
	public void GetALLContact() throws Exception
	{
		//得到ContentResolver对象
	
		ContentResolver cr = getContentResolver();	
		//取得电话本中开始一项的光标
		Uri uri = Uri.parse("content://com.android.contacts/contacts");
		// First lists every contact ID, then queries each contact's data rows for name and phone.
		Cursor cursor = cr.query(uri, new String[]{ android.provider.ContactsContract.Contacts._ID }, null, null, null);
		while(cursor.moveToNext())
		{
			//取得联系人ID
			int contractID = cursor.getInt(0);

			uri = Uri.parse("content://com.android.contacts/contacts/"+ contractID + "/data");
			Cursor cursor1 = cr.query(uri,new String[] { "mimetype", "data1", "data2" }, null, null, null);
			
			Contact contact =new Contact();
			// A contact with several phone rows keeps the last one read; a contact with no phone
			// row keeps PhoneNum null, and GetContact filters those out.
			while(cursor1.moveToNext())
			{
				String data1 = cursor1.getString(cursor1.getColumnIndex("data1"));
				String mimeType = cursor1.getString(cursor1.getColumnIndex("mimetype"));
				
				if(android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType))	//是姓名
					{
						contact.Name = data1;	
						
				}else if(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)){
					contact.PhoneNum = data1;
				}
			}
			// Each per-contact cursor is closed inside the loop so one cursor per contact is not
			// left open.
			cursor1.close();
				allContacts.add(contact);
			
		}
		cursor.close();

	}
	/**
	 * 获取联系人
	 * 
	 */
	public List<Contact> GetContact(String name)throws Exception
	{
		// Contacts are loaded on first use and reused afterwards; while the loaded list is empty,
		// every call queries again.
		if((allContacts==null || allContacts.size()==0))
			GetALLContact();
			
		List<Contact> ctinfo = new ArrayList<Contact>();
		for(Contact ct : allContacts)
		{
			// Substring match on the name, keeping only contacts that have a non-empty number.
			if(ct.Name !=null && ct.Name.indexOf(name)>-1){
				if(ct.PhoneNum != null && !ct.PhoneNum.isEmpty()){
					ctinfo.add(ct);
				}
			}
		}
		
		return ctinfo;
	}
	/**
	 * 浏览器打开
	 * @param url
	 */
	private void OpenWap(String url,String otherstr){
		// The browser opens on top of this screen without finishing it, so the flag is cleared and
		// a later onDestroy releases the speech objects as usual.
		isIntentonPause = false;
		// 浏览器跳转
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(IatActivity.this,WebActivity.class);
		bundle.putString("url", url);
		bundle.putString("name", "网站");
		intent.putExtras(bundle);
		startActivity(intent);
		// A non-empty message is spoken and added as an assistant line; an empty one opens the
		// page silently.
		if(!otherstr.isEmpty()){
			speek(otherstr);
			// 聊天信息绑定适配器
		    addTextToList(otherstr, OTHER,"","");
		    adapter.notifyDataSetChanged();
		    chatListView.setSelection(chatList.size() - 1); 
		}
	}
	/**
	 * 按 location 字段的格式匹配地址的坐标
	 * 
	 * @param address
	 * @return double[0]=经度 double[1]=纬度
	 * @throws IOException
	 */
	public static double[] addressToGPS(String address) throws IOException {

		try {
			String APIurl = "http://restapi.amap.com/v3/geocode/geo?key=<key>&s=rsv3&address=<address>";
			String GPSExpression = "\"location\":\"(\\d+\\.\\d+),(\\d+\\.\\d+)\"";
			Pattern pattern = Pattern.compile(GPSExpression);
			String requestUrl = APIurl.replaceAll("<address>",
					URLEncoder.encode(address, "UTF-8"));
			if (requestUrl != null) {
				Matcher matcher = pattern.matcher(requestUrl);
				if (matcher.find() && matcher.groupCount() == 2) {
					double[] gps = new double[] { Double.valueOf(matcher.group(1)).doubleValue(),Double.valueOf(matcher.group(2)).doubleValue() };
					return gps;
				}
			}

		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}	
	
	private void setSpeekParam(){
		// All synthesizer parameters are cleared before being set again, so no earlier value
		// survives.
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		if(mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// 设置在线合成发音人
			mTts.setParameter(SpeechConstant.VOICE_NAME,voicer);
			//设置合成语速
			mTts.setParameter(SpeechConstant.SPEED, mSpeekSharedPreferences.getString("speed_preference", "50"));
			//设置合成音调
			mTts.setParameter(SpeechConstant.PITCH, mSpeekSharedPreferences.getString("pitch_preference", "50"));
			//设置合成音量
			mTts.setParameter(SpeechConstant.VOLUME, mSpeekSharedPreferences.getString("volume_preference", "50"));
		}else {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			// 设置本地合成发音人
			mTts.setParameter(SpeechConstant.VOICE_NAME,"");
		}

		//设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, mSpeekSharedPreferences.getString("stream_preference", "3"));
		// 设置播放合成音频打断音乐播放
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mTts.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/tts.wav");
	}
	
	/**
	 * Completion is reported to mTtsListener, which reads OPT at that moment; callers therefore
	 * set OPT before calling speek.
	 */
	public void speek(String text) {
		int code = mTts.startSpeaking(text, mTtsListener);

		if (code != ErrorCode.SUCCESS) {
			// A missing speech component produces no toast; other failures show their code.
			if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
				// 组件未安装时不提示
			} else {
				showTip("语音合成失败,错误码: " + code);
			}
		}
	}
	
	
	/**
	 * 列表添加文本
	 * @param text
	 * @param who
	 */
	protected void addTextToList(String text, int who,String op,String selectStr) {
		// Only appends to the backing list; callers must call adapter.notifyDataSetChanged and
		// scroll to the last row for the line to appear.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("person", who);	
		map.put("image", who==ME?R.drawable.head_icon:R.drawable.actionbar_other);
		map.put("text", text);
		map.put("op", op);
		map.put("selval", selectStr);
		
		chatList.add(map);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the adapter and the synthesizer. Code 1 with non-empty speackCtx speaks that
	 * text, shows showCtx, and opens Url silently if present. Codes 2 and -1 both say nothing was
	 * found.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1 && msg.obj != null) {
					SonicMaster data = (SonicMaster) msg.obj;
					if (!data.ctx.speackCtx.isEmpty()) {
						speek(data.ctx.speackCtx);
						addTextToList(data.ctx.showCtx, OTHER,"","");
						adapter.notifyDataSetChanged();
						chatListView.setSelection(chatList.size() - 1);
						if (data.ctx.Url != null && !data.ctx.Url.isEmpty()) {
							OpenWap(data.ctx.Url,"");
						}
					} else {
						speek("没有找到相关内容");
					}
				} else {
					speek("没有找到相关内容");
				}

			} catch (Exception ex) {

			}

		}

	};
	
	/**
	 * Type "1" is car condition, "2" is stock and "3" is car location, per the callers. The
	 * request runs on a new thread, and its result or exception is posted to handler.
	 */
	public void QueryStock(final String type, final String code) {	
		showTip("正在查询,请稍后!");	
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					SonicMaster base = ApiUserCenter.QuerySpeek(appContext, type, code);
					// Only a 200 response is treated as success (what 1); other codes post what 2
					// and exceptions what -1, and handler gives the same not-found reply for both.
					if (base.getCode() == 200) {
						msg.what = 1;
						msg.obj = base;
					} else {
						msg.what = 2;
						msg.obj = base;

					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	//聊天内容列表
	private class MyChatAdapter extends BaseAdapter
	{
		Context context = null;
		ArrayList<HashMap<String, Object>> chatList = null;
		int [] layout;
	    String [] from;
	    int [] to;
		/**
		 * Keeps the same list object as the activity's chatList, so rows added through
		 * addTextToList appear after a notify call.
		 */
		public MyChatAdapter(Context context,ArrayList<HashMap<String, Object>> chatList, int [] layout,
				String [] from, int [] to){
			this.context = context;
			this.chatList = chatList;
			this.layout = layout;
			this.from = from;
			this.to = to;
		}
		
		@Override
		public int getCount() {
			return chatList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The row's person value picks the layout, and later the ids within it.
			int who = (Integer)chatList.get(position).get("person");  
			// A fresh view is inflated for each call and the ViewHolder is used only locally.
			convertView = LayoutInflater.from(context).inflate(layout[who==ME?0:1], null);  
			ViewHolder holder = new ViewHolder(); 
			if(who==OTHER){
				holder.rl_item_right=(RelativeLayout)convertView.findViewById(R.id.rl_item_right);
		     	// Rows tagged "baidu" become clickable: the stored sentence is URL-encoded as
		     	// gb2312 and opened as a search page.
		     	if(chatList.get(position).get("op").equals("baidu")){
	     		    holder.rl_item_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 //百度一下
					 		try {
					 			    String key = java.net.URLEncoder.encode(chatList.get(position).get("selval").toString(), "gb2312");
									String url = "http://www.baidu.com.cn/s?wd="+key+"&cl=3";
									if(!TextUtils.isEmpty(url)){
					        	        OpenWap(url,"为您找到以下内容,请查看");
					        	        return;
					        	    }
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}


						}
					});	
		     	}
			}
			// Example: an OTHER row (1) reads to[2] for its icon and to[3] for its text.
			holder.imageView = (ImageView) convertView.findViewById(to[who*2+0]);
		    holder.textView = (TextView) convertView.findViewById(to[who*2+1]);  
		    System.out.println(holder);
		    System.out.println("WHYWHYWHYWHYW");
		    System.out.println(holder.imageView);
		    holder.imageView.setBackgroundResource((Integer)chatList.get(position).get(from[0]));  
		    holder.textView.setText(chatList.get(position).get(from[1]).toString());  
		    return convertView;  
		}

		class ViewHolder
		{	
			public ImageView imageView = null;
			public TextView textView = null;
			public RelativeLayout rl_item_right = null;
		}
	}
	private class AsyncGetConntent extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The boolean result is not used; onPostExecute marks contacts ready whatever it
			// returns.
			Contact_ls = GetContactsInfo.getLocalContactsInfos(appContext);
			return isIntentonPause;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread, so the CALL branch sees the flag only after Contact_ls has
			// been assigned.
			isconnent = true;
		}
	}
	/*
	 * 获取唤醒次数
	 */
	private void get_WakeNum(final String op,final String sentence){
		// Fire-and-forget reporting of the event type (WAKE, OPEN, CALL, PLAY, QUERY, ROUTE or
		// ANSWER) and the sentence; failures are only printed.
		new Thread() {
		public void run() {
			try{
				 // The device ID, or the Android ID where the IMEI may not be read.
				 String Imei = appContext.getMobileIMEI();
				 ApiUserCenter.Get_WakeNum(appContext,user.getMemberGuid(),Imei,op,sentence,"");
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
	}.start();
	}
	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when handing off to Tel or Navigation, so that the next screen keeps the wake
		// lock.
		if(!isIntentonPause){
			// 退出时释放连接
	        mIat.cancel();
	        mIat.destroy();
	        
			mTts.stopSpeaking();   
	        mTts.destroy();

	        try{
	        	if(mWakelock != null)
					mWakelock.release();
			}catch (Exception ex) {
				
			}
		}
	}
	@Override
	protected void onResume() {
		// The wake lock is acquired on every resume. It is not reference-counted, so the one
		// release in onDestroy, or in Tel or Navigation when this screen leaves for them, frees it.
		mWakelock.acquire();
		// A visible screen is not handing off, so onDestroy will clean up unless a later hand-off
		// sets the flag again.
		isIntentonPause = false;
		//统计
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}

	@Override
	protected void onPause() {
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Finishes the screen when the shared PublicCls.isScreenOn flag is set but the device
		// screen is now off.
		if(PublicCls.isScreenOn && !pm.isScreenOn()){
			finish();
		}
		FlowerCollector.onPageEnd(TAG);
		//统计
		FlowerCollector.onPause(this);
		super.onPause();
	}
	
}
