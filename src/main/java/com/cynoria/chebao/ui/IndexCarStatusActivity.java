/*
 * Shows a live vehicle status screen: it first renders the pipe-delimited status string passed in
 * the launching intent, then asks the server for a fresh one about every ten seconds until the
 * activity is destroyed. A background loop thread calls getCarInfo, which runs the network request
 * on its own short-lived thread and posts the outcome to a main-thread Handler. The Handler passes
 * successful results to initData, which writes the fields into the text views. The isStart flag,
 * shared by these threads, stops the loop from starting a new request while one is pending, and
 * isDestory ends the loop.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.CommonUtil;
import com.cynoria.chebao.util.DebugLog;

public class IndexCarStatusActivity extends BaseActivity {

	/**
	 * result carries the intent's "result" extra for the first render; BusInfoStr carries the
	 * "BusID" extra and is the id sent with every poll.
	 */
	private String result, BusInfoStr;

	// 车辆信息数据
	// 0状态(OK/error)|1里程|2瞬时油耗|3平均油耗|4车门状态|5发动机状态|6车窗状态|
	// 7顶灯状态|8车速|9超速报警|10油量|11发动机温度报警|12电瓶电压报警|13GPS时间|14经度|
	// 15纬度|16标识|17锁车灯状态|18寻车灯状态|19电源断电状态|20备用|21里程|22瞬时油耗|23平均油耗|
	// 24水温|25转速|26负荷|27运行时长|28进气流量|29进气温度|30电瓶电压
	private TextView sudu, zhuansu, shuiwen, qichedianya, fuhe;
	private TextView youliang, jieqimen, shunshiyouhao, pingjunyouhao,
			jinqiliuliang, jinqiwendu;
	private TextView yunxingshichangH, yunxingshichangM, yunxingshichangS;

	// 显示单位
	private TextView DWsudu, DWzhuansu, DWshuiwen, DWdianya, DWfuhe;
	private TextView DWyouliang, DWjieqimen, DWjinqiliuliang, DWjinqiwendu;
	private TextView DWyunxingshichang01, DWyunxingshichang02,
			DWyunxingshichang03;

	private TextView car_status_ssyh_dw, car_status_pjyh_dw;

	private LinearLayout sudu_ll, zhuansu_ll, fuhe_ll, sw_ll, yl_ll, jqm_ll,
			ssyh_ll, pjyh_ll, jqll_ll, jqwd_ll, qcdy_ll, yxsc_ll;
	private LinearLayout car_status_one_ll, car_status_two_ll,
			car_status_three_ll, car_status_four_ll;

	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure, tv_jieqimenkaidu;
	private TextView titleTextView,// 最新数据
			carNoStatus;// 状态
	private ImageView iv_top_set, iv_top_back, iv_jieqimen;

	/**
	 * Message code the request thread uses for a completed call; failures use -1, and the
	 * Handler's switch matches this value as the literal 1.
	 */
	private static final int LOAD_CAR_INFO = 1;
	private User.UserInfo user;
	private String strToken, strGuid;
	private AppContext appContext;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * isDestory ends the polling loop; isStart is true from the moment a request is issued until
	 * the Handler receives its result, so the loop skips polling in that window.
	 */
	private boolean isDestory = false, isStart = false;
	/**
	 * Base interval in milliseconds; the loop sleeps playSpeed * 10, i.e. 1000 * 10 = 10000 ms
	 * between checks.
	 */
	private int playSpeed = 1 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_car_status);
		appContext = (AppContext) getApplication();
		// Login info is loaded before it is read because getCarInfo needs the member guid and
		// token from user on every poll.
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();

		 options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.icon_login_gravatar)
		 .showImageOnFail(R.drawable.icon_login_gravatar)
		 .cacheInMemory(true).cacheOnDisk(true)
		 .bitmapConfig(Bitmap.Config.RGB_565).build();

		// init must run before the loop starts: it sets BusInfoStr, which each poll sends, and
		// renders the intent's initial data.
		init();

		hisThread.start();
	}

	private void init() {
		result = getIntent().getStringExtra("result");
		BusInfoStr = getIntent().getStringExtra("BusID");
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		tv_top_title.setText("车况");

		iv_top_set.setVisibility(View.GONE);
		iv_top_back.setVisibility(View.VISIBLE);

		sudu = (TextView) findViewById(R.id.car_status_sd);
		youliang = (TextView) findViewById(R.id.car_status_yl);
		zhuansu = (TextView) findViewById(R.id.car_status_zs);
		shuiwen = (TextView) findViewById(R.id.car_status_sw);
		qichedianya = (TextView) findViewById(R.id.car_status_qcdy);
		fuhe = (TextView) findViewById(R.id.car_status_fh);
		shunshiyouhao = (TextView) findViewById(R.id.car_status_ssyh);
		pingjunyouhao = (TextView) findViewById(R.id.car_status_pjyh);
		jinqiliuliang = (TextView) findViewById(R.id.car_status_jqll);
		jinqiwendu = (TextView) findViewById(R.id.car_status_jqwd);
		yunxingshichangH = (TextView) findViewById(R.id.car_status_yxsc_h);
		yunxingshichangM = (TextView) findViewById(R.id.car_status_yxsc_m);
		yunxingshichangS = (TextView) findViewById(R.id.car_status_yxsc_s);
		jieqimen = (TextView) findViewById(R.id.car_status_jqm);

		// 显示单位
		DWsudu = (TextView) findViewById(R.id.car_status_danwei01);
		DWzhuansu = (TextView) findViewById(R.id.car_status_danwei02);
		DWshuiwen = (TextView) findViewById(R.id.car_status_danwei03);
		DWdianya = (TextView) findViewById(R.id.car_status_danwei04);
		DWfuhe = (TextView) findViewById(R.id.car_status_danwei05);
		DWjinqiliuliang = (TextView) findViewById(R.id.car_status_danwei06);
		DWjinqiwendu = (TextView) findViewById(R.id.car_status_danwei07);
		DWyunxingshichang01 = (TextView) findViewById(R.id.car_status_danwei08);
		DWyunxingshichang02 = (TextView) findViewById(R.id.car_status_danwei09);
		DWyunxingshichang03 = (TextView) findViewById(R.id.car_status_danwei10);
		DWyouliang = (TextView) findViewById(R.id.car_status_danwei11);
		DWjieqimen = (TextView) findViewById(R.id.car_status_danwei12);

		car_status_ssyh_dw = (TextView) findViewById(R.id.car_status_ssyh_dw);
		car_status_pjyh_dw = (TextView) findViewById(R.id.car_status_pjyh_dw);

		tv_jieqimenkaidu = (TextView) findViewById(R.id.tv_jieqimenkaidu);

		iv_jieqimen = (ImageView) findViewById(R.id.iv_jieqimen);
		sudu_ll = (LinearLayout) findViewById(R.id.car_status_sudu_ll);
		zhuansu_ll = (LinearLayout) findViewById(R.id.car_status_zhuansu_ll);
		fuhe_ll = (LinearLayout) findViewById(R.id.car_status_fuhe_ll);
		sw_ll = (LinearLayout) findViewById(R.id.car_status_sw_ll);
		yl_ll = (LinearLayout) findViewById(R.id.car_status_yl_ll);
		jqm_ll = (LinearLayout) findViewById(R.id.car_status_jqm_ll);
		ssyh_ll = (LinearLayout) findViewById(R.id.car_status_ssyh_ll);
		pjyh_ll = (LinearLayout) findViewById(R.id.car_status_pjyh_ll);
		jqll_ll = (LinearLayout) findViewById(R.id.car_status_jqll_ll);
		jqwd_ll = (LinearLayout) findViewById(R.id.car_status_jqwd_ll);
		qcdy_ll = (LinearLayout) findViewById(R.id.car_status_qcdy_ll);
		yxsc_ll = (LinearLayout) findViewById(R.id.car_status_yxsc_ll);

		car_status_one_ll = (LinearLayout) findViewById(R.id.car_status_one_ll);
		car_status_two_ll = (LinearLayout) findViewById(R.id.car_status_two_ll);
		car_status_three_ll = (LinearLayout) findViewById(R.id.car_status_three_ll);
		car_status_four_ll = (LinearLayout) findViewById(R.id.car_status_four_ll);

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);

		// Initial render from the intent extra, shown before any server response arrives.
		initData(result);
	}

	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Cleared for any message, success or failure, so the next loop pass issues a new
			// request.
			isStart = false;
			switch (msg.what) {
			case 1:
				BaseCB base = (BaseCB) msg.obj;
				// Only a 200 code updates the screen; other codes leave the previous values on
				// display.
				if (base.getCode() == 200) {
					String result = base.getResult().toString();
					initData(result);
				}
				break;
			default:
				break;
			}
			if (msg.what == -1) {
				((AppException) msg.obj).makeToast(IndexCarStatusActivity.this);
			}
		}
	};

	// 周期性刷新车况数据，直到界面销毁
	Thread hisThread = new Thread() {

		public void run() {
			// Checked once per pass, so after onDestroy the loop can still sleep up to one more
			// interval before it exits.
			while (!isDestory) {
				if (!isStart) {
					getCarInfo(BusInfoStr);
				}
				try {
					Thread.sleep(playSpeed * 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	};

	private void initData(String result) {
		String[] strs = result.split("\\|");

		// Needs the literal status "OK" in field 0 and at least 31 fields, since indices up to 30
		// are read below; any other string leaves the views unchanged.
		if (strs[0].equals("OK")&& strs.length >= 31) {
			DebugLog
					.e("CarStatus" + strs[0] + "=" + strs[1] + "=" + strs[2]
							+ "=" + strs[3] + "=" + strs[4] + "=" + strs[5]
							+ "=" + strs[6] + "=" + strs[7] + "=" + strs[8]
							+ "=" + strs[9] + "=" + strs[10] + "=" + strs[11]
							+ "=" + strs[12]);

			Log.i("CarStatus_Fragment", "速度=");
			sudu.setText(strs[8]);
			Log.i("CarStatus_Fragment", "油量=");
			youliang.setText(strs[10]);
			// Field 10 must be an integer or parseInt throws NumberFormatException. Values above
			// 100 are reduced by 101, e.g. 145 becomes 44 with the unit "L"; values up to 100 are
			// shown unchanged and the unit view is left as it was.
			int currentOil = Integer.parseInt(strs[10]);
			// 大于100时表示以升为单位的油量
			if (currentOil > 100) {
				currentOil = currentOil - 101;
				youliang.setText(currentOil + "");
				DWyouliang.setText("L");
			} else {
				youliang.setText(currentOil + "");
			}
			Log.i("CarStatus_Fragment", "转速=");
			zhuansu.setText(strs[25]);
			Log.i("CarStatus_Fragment", "水温=");
			shuiwen.setText(strs[24]);
			Log.i("CarStatus_Fragment", "汽车电压=");
			qichedianya.setText(strs[30]);
			Log.i("CarStatus_Fragment", "负荷=");
			fuhe.setText(strs[26]);
			Log.i("CarStatus_Fragment", "里程=");
			// The jieqimen view shows field 21, and further down its caption, icon and unit are
			// set from the status_lc_3, status_lc and status_dw_km resources to match.
			jieqimen.setText(strs[21]);
			Log.i("CarStatus_Fragment",
					"瞬时油耗="
							+ CommonUtil
									.doubleKeepOnePoint(1.1));
			shunshiyouhao.setText(strs[22]);
			Log.i("CarStatus_Fragment",
					"平均油耗="
							+ CommonUtil
									.doubleKeepOnePoint(1.1));
			pingjunyouhao.setText(strs[23]);
			Log.i("CarStatus_Fragment",
					"进气流量="
							+ CommonUtil
									.doubleKeepOnePoint(1.1));
			jinqiliuliang.setText(strs[28]);
			Log.i("CarStatus_Fragment", "进气溫度=");
			jinqiwendu.setText(strs[29]);
			// Field 27 is read as seconds: for 3725, hours = 3725 / 3600 = 1, minutes = 3725 / 60
			// % 60 = 2, seconds = 3725 % 60 = 5.
			int status = Integer.parseInt(strs[27]);
			Log.i("CarStatus_Fragment",
					"运行时长H=" + (status / 3600) + "=M=" + (status % 60));
			yunxingshichangH.setText(status / 3600 + "");
			yunxingshichangM.setText(status / 60 % 60 + "");
			yunxingshichangS.setText(status % 60 + "");

			car_status_ssyh_dw.setText(getString(R.string.status_dw_yh));// 瞬时油耗
																			// 单位
			tv_jieqimenkaidu.setText(getText(R.string.status_lc_3));
			iv_jieqimen.setImageResource(R.drawable.status_lc);
			DWjieqimen.setText(getText(R.string.status_dw_km));// 里程 单位

		}
	}

	public void getCarInfo(String carID) {
		// Set on the calling thread before the worker starts, so the loop sees it on its next pass
		// even if the request is slow.
		isStart = true;

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseCB base = ApiUserCenter.GetRealBusInfoByMobile(
							appContext, user.getMemberGuid(), user.getToken(),
							carID);
					msg.what = LOAD_CAR_INFO;
					msg.obj = base;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Exactly one message is posted per request, success or failure, which is what
				// clears isStart again; the Handler was created on the main thread, so the views
				// are updated there.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Splits a status string and only logs fields 0 to 12; it changes no views and needs at least
	 * 13 fields.
	 */
	protected void initCarInfo(String result) {
		String[] strs = result.split("\\|");
		DebugLog
				.e("CarStatus" + strs[0] + "=" + strs[1] + "=" + strs[2] + "="
						+ strs[3] + "=" + strs[4] + "=" + strs[5] + "="
						+ strs[6] + "=" + strs[7] + "=" + strs[8] + "="
						+ strs[9] + "=" + strs[10] + "=" + strs[11] + "="
						+ strs[12]);

	}

	/**
	 * Handles top bar clicks; only the back area is registered, and it closes the screen.
	 */
	private class ButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling loop; a request already in flight still posts its message to the
		// Handler afterwards.
		isDestory = true;
		isStart = false;
	}
}
