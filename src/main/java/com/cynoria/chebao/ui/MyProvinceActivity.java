/*
 * Lets the user choose a city either by walking a server-fetched province list or by taking the
 * device's one-shot location. The province list and the city save each run their network call on a
 * worker thread and post a Message to a Handler made on the UI thread, which updates the views.
 * Tapping a province opens MyCityActivity with request code 5, and its result is passed back to
 * this screen's caller. Tapping the located position uses provinceName and cityName, which only
 * onLocationChanged sets; it either returns them at once or saves the city on the server first.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.PrivinceAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.core.UIHelper;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Privince;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.EnDeUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.List;

public class MyProvinceActivity extends BaseActivity implements
		AMapLocationListener, View.OnClickListener {

	private AppContext appContext;// 获取AppContext对象
	/**
	 * Login info read once in onCreate; its member GUID and token go into both server calls on
	 * this screen.
	 */
	private User.UserInfo user;

	private ListView lvMyProvince;
	private TextView tv_top_title;
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_sure;
	private RelativeLayout rr_myprovince_position;
	private TextView tv_myprovince_position;
	private ImageView iv_myprovince_refresh;
	private ProgressBar progressBar1;

	private LoadingDialog loading;
	protected Base base;

	/**
	 * Filled by the list handler and shared with the adapter; a row click reads the province ID at
	 * the same position, so the two must stay the same list.
	 */
	protected List<Privince.PrivinceModel> privinces;

	protected PrivinceAdapter adapter;

	/**
	 * Both stay empty until a location fix succeeds; onClick treats an empty cityName as "no
	 * location yet".
	 */
	protected String provinceName = "";
	protected String cityName = "";
	/**
	 * The caller's "type" extra: "1" returns the located city without a server call, and the value
	 * is also passed on to MyCityActivity.
	 */
	private String strType;

	// 声明AMapLocationClient类对象
	private AMapLocationClient locationClient = null;
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption locationOption = null;

	public String strNewNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_province);

		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();

		// init must run before initPos, because initPos writes to the position TextView that init
		// looks up.
		init();
		initPos();

		getProvinceList("");

		// Resumes and initialises JPush, then logs this device's registration ID.
		JPushInterface.resumePush(MyProvinceActivity.this);

		JPushInterface.init(this);
		String strJPushRegId = JPushInterface
				.getRegistrationID(this);
		DebugLog.e(strJPushRegId);
	}

	private void initPos() {

		tv_myprovince_position.setText("定位中...");
		// Each call builds a new client set for one high-accuracy fix; the result arrives in
		// onLocationChanged.
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 只定位一次
		locationOption.setOnceLocation(true);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);

		// 启动定位
		locationClient.startLocation();
	}

	private void init() {
		this.strType = this.getIntent().getStringExtra("type");

		this.ll_top_back = (LinearLayout) this.findViewById(R.id.ll_top_back);
		this.ll_top_sure = (LinearLayout) this.findViewById(R.id.ll_top_sure);
		this.tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		this.tv_top_sure = (TextView) this.findViewById(R.id.tv_top_sure);

		this.tv_top_title.setText("选择城市");
		this.tv_top_sure.setText("");

		this.rr_myprovince_position = (RelativeLayout) this
				.findViewById(R.id.rr_myprovince_position);
		this.tv_myprovince_position = (TextView) this
				.findViewById(R.id.tv_myprovince_position);
		this.iv_myprovince_refresh = (ImageView) this
				.findViewById(R.id.iv_myprovince_refresh);
		this.progressBar1 = (ProgressBar) this.findViewById(R.id.progressBar1);

		this.ll_top_back.setOnClickListener(this);
		this.rr_myprovince_position.setOnClickListener(this);
		this.iv_myprovince_refresh.setOnClickListener(this);

		this.lvMyProvince = (ListView) this.findViewById(R.id.lv_myprovince);
		this.lvMyProvince
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						RedirectCityActivity(view, position);

					}
				});
	}

	// 调用城市列表页面
	private void RedirectCityActivity(View view, int position) {
		Intent intent = new Intent();

		try {

			intent.setClass(MyProvinceActivity.this, MyCityActivity.class);

			Bundle bundle = new Bundle();

			// The shown name comes from the tapped row's TextView, while the ID comes from the
			// model at the same index; any failure is only printed and nothing opens.
			TextView tvprovinceName = (TextView) view
					.findViewById(R.id.tv_myprovince_name);
			String provinceName = tvprovinceName.getText().toString();

			bundle.putString("provinceID", privinces.get(position).getAreaID());
			bundle.putString("provinceName", provinceName);
			bundle.putString("type", strType);

			intent.putExtras(bundle);

			// Request code 5 is the case that onActivityResult handles.
			startActivityForResult(intent, 5);

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.rr_myprovince_position:
			// cityName is empty while locating or after a failed fix, so a tap then only shows the
			// failure text.
			if (cityName.equals("")) {
				tv_myprovince_position.setText("定位失败");
			} else {
				// Type "1" returns province and city with an empty city ID under result code 1 and
				// closes the screen.
				if (strType.equals("1")) {

					intent = new Intent();
					intent.putExtra("province", this.provinceName);
					intent.putExtra("city", this.cityName);
					intent.putExtra("cityid", "");
					this.setResult(1, intent);
					finish();
				} else {
					// Any other type sends the city name as Base64 of its bytes in the platform
					// default charset; for example "abc" becomes "YWJj".
					String cityBase64 = EnDeUtil.encodeBase64(cityName
							.getBytes());
					SaveCity(cityBase64);
				}
			}
			break;
		case R.id.iv_myprovince_refresh:
			tv_myprovince_position.setText("定位中...");
			// The progress bar replaces the refresh icon until onLocationChanged swaps them back,
			// on success or failure.
			this.progressBar1.setVisibility(View.VISIBLE);
			this.iv_myprovince_refresh.setVisibility(View.GONE);

			initPos();
			break;
		case R.id.ll_top_back:
			finish();
			break;

		}

	}

	/**
	 * 获取可服务城市列表
	 */
	private void getProvinceList(String parentID) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		// Created on the UI thread, so handleMessage can touch views: what 1 is a code-200 list, 0
		// is any other server code, and -1 carries an AppException.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (loading != null)
					loading.dismiss();

				if (msg.what == 1) {

					Privince cityList = (Privince) msg.obj;

					privinces = cityList.areaList;

					// An empty list only shows a toast and leaves any earlier adapter in place.
					if (privinces.size() > 0) {
						adapter = new PrivinceAdapter(getApplicationContext(),
								privinces, lvMyProvince);
						lvMyProvince.setAdapter(adapter);
					} else {
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}

				} else if (msg.what == 0 && msg.obj != null) {
					Privince cityList = (Privince) msg.obj;
					// Codes of 201 and above show the server message; code 300 also runs the
					// timeout logout.
					if (cityList.getCode() >= 201) {
						ToastUtil.showToast(getBaseContext(),
								cityList.getMsg());
						if (cityList.getCode() == 300) {
							UIHelper.TimeoutLogout(MyProvinceActivity.this);
						}
					}

				} else if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(MyProvinceActivity.this);
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The blocking request runs off the UI thread; its outcome always ends in
					// exactly one sendMessage.
					Privince cityList = ApiUserCenter.getCityList(appContext,
							user.getMemberGuid(), user.getToken(), "");

					if (cityList.getCode() == 200) {
						msg.what = 1;
						msg.obj = cityList;
					} else {
						msg.what = 0;
						msg.obj = cityList;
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

	// 保存
	private void SaveCity(final String strAreas) {

		loading = new LoadingDialog(this);
		loading.setLoadText("正在修改");
		loading.show();

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				if (loading != null)
					loading.dismiss();

				if (msg.what == 1) {

					// This local hides the base field; in this handler only the what == 0 branch
					// writes the field.
					Base base = (Base) msg.obj;

					// Only code 200 returns a result and finishes; any other code shows the
					// server message and leaves the screen open.
					if (base.getCode() == 200) {

						Intent intent = new Intent();
						intent.putExtra("province", provinceName);
						intent.putExtra("city", cityName);
						setResult(1, intent);

						ToastUtil.showToast(getBaseContext(), base.getMsg());

						finish();
					} else {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
						// Code 300 also runs the timeout logout, the same handling as the list
						// load.
						if (base.getCode() == 300) {
							UIHelper.TimeoutLogout(MyProvinceActivity.this);
						}
					}

				} else if (msg.what == 0 && msg.obj != null) {
					base = (Base) msg.obj;
					if (base.getCode() >= 101) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}

				} else {
					((AppException) msg.obj).makeToast(MyProvinceActivity.this);
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.modifyUserCity(appContext,
							user.getMemberGuid(), user.getToken(), strAreas);

					// Any returned Base is posted as what 1, whatever its code; the handler checks
					// the code on the UI thread.
					msg.what = 1;
					msg.obj = base;

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case 5:

			// The child's data is always copied out under result code 1, whatever the child's own
			// code; the screen closes only when data is non-null, so backing out of the city list
			// without a result keeps this list open.
			this.setResult(1, data);
			if (data != null) {
				finish();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 is success: the names are stored and shown joined, so "广东省" and "深圳市" show
		// as "广东省深圳市". On failure the earlier names are kept.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			DebugLog.e(amapLocation.getCity());

			this.provinceName = amapLocation.getProvince();
			this.cityName = amapLocation.getCity();

			// 显示定位结果
			tv_myprovince_position.setText(amapLocation.getProvince()
					+ amapLocation.getCity());

			this.progressBar1.setVisibility(View.GONE);
			this.iv_myprovince_refresh.setVisibility(View.VISIBLE);

		} else {
			tv_myprovince_position.setText("定位失败");

			this.progressBar1.setVisibility(View.GONE);
			this.iv_myprovince_refresh.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 销毁定位
	 */
	@Override
	public void onDestroy() {
		// Releases the location client; nulling it makes a second call a no-op.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		super.onDestroy();
	}

}
