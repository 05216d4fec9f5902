/*
 * Lets the user pick a destination and hands it to an external map app. onCreate reads the
 * destination keyword and city from the intent and starts one high-accuracy location fix. The fix
 * gives a start address, either directly or by reverse geocoding, and only then does a POI search
 * for the destination run. Results fill the list and are announced. The user chooses by tapping a
 * row or, when the "ope" extra is "1", by speaking a number. Every prompt is spoken through speek
 * right after pendingAction is set, and the synthesizer's completion callback reads pendingAction
 * to decide whether to listen again, close, or open the chosen POI in a map app.
 */
package com.syvalio.chebao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.PublicCls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own listener for location, POI search and geocoding callbacks, so all three report
 * back into the shared fields below.
 */
public class Navigation extends Activity implements AMapLocationListener,
		PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener {
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private LinearLayout ll_top_back;
	private TextView tv_top_subtitle;
	private TextView tv_startaddr;
	private TextView tv_endaddr;
	ListView navigation_list;
	List<PoiItem> PoiList = new ArrayList<PoiItem>();
	List<View> ViewList = new ArrayList<View>();
	/**
	 * Destination keyword from the "Poi" extra; it is used unchanged as the POI search keyword.
	 */
	private String endAddr = "";
	/**
	 * City from the "City" extra. The value "CURRENT_CITY" is replaced by the city of the location
	 * fix before the search runs.
	 */
	private String CityStr = "";
	Button bt_quxiao;
	AMap aMap;
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Kept so that onPoiSearched can discard any result whose query is not this one.
	 */
	PoiSearch.Query query;
	private List<PoiItem> poiItems;// poi数据
	private GeocodeSearch geocoderSearch;

	/**
	 * Value of the "ope" extra. Only "1" turns on the full spoken list and the loop of listening
	 * again after each prompt.
	 */
	private String islockstr;
	/**
	 * Written just before each speek call and read in mTtsListener.onCompleted, so the last value
	 * set when speech ends decides what happens next.
	 */
	private int pendingAction = -1; // -1 none, 0 语音导航, 1 取消/返回, 2 使用对应地图打开
	/**
	 * Index into poiItems, used only when pendingAction is 2. A spoken number n and a tapped row
	 * at position n-1 both land here.
	 */
	private int selectedIndex = 0; // 用户选择的poi索引

	private double mylat; // 我当前位置的纬度
	private double mylon; // 我当前位置的经度

	private AppContext appContext;
	private User.UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);
		
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();

		// 语音合成发音人
		if(user.getSpeakType()!=null&&!user.getSpeakType().isEmpty()){
			voicer = user.getSpeakType();
		}else{
			// Same voice as the field default, so a null or empty speak type behaves like no
			// setting.
			voicer = "xiaoqi";
		}
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tv_top_subtitle = (TextView) findViewById(R.id.tv_top_title);
		tv_top_subtitle.setText("导航");
		
		islockstr = getIntent().getStringExtra("ope");

		tv_startaddr = (TextView) findViewById(R.id.tv_startaddr);
		tv_endaddr = (TextView) findViewById(R.id.tv_endaddr);
		navigation_list = (ListView) findViewById(R.id.navigation_list);

		bt_quxiao = (Button) findViewById(R.id.bt_quxiao);
		bt_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling only records the action; the activity finishes in onCompleted once
				// the announcement has been spoken.
				pendingAction = 1;
				speek("已取消导航");
			}
		});
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingAction = 1;
				speek("已取消导航");
			}
		});

		Intent intent = getIntent();
		endAddr = intent.getStringExtra("Poi");
		CityStr = intent.getStringExtra("City");
		tv_endaddr.setText("终点：" + endAddr);

		// Starts the asynchronous chain location → start address → POI search; each later step is
		// triggered from the callback of the one before.
		initPos();

		mIat = SpeechRecognizer.createRecognizer(Navigation.this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		mTts = SpeechSynthesizer.createSynthesizer(Navigation.this,
				mTtsInitListener);
		mSpeekSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		FlowerCollector.onEvent(Navigation.this, "tts_play");
		// Must run after mTts is created and after voicer is chosen above, because it passes
		// voicer as the voice name.
		setSpeekParam();
		
	}

	private void initPos() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationListener(Navigation.this);
		// One fix only, so onLocationChanged is expected once and the search chain starts a single
		// time. geocoderSearch is created here because the GPS branch of that callback needs it.
		locationOption.setOnceLocation(true);
		locationClient.setLocationOption(locationOption);
		geocoderSearch = new GeocodeSearch(Navigation.this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 marks a successful fix. On failure, pendingAction 1 makes the
		// activity close after the warning is spoken.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			mylat = amapLocation.getLatitude();
			mylon = amapLocation.getLongitude();
			// A GPS fix carries no address: the start address is reverse-geocoded, and the POI
			// search starts once it is known. A network fix has both at once.
			if (amapLocation.getProvider().equalsIgnoreCase(
					android.location.LocationManager.GPS_PROVIDER)) {
				// 判断是否为gps定位结果
				LatLonPoint latLonPoint = new LatLonPoint(
						amapLocation.getLatitude(),
						amapLocation.getLongitude());
				getAddress(latLonPoint);
			} else {
				tv_startaddr.setText("起点："+amapLocation.getAddress());
				// Resolves the sentinel before doSearchQuery reads CityStr.
				if(CityStr.equals("CURRENT_CITY")){
					CityStr = amapLocation.getCity();
				}
				doSearchQuery();
			}
		} else {
			pendingAction =  1;
			speek("GPS信号弱，请移动到其它地方");
		}

	}

	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// Asynchronous; the answer arrives in onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 is the success code. On every other path only an error text is shown: no search
		// starts, so the list stays empty and nothing is spoken.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				tv_startaddr.setText("起点："+result.getRegeocodeAddress().getFormatAddress());
				if(CityStr.equals("CURRENT_CITY")){
					CityStr = result.getRegeocodeAddress().getCity();
				}
				doSearchQuery();
			} else {
				tv_startaddr.setText("没有结果");
			}
		} else if (rCode == 27) {
			tv_startaddr.setText("网络错误");
		} else if (rCode == 32) {
			tv_startaddr.setText("key无效");
		} else {
			tv_startaddr.setText(String.valueOf(rCode));
		}
	}

	protected void doSearchQuery() {
		// Keyword endAddr, empty type filter, restricted to CityStr. The query is kept in the
		// field so stale callbacks can be recognised.
		query = new PoiSearch.Query(endAddr, "", CityStr);
		// At most five results per page, so only spoken numbers 1 to 5 can pick an item. A spoken
		// "6" to "10" falls back to repeating the list.
		query.setPageSize(5);
		query.setPageNum(0);// 第一页从0

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Compared against the stored query, so a result from an earlier search is ignored
				// if doSearchQuery has been run again since.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					if (poiItems != null && poiItems.size() > 0) {
						
						// After the list is announced, onCompleted starts listening, but only in
						// "ope" = "1" mode.
						pendingAction = 0;
						strSpeekAnswer = "为您找到以下位置信息,";
						// For two items A in district X and B in Y, this builds
						// "为您找到以下位置信息,第1个,A,位于X,第2个,B,位于Y," before the closing prompt. The same
						// text is reused as the re-prompt after an answer that is not understood
						// or an error.
						for (int i = 0; i < poiItems.size(); i++) {
							strSpeekAnswer = strSpeekAnswer + "第"
									+ (i + 1) + "个,"
									+ poiItems.get(i).getTitle()
									+ ",位于"
									+ poiItems.get(i).getAdName()
									+ ",";
						}
						strSpeekAnswer =  strSpeekAnswer
								+ "请说第几个或说取消,";
						
						// Without "ope" = "1" only a short prompt is spoken, and case 0 in
						// onCompleted does not listen, so the choice is made by tapping.
						if(islockstr!=null&&islockstr.equals("1")){
							speek(strSpeekAnswer);
						}else{
							speek("为您找到以下位置信息,请点击选择");
						}
						
						MyNavigationAdapter adapterphone = new MyNavigationAdapter(
								Navigation.this, poiItems);
						// The adapter shares the poiItems list used by the voice path, so row
						// position and spoken number minus one point to the same item.
						navigation_list.setAdapter(adapterphone);
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					}
				}

			}

		}
	}

	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}

	}

	/**
	 * Renders the POIs as numbered rows in the item_phone layout. The badge shows position + 1,
	 * matching the numbers in the spoken list.
	 */
	public class MyNavigationAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		Context context = null;
		List<PoiItem> data_list = null;

		public MyNavigationAdapter(Context m_context, List<PoiItem> m_data_list) {
			context = m_context;
			data_list = m_data_list;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data_list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and kept in the tag, so a recycled row
			// skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_phone, null);

				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvPhoneNum = (TextView) convertView
						.findViewById(R.id.tv_phonenum);
				holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				holder.ll_call = (RelativeLayout) convertView
						.findViewById(R.id.ll_call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_no.setBackgroundResource(R.drawable.addrpoint);
			holder.tv_no.setText(String.valueOf(position + 1));
			ViewGroup.LayoutParams p = holder.tv_no.getLayoutParams();
			// LayoutParams sizes are raw pixels, so the badge is 60 by 80 pixels whatever the
			// screen density.
			p.width = 60;
			p.height = 80;
			holder.tv_no.setLayoutParams(p);

			holder.tvName.setText(data_list.get(position).getTitle());
			holder.tvPhoneNum.setText(data_list.get(position).getCityName()
					+ data_list.get(position).getAdName()
					+ data_list.get(position).getSnippet());
			// Attached again on every bind so the listener captures this row's current position,
			// replacing the one a recycled row carried.
			holder.ll_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap only records the choice; the map app opens after "正在导航" has been
					// spoken.
					pendingAction = 2;
					selectedIndex = position;
					speek("正在导航,"+poiItems.get(position).getTitle());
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

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	// ********************************语音识别模块
	// *************************************************************
	// 语音识别对象
	private SpeechRecognizer mIat;

	// 语音识别听写对话框
	private RecognizerDialog mIatDialog;

	// 播报的候选位置文本
	private String strSpeekAnswer;

	private SharedPreferences mSharedPreferences;

	// 引擎类型
	private String mEngineType = SpeechConstant.TYPE_CLOUD;

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

		}
	};

	/**
	 * Called only from onCompleted case 0. It stops any speech, reapplies all recognizer
	 * parameters, then shows the dictation dialog, which reports to mRecognizerDialogListener.
	 */
	protected void start() {
		mTts.stopSpeaking();
		FlowerCollector.onEvent(Navigation.this, "iat_recognize");
		setParam();
		mIatDialog.setListener(mRecognizerDialogListener); // 设置听写Dialog的结果回调接口
		mIatDialog.show();
	}

	/**
	 * 听写参数设置
	 */
	public void setParam() {

		// Clears all earlier parameters first, so each start() call begins from the same settings.
		mIat.setParameter(SpeechConstant.PARAMS, null);
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);// 设置引擎

		mIat.setParameter(SpeechConstant.DOMAIN, "iat");
		mIat.setParameter("nlp_version", "2.0");
		mIat.setParameter(SpeechConstant.PARAMS,
				"sch=1");
		// JSON results are parsed in onResult for their "text" field and an optional "answer"
		// object.
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		mIat.setParameter("sch", "1");
		
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

		// Accent from the user profile: "2" gives cantonese, "3" gives henanese, and any other
		// non-empty value gives mandarin. Only an empty profile value falls back to the preference
		// file, where "en_us" switches the language and any other value is used as the accent.
		if(user.getIdentifyLanguage()!=null&&!user.getIdentifyLanguage().isEmpty()){
			if(user.getIdentifyLanguage().equals("2")){
				mIat.setParameter(SpeechConstant.ACCENT, "cantonese");
			}else if(user.getIdentifyLanguage().equals("3")){
				mIat.setParameter(SpeechConstant.ACCENT, "henanese");
			}else{
				mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
			}
		}else{
			String lag = mSharedPreferences.getString(
					"iat_language_preference", "mandarin");
			if (lag.equals("en_us")) {
				mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
			} else {
				mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
				mIat.setParameter(SpeechConstant.ACCENT, lag);
			}
		}
		
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString(
				"iat_punc_preference", "0"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");

		// Recorded audio is written under external storage, so saving it depends on access to that
		// directory.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment
				.getExternalStorageDirectory()
				+ "/msc/iat.wav");
	}

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Handles one recognition result. It reads the recognised sentence, checks for cancel
		// words, then maps answer.text to a list index. Example: answer "3" with five items gives
		// selectedIndex 2 and "正在导航,<third title>"; with only two items the list is read again
		// with pendingAction 0, so listening resumes.
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = results.getResultString();
			if (!TextUtils.isEmpty(text)) {
				try {
					JSONObject jsonstr = new JSONObject(text);
					String speekstr = jsonstr.getString("text");
					// With one item or none, the result is ignored and nothing is spoken, so no
					// further listening follows.
					if (poiItems.size() > 1) {

						// Substring match on the whole sentence, so any phrase containing 取消, 否 or
						// 退出 cancels before the answer is examined.
						if ((speekstr.indexOf("取消")>-1)||(speekstr.indexOf("否")>-1)||(speekstr.indexOf("退出")>-1)) {
							pendingAction = 1;
							speek("已取消导航");
							return;
						} 

						if (jsonstr.has("answer")) {
							JSONObject jsonanswer = new JSONObject(jsonstr
									.getString("answer"));
							if (jsonanswer.has("text")) {
								// Each numbered case checks that the list is long enough before
								// indexing, so a number past the end re-prompts instead of
								// throwing.
								switch (jsonanswer.getString("text")) {
								case "1":
									if (poiItems.size() > 0) {
										pendingAction = 2;
										selectedIndex = 0;
										speek("正在导航,"+ poiItems.get(0).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "2":
									if (poiItems.size() > 1) {
										pendingAction = 2;
										selectedIndex = 1;
										speek("正在导航,"+ poiItems.get(1).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "3":
									if (poiItems.size() > 2) {
										pendingAction = 2;
										selectedIndex = 2;
										speek("正在导航,"+ poiItems.get(2).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "4":
									if (poiItems.size() > 3) {
										pendingAction = 2;
										selectedIndex = 3;
										speek("正在导航,"+ poiItems.get(3).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "5":
									if (poiItems.size() > 4) {
										pendingAction = 2;
										selectedIndex = 4;
										speek("正在导航,"+ poiItems.get(4).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "6":
									if (poiItems.size() > 5) {
										pendingAction = 2;
										selectedIndex = 5;
										speek("正在导航,"+ poiItems.get(5).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "7":
									if (poiItems.size() > 6) {
										pendingAction = 2;
										selectedIndex = 6;
										speek("正在导航,"+ poiItems.get(6).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "8":
									if (poiItems.size() > 7) {
										pendingAction = 2;
										selectedIndex = 7;
										speek("正在导航,"+ poiItems.get(7).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "9":
									if (poiItems.size() > 8) {
										pendingAction = 2;
										selectedIndex = 8;
										speek("正在导航,"+ poiItems.get(8).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "10":
									if (poiItems.size() > 9) {
										pendingAction = 2;
										selectedIndex = 9;
										speek("正在导航,"+ poiItems.get(9).getTitle());
									} else {
										pendingAction = 0;
										speek(strSpeekAnswer);
									}
									return;
								case "取消":
									pendingAction = 1;
									speek("已取消导航");
									return;
								// Any other answer text falls through to the re-prompt below.
								default:
									break;
								}
								pendingAction = 0;
								speek(strSpeekAnswer);
							} else {
								pendingAction = 0;
								speek(strSpeekAnswer);
							}
						} else {
							pendingAction = 0;
							speek(strSpeekAnswer);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			// Closes the dialog and reads the list again with pendingAction 0, so in "ope" = "1"
			// mode recognition starts once more.
			mIatDialog.cancel();
			pendingAction = 0;
			speek(strSpeekAnswer);
		}

	};

	// **********************************************************************************************************************************************

	// ********************************语音合成模块
	// *************************************************************
	// 语音合成对象
	private SpeechSynthesizer mTts;
	// 默认发音人
	private String voicer = "xiaoqi";

	// 用户设置
	private SharedPreferences mSpeekSharedPreferences;

	/**
	 * 初始化监听。
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {

		}
	};

	// 合成回调结束监听器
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

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// Acts only on speech that finished without error. Otherwise pendingAction stays as it
			// was and nothing follows.
			if (error == null) {

				switch (pendingAction) {
				case 0: // 语音导航
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					
					if(islockstr!=null&&islockstr.equals("1")){
						start();
					}
					break;
				case 1: // 取消
					finish();
					break;
				case 2: // 使用对应地图打开
					// Map packages are checked in a fixed order and the first one installed gets
					// the POI. The first call passes longitude before latitude; the second takes
					// the city name and title instead of coordinates.
					if (FucUtil.isInstallPackage("com.autonavi.minimap")) {
						LatLonPoint lp = poiItems.get(selectedIndex)
								.getLatLonPoint();
						FucUtil.openGaoDeMap(Navigation.this,
								lp.getLongitude(), lp.getLatitude(), poiItems
										.get(selectedIndex).getTitle());
						finish();
					} else if (FucUtil.isInstallPackage("com.baidu.BaiduMap")) {
						FucUtil.openBaiduMap(Navigation.this, poiItems
								.get(selectedIndex).getCityName(),
								poiItems.get(selectedIndex).getTitle());
						finish();
					} else {
						// Set before speaking, because this same callback will read it again when
						// the message ends, and then finish.
						pendingAction = 1;
						speek("请先安装高德地图或百度地图!");
					}
					break;
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	/**
	 * All prompts go through here so that every completion reaches mTtsListener and its
	 * pendingAction dispatch.
	 */
	public void speek(String text) {
		mTts.startSpeaking(text, mTtsListener);
	}

	private void setSpeekParam() {
		// Clears earlier parameters before applying the voice, speed, pitch and volume. The latter
		// three default to "50" when the preference file lacks them.
		mTts.setParameter(SpeechConstant.PARAMS, null);
		if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_CLOUD);
			mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
			mTts.setParameter(SpeechConstant.SPEED,
					mSpeekSharedPreferences.getString("speed_preference", "50"));
			mTts.setParameter(SpeechConstant.PITCH,
					mSpeekSharedPreferences.getString("pitch_preference", "50"));
			mTts.setParameter(SpeechConstant.VOLUME,
					mSpeekSharedPreferences.getString("volume_preference", "50"));
		} else {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_LOCAL);
			mTts.setParameter(SpeechConstant.VOICE_NAME, "");
		}
		mTts.setParameter(SpeechConstant.STREAM_TYPE, mSpeekSharedPreferences
				.getString("stream_preference", "3"));
		// Asks the synthesizer to take audio focus before playback.
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
		mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment
				.getExternalStorageDirectory()
				+ "/msc/tts.wav");
	}

	// **********************************************************************************************************************************************

	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Releases the wake lock kept in IatActivity's static field. Exceptions are swallowed,
			// as release throws when the lock is not held.
			if (IatActivity.mWakelock != null)
				IatActivity.mWakelock.release();
		} catch (Exception e) {
		}
		// The recognizer is cancelled before it is destroyed, and speech is stopped before the
		// synthesizer is destroyed.
		mIat.cancel();
		mIat.destroy();
		mTts.stopSpeaking();
		mTts.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Closes the activity when PublicCls.isScreenOn is set but the screen has turned off by
		// the time the activity pauses.
		if (PublicCls.isScreenOn && !pm.isScreenOn()) {
			finish();
		}
		super.onPause();
	}
}
