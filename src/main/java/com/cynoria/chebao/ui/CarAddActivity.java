/*
 * Collects a new car's region, plate, engine number, device number, SIM number and model, then
 * registers the car with the server and stores the returned record locally. Region and model come
 * back from child screens through onActivityResult, and the device number comes back from the
 * scanner the same way. Picking a region triggers a server lookup whose reply pre-fills the plate
 * field. Every network call runs on a plain thread and reports back as one Message to the
 * main-thread handler, which acts on msg.what.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.AddEditCar;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.Cars;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.EnDeUtil;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.Dialog;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CarAddActivity extends BaseActivity {
	// ----------------------变量表------------------------------
	private RelativeLayout rl_car_add_submit, rl_car_add_city, rl_car_add_type;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure, tv_car_add_city,
			tv_car_add_Brand;
	private ImageView iv_car_add_scan, iv_car_add_equipment, iv_car_add_engine,
			iv_top_set, iv_top_back;
	private EditText et_car_add_plate, et_car_add_engine,
			et_car_add_machineNumber, et_car_add_sim;
	/**
	 * These stay null until filled: strProvice and strCity only by the region result, strSubName
	 * and strvehicleName only by the model result, and the rest on submit.
	 */
	private String strCarNumber, strEngineNumber, strCarFrameNumbe,
			strMachineNumber, strSimNumber, strProvice, strCity,
			strSubName, strvehicleName;
	private LoadingDialog loading;
	protected String strCarPlace;
	private User.UserInfo user;
	private AppContext appContext;
	/**
	 * Only the scanner uses this field; the region and model pickers pass a literal 1, so
	 * onActivityResult tells the three apart by result code alone.
	 */
	public int requestCode = 1;

	// ----------------------生命周期------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_add);
		appContext = (AppContext) getApplication();
		loading = new LoadingDialog(this);
		// The login info is loaded before it is read; its member guid and token are sent with
		// every request below.
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		init();
	}

	private void init() {
		Intent intent = getIntent();
		intent.getExtras();
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		tv_top_title.setText("新增车辆");
		iv_top_set.setVisibility(View.GONE);
		iv_top_back.setVisibility(View.VISIBLE);
		rl_car_add_submit = (RelativeLayout) findViewById(R.id.rl_car_add_submit);

		rl_car_add_city = (RelativeLayout) findViewById(R.id.rl_car_add_city);
		rl_car_add_type = (RelativeLayout) findViewById(R.id.rl_car_add_type);
		et_car_add_plate = (EditText) findViewById(R.id.et_car_add_plate);
		et_car_add_engine = (EditText) findViewById(R.id.et_car_add_engine);
		et_car_add_machineNumber = (EditText) findViewById(R.id.et_car_add_machineNumber);
		et_car_add_sim = (EditText) findViewById(R.id.et_car_add_sim);
		iv_car_add_scan = (ImageView) findViewById(R.id.iv_car_add_scan);
		iv_car_add_equipment = (ImageView) findViewById(R.id.iv_car_add_equipment);

		iv_car_add_engine = (ImageView) findViewById(R.id.iv_car_add_engine);
		tv_car_add_city = (TextView) findViewById(R.id.tv_car_add_city);
		tv_car_add_Brand = (TextView) findViewById(R.id.tv_car_add_Brand);

		ButtonListener buttonListener = new ButtonListener();
		rl_car_add_submit.setOnClickListener(buttonListener);
		rl_car_add_city.setOnClickListener(buttonListener);
		rl_car_add_type.setOnClickListener(buttonListener);
		iv_car_add_scan.setOnClickListener(buttonListener);
		ll_top_back.setOnClickListener(buttonListener);
		iv_car_add_equipment.setOnClickListener(buttonListener);
		iv_car_add_engine.setOnClickListener(buttonListener);
	}
	/**
	 * Shows a loading dialog, then calls editCar off the main thread. It posts 3 when the response
	 * code is 200, 2 with the response for any other code, and -1 with the AppException.
	 */
	private void CarAdd(String carId, String province, String city,
			String carNumber, String engineNumber, String carFrameNumber,
			String carBrand, String carModelId, String machineNumber,
			String simNumber, String carZoneSeriesGuid) {
		// This replaces the dialog made in onCreate, so the handler's dismiss closes the one shown
		// here.
		loading = new LoadingDialog(this);
		loading.setLoadText("提交中");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				AddEditCar base;
				try {
					base = ApiUserCenter.editCar(appContext,
							user.getMemberGuid(), user.getToken(), carId,
							province, city, carNumber, engineNumber,
							carFrameNumber, carBrand, carModelId,
							machineNumber, simNumber, carZoneSeriesGuid);

					if (base.getCode() == 200) {
						msg.what = 3;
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
				// The handler was created on the main thread, so its handleMessage runs where
				// views may be touched.
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 按钮监听器
	private class ButtonListener implements View.OnClickListener {
		public void onClick(View paramView) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			switch (paramView.getId()) {
			case R.id.iv_car_add_engine:
				Dialog.engineTipMask(CarAddActivity.this, new Dialog.DialogClickListener() {

					@Override
					public void confirm(String type, android.app.Dialog dlg) {
					}

					@Override
					public void cancel() {
					}

					@Override
					public void third() {

					}

				});
				break;
			case R.id.iv_car_add_equipment:
				Dialog.obdTipMask(CarAddActivity.this, new Dialog.DialogClickListener() {

					@Override
					public void confirm(String type, android.app.Dialog dlg) {
					}

					@Override
					public void cancel() {
					}

					@Override
					public void third() {

					}
				});
				break;
			// The scanner reports back with result code 2 and the scanned text under "result".
			case R.id.iv_car_add_scan:
				intent.setClass(CarAddActivity.this, CaptureActivity.class);
				b.putString("type", "1");
				intent.putExtras(b);
				startActivityForResult(intent, requestCode);

				break;
			// The region picker answers with result code 1 and the extras province, city and
			// cityid.
			case R.id.rl_car_add_city:
				intent.setClass(CarAddActivity.this, MyProvinceActivity.class);
				b.putString("type", "1");
				intent.putExtras(b);
				startActivityForResult(intent, 1);
				break;
			// The model picker forwards the series screen's data with result code 3.
			case R.id.rl_car_add_type:
				intent.setClass(CarAddActivity.this, CarBrandsActivity.class);
				intent.putExtras(b);
				startActivityForResult(intent, 1);
				break;
			case R.id.rl_car_add_submit:

				// Plate and engine numbers are trimmed, but device and SIM numbers are taken as
				// typed; the frame number is always sent empty.
				strCarNumber = et_car_add_plate.getText().toString().trim();
				strEngineNumber = et_car_add_engine.getText().toString().trim();
				strMachineNumber = et_car_add_machineNumber.getText()
						.toString();
				strSimNumber = et_car_add_sim.getText().toString();
				strCarFrameNumbe = "";

				// Checks run in order: region chosen, plate present, plate format, model chosen.
				// Each failure shows a toast and sends nothing.
				if (StringUtil.isEmpty(strProvice)) {
					ToastUtil.showToast(getBaseContext(), "请选择归属城市！");

				} else if (StringUtil.isEmpty(strCarNumber)) {
					ToastUtil.showToast(getBaseContext(), "请输入车牌号！");
					et_car_add_plate.requestFocus();
				}
				else {
					// matches() must cover the whole plate with one of five alternatives, and only
					// uppercase A-Z is accepted. For example "AB12345" fits the fourth
					// alternative, but "ab12345" matches none.
					Pattern p = Pattern
							.compile("(^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z0-9]{5}$)|(^[A-Z]{2}[A-Z0-9]{2}[A-Z0-9\u4e00-\u9fa5]{1}[A-Z0-9]{4}$)|(^[\u4e00-\u9fa5]{1}[A-Z0-9]{5}[\u6302\u5b66\u8b66\u519b\u6e2f\u6fb3]{1}$)|(^[A-Z]{2}[0-9]{5}$)|(^(08|38){1}[A-Z0-9]{4}[A-Z0-9\u6302\u5b66\u8b66\u519b\u6e2f\u6fb3]{1}$)");
					Matcher m = p.matcher(strCarNumber);
					boolean isMatch = m.matches();
					if (!isMatch) {
						ToastUtil.showToast(getBaseContext(), "请输入正确的车牌号！");
						// This break leaves the switch before the button is disabled, so the user
						// can correct the input and submit again.
						break;
					}
					if (StringUtil.isEmpty(carZoneSeriesGuid)) {
						ToastUtil.showToast(getBaseContext(), "请选择车型！");
						break;
					}
					// Disabling the button stops a second tap from sending a duplicate request.
					// The handler re-enables it on each reply branch except the prefix lookups.
					rl_car_add_submit.setEnabled(false);
					// Province, city and plate are Base64-encoded from the platform default
					// charset bytes; the other fields go raw. strCity is read here because the
					// region result sets it together with strProvice.
					String strProvice64 = EnDeUtil.encodeBase64(strProvice
							.getBytes());
					String strCity64 = EnDeUtil
							.encodeBase64(strCity.getBytes());
					String strCarNumber64 = EnDeUtil.encodeBase64(strCarNumber
							.getBytes());
					// An empty car id is passed, and the model's sub name and vehicle name fill
					// the carBrand and carModelId slots.
					CarAdd("", strProvice64, strCity64, strCarNumber64,
							strEngineNumber, strCarFrameNumbe, strSubName,
							strvehicleName, strMachineNumber, strSimNumber,
							carZoneSeriesGuid);
				}
				break;
			case R.id.ll_top_back:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The codes are 3 and 2 for the add call, 7 and 6 for the plate prefix lookup, and -1 for an
	 * exception from either call.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every reply, including prefix lookups, which never show
			// it.
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 3) {
				AddEditCar base = (AddEditCar) msg.obj;
				if (base != null) {
					// The first car in the reply is saved locally under the current member guid
					// before the screen closes.
					Cars.CarInfo carInfo = base.carList.get(0);
					ToastUtil.showToast(getBaseContext(), "添加车辆信息成功");
					mgr = new DBManager(CarAddActivity.this);
					carInfo.setMemberGuid(user.getMemberGuid());
					mgr.addCars(carInfo);
					finish();
				}
				rl_car_add_submit.setEnabled(true);
			} else if (msg.what == 2) {
				if (msg.obj != null) {
					AddEditCar base = (AddEditCar) msg.obj;
					// A server message is shown only for codes of 201 or more.
					if (base.getCode() >= 201) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
					rl_car_add_submit.setEnabled(true);
				}
			} else if (msg.what == 7) {
				if (msg.obj != null) {
					BaseCB base = (BaseCB) msg.obj;

					// Commas are stripped from the result and the text replaces the whole plate
					// field, so "X,Y" becomes "XY". The caret moves to the end so typing continues
					// after the prefix.
					String result = base.getResult().toString();
					strCarPlace = result.replace(",", "");
					et_car_add_plate.setText(strCarPlace);
					et_car_add_plate.setSelection(strCarPlace.length());
				}

			} else if (msg.what == 6) {
				if (msg.obj != null) {
					Base base = (Base) msg.obj;
					if (base.getCode() >= 201) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
				}

			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(CarAddActivity.this);
				rl_car_add_submit.setEnabled(true);
			}
		}
	};

	protected DBManager mgr;

	public String carZoneSeriesGuid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 is a scan, 1 is a region and 3 is a model.
		if (requestCode == 1) {
			if (resultCode == 2) {
				String result = data.getExtras().getString("result");
				et_car_add_machineNumber.setText(result);
			} else if (resultCode == 1) {
				if (data != null) {
					strProvice = data.getExtras().getString("province");
					strCity = data.getExtras().getString("city");
					areaID = data.getExtras().getString("cityid");
					tv_car_add_city.setText(strProvice + strCity);
					// Municipalities are looked up by province name, others by city name
					String strCity64 = "";
					if (strProvice.equals("北京市") || strProvice.equals("天津市")
							|| strProvice.equals("上海市")
							|| strProvice.equals("重庆市")) {
						strCity64 = EnDeUtil.encodeBase64(strProvice.getBytes());
					} else {
						strCity64 = EnDeUtil.encodeBase64(strCity.getBytes());
					}
					// The lookup starts as soon as a region is picked, and its reply overwrites
					// whatever is in the plate field.
					getCarNumberLocation(strCity64);
				}
			} else if (resultCode == 3) {
				if (data != null) {
					carZoneSeriesGuid = data.getExtras().getString(
							"carZoneSeriesGuid");
					strSubName = data.getExtras().getString("subName");
					strvehicleName = data.getExtras().getString("vehicleName");
					// The stored values are shown joined with no separator, for example sub name
					// "S" and vehicle name "V" show as "SV".
					tv_car_add_Brand.setText(strSubName + strvehicleName);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public String areaID;

	/**
	 * Queries the plate prefix for the Base64 region name off the main thread. It posts 7 on code
	 * 200, 6 with the response otherwise, and -1 on exception.
	 */
	private void getCarNumberLocation(String city) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				BaseCB base;
				try {
					base = ApiUserCenter.getCarNumberLocation(appContext,
							user.getMemberGuid(), user.getToken(), city);

					if (base.getCode() == 200) {
						msg.what = 7;
						msg.obj = base;
					} else {
						msg.what = 6;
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

}
