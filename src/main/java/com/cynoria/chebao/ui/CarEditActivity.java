/*
 * Lets the logged-in user edit or delete one stored vehicle. init copies the current values from
 * the launching Intent's extras into fields and the form, and the picker screens report back
 * through onActivityResult, which updates those fields and can start a plate-prefix lookup.
 * CarAdd, CarDel and getCarNumberLocation each make a network call on a new Thread and post a
 * Message to the shared handler. The handler reads the what code (3/2 edit, 5/4 delete, 7/6
 * lookup, -1 exception) on the main thread, updates the local DBManager store and may finish the
 * screen. Once onDestroy sets the destroyed flag, messages that arrive late are dropped.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

public class CarEditActivity extends BaseActivity {

	private RelativeLayout rl_car_add_submit;
	private RelativeLayout rl_car_add_city;
	private RelativeLayout rl_car_add_type;
	private EditText et_car_add_plate;
	private TextView tv_car_add_city;
	private TextView tv_car_add_Brand;
	/**
	 * The scanner request uses this value, and the city and brand pickers pass the literal 1. All
	 * three share one request code, so onActivityResult can tell them apart only by resultCode.
	 */
	public int requestCode = 1;
	private ImageView iv_car_add_scan;
	private AppContext appContext;
	private ImageView iv_car_add_engine;
	private ImageView iv_car_add_equipment;

	private LoadingDialog loading; // 提交中显示的dialog
	private LinearLayout ll_top_back;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private EditText et_car_add_engine;
	private EditText et_car_add_machineNumber;
	private EditText et_car_add_sim;
	/**
	 * These start from the Intent extras, and the submit click overwrites the plate, engine,
	 * machine and SIM values with the form text.
	 */
	private String strCity;
	private String strProvince;
	private String strCarNumber;
	private String strEngineNumber;
	private String strMachineNumber;
	private String strSimNumber;
	private LinearLayout ll_top_sure;
	private ImageView iv_top_set;
	private ImageView iv_top_back;
	private String strCarVehicleName;
	private String strCarBrandName;
	private String strCarFrameNumbe;
	/**
	 * Set only when the brand picker returns with resultCode 3.
	 */
	private String strcarModel;
	private String strCarId;
	private User.UserInfo user;
	private RelativeLayout rl_car_del_submit;
	private String strImgUrl;
	/**
	 * Comes first from the extras and is replaced whenever the brand picker returns.
	 */
	public String carZoneSeriesGuid;
	public String strCarBrand;
	public String areaID;
	protected DBManager mgr;
	/**
	 * Set in onDestroy so the handler ignores replies from threads that are still running after
	 * the database is closed.
	 */
	private boolean destroyed;
	private EditText tv_car_plate;
	protected String strCarPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_add);
		appContext = (AppContext) getApplication();
		loading = new LoadingDialog(CarEditActivity.this);
		// Login info must be loaded before it is read on the next line, because every network call
		// uses user's member id and token.
		appContext.initLoginInfo(); // 初始化登录信息
		user = appContext.getLoginInfo();
		mgr=new DBManager(this);
		init();
	}

	/**
	 * Needs the launching Intent to carry extras, since getExtras() is dereferenced without a null
	 * check.
	 */
	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		strCarId = bundle.getString("UserCarGuid");
		strProvince = bundle.getString("Province");
		strCity = bundle.getString("City");
		strCarNumber = bundle.getString("CarNumber");
		strEngineNumber = bundle.getString("EngineNumber");
		strCarBrandName = bundle.getString("CarBrandName");
		strCarVehicleName = bundle.getString("CarVehicleName");
		strMachineNumber = bundle.getString("MachineNumber");
		strSimNumber = bundle.getString("SimNumber");
		strImgUrl = bundle.getString("ImageSrc");
		carZoneSeriesGuid=bundle.getString("CarZoneSeriesGuid");
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		tv_top_title.setText("编辑车辆");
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
		tv_car_add_city = (TextView) findViewById(R.id.tv_car_add_city);
		tv_car_add_Brand = (TextView) findViewById(R.id.tv_car_add_Brand);
		iv_car_add_engine = (ImageView) findViewById(R.id.iv_car_add_engine);
		iv_car_add_equipment = (ImageView) findViewById(R.id.iv_car_add_equipment);
		rl_car_del_submit = (RelativeLayout) findViewById(R.id.rl_car_del_submit);
		tv_car_plate=(EditText) findViewById(R.id.tv_car_plate);
		et_car_add_machineNumber.setText(strMachineNumber);
		tv_car_add_city.setText(strProvince + strCity);
		et_car_add_plate.setText(strCarNumber);
		StringUtil.isEmpty(strCarNumber);
		et_car_add_engine.setText(strEngineNumber);
		tv_car_add_Brand.setText(strCarBrandName + strCarVehicleName);
		et_car_add_sim.setText(strSimNumber);
		ButtonListener buttonListener = new ButtonListener();
		rl_car_add_submit.setOnClickListener(buttonListener);
		rl_car_add_city.setOnClickListener(buttonListener);
		rl_car_add_type.setOnClickListener(buttonListener);
		iv_car_add_scan.setOnClickListener(buttonListener);
		ll_top_back.setOnClickListener(buttonListener);
		iv_car_add_engine.setOnClickListener(buttonListener);
		iv_car_add_equipment.setOnClickListener(buttonListener);
		// The delete row is shown because this screen works on an existing car, and its click
		// opens the confirmation dialog.
		rl_car_del_submit.setVisibility(View.VISIBLE);
		rl_car_del_submit.setOnClickListener(buttonListener);
		// Keeps the plate field upper case as the user types, which also helps the upper-case-only
		// plate pattern in onClick match.
		et_car_add_plate.addTextChangedListener(new TextWatcher() {//设置车牌号大写
            int index=0;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The listener is detached before setText, because setText would otherwise call
				// afterTextChanged again and loop forever.
				et_car_add_plate.removeTextChangedListener(this);
				// setText moves the cursor, so its position is saved and restored. For example,
				// typing "a" at position 2 of "京" plus "a" leaves the cursor at 2 after the text
				// becomes "京A".
				index = et_car_add_plate.getSelectionStart();
				
				et_car_add_plate.setText(s.toString().toUpperCase());
				et_car_add_plate.setSelection(index);
				et_car_add_plate.addTextChangedListener(this);
				
				
			}
		});
	}

	/**
	 * Only confirm starts the deletion; cancel and third leave everything as it is.
	 */
	private void DoDialog(final String strCarId) {
		String strTitle = "确认删除该车辆信息？";
		String strConfirm = "确认";
		String strCancel = "取消";
		Dialog.showSelectDialog(CarEditActivity.this, "", strTitle, strConfirm, strCancel, new Dialog.DialogClickListener() {

			@Override
			public void confirm(String parameter, android.app.Dialog dialog) {

				CarDel(strCarId);
			}

			@Override
			public void third() {

			}

			@Override
			public void cancel() {

			}
		});
	}

	/**
	 * Despite its name, this sends the edit request. Province, city and plate arrive already
	 * Base64-encoded from the submit click.
	 */
	private void CarAdd(final String carId, final String province,
			final String city, final String carNumber,
			final String engineNumber, final String carFrameNumber,
			final String carBrand, final String carModel,
			final String machineNumber, final String simNumber,final String carZoneSeriesGuid) {
		// Replaces the dialog made in onCreate, and the handler dismisses whichever one is
		// current.
		loading = new LoadingDialog(CarEditActivity.this);
		loading.setLoadText("提交中");
		loading.show();
		new Thread() {
			public void run() {
				// The thread posts to handler, which was created on the main thread, so all UI and
				// database work happens there.
				Message msg = new Message();
				try {
					// 调用编辑车辆接口
					AddEditCar base = ApiUserCenter.editCar(appContext, user.getMemberGuid(),
							user.getToken(), carId, province, city, carNumber, engineNumber, carFrameNumber, carBrand,
							carModel, machineNumber, simNumber,carZoneSeriesGuid);
					// Only code 200 counts as success (what 3); any other reply goes back as what
					// 2 so its message can be shown.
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
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Follows the same thread-and-message pattern as CarAdd, using what 5 for success and 4 for
	 * failure.
	 */
	private void CarDel(final String carId) {
		loading = new LoadingDialog(CarEditActivity.this);
		loading.setLoadText("提交中");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.deleteCar_HTTP(appContext, user.getMemberGuid(),
							user.getToken(), carId);
					if (base.getCode() == 200) {
						msg.what = 5;
						msg.obj = base;
					} else {
						msg.what = 4;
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

	/**
	 * Its no-argument constructor binds it to the looper of the thread that builds the activity,
	 * the main thread, so every case below can touch views.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			// Dismisses the loading dialog for every message, including lookup replies, which
			// never show one.
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 3) {
				AddEditCar base = (AddEditCar) msg.obj;
				if (base != null) {
					// Expects carList to hold the edited car as its first entry. Its member id is
					// set before the local row is updated so the row stays under the current user.
					Cars.CarInfo carInfo=base.carList.get(0);
					ToastUtil.showToast(getBaseContext(), "编辑车辆信息成功");
					carInfo.setMemberGuid(user.getMemberGuid());
				    mgr.updateCarInfo(carInfo, carInfo.getUserCarGuid(), user.getMemberGuid());
					finish();
				}
				
				rl_car_add_submit.setEnabled(true);
			} else if (msg.what == 2) {
				if(msg.obj!=null){
					AddEditCar base = (AddEditCar) msg.obj;
					// This case receives only codes other than 200, so only codes of 201 and above
					// show a toast; lower codes just re-enable submit.
					if (base.getCode() >= 201) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					} 
				}
				
				rl_car_add_submit.setEnabled(true);
			}

			else if (msg.what == 5) {
				
				if(msg.obj!=null){
					//删除本地数据
    				mgr.deleteCars(user.getMemberGuid(), strCarId);
					Base base = (Base) msg.obj;
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					finish();
				}
				
			} else if (msg.what == 4) {
				// Delete never disables the submit button, so this case leaves it alone.
				if(msg.obj!=null){
					Base base = (Base) msg.obj;
					if (base.getCode() >= 201) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
				}
			}else if (msg.what == 7) {
				if(msg.obj!=null){
					// The lookup result is joined by removing commas, so a result text "京,A"
					// becomes "京A". That text replaces the plate field as its prefix. setText
					// first runs the upper-case watcher, and the next line then moves the cursor
					// to the end.
					BaseCB carBrand = (BaseCB) msg.obj;
					String result=carBrand.getResult().toString();
					strCarPlace=result.replace(",", "");
					et_car_add_plate.setText(strCarPlace);
					et_car_add_plate.setSelection(strCarPlace.length()) ;
					
				}
			}else if (msg.what == 6) {
				if(msg.obj!=null){
					Base carBrand = (Base) msg.obj;
					if (carBrand.getCode()>=201) {
						ToastUtil.showToast(getBaseContext(), carBrand.getMsg());
					}										
				}
			}
			
			else if (msg.what == -1) {
				if(msg.obj!=null){
					((AppException) msg.obj).makeToast(CarEditActivity.this);
					rl_car_add_submit.setEnabled(true);
				}
			}
		}
	};

	/**
	 * 按钮点击事件
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String type;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.rl_car_add_submit:
				// Plate and engine number are trimmed, but machine and SIM numbers are sent
				// exactly as typed.
				strCarNumber = et_car_add_plate.getText().toString().trim();
				strEngineNumber = et_car_add_engine.getText().toString()
						.trim();
				strMachineNumber = et_car_add_machineNumber.getText()
						.toString();
				strSimNumber = et_car_add_sim.getText().toString();
				// The displayed brand label (brand plus model text) replaces whatever the brand
				// picker put in strCarBrand, and this label is what gets sent.
				strCarBrand = tv_car_add_Brand.getText().toString();
				// Checks run in order, and the first failure shows a toast and breaks, so nothing
				// is sent.
				if (StringUtil.isEmpty(strProvince)) {
					ToastUtil.showToast(getBaseContext(), "请选择归属城市！");
					break;
				}
				if (StringUtil.isEmpty(strCarNumber)) {
					ToastUtil.showToast(getBaseContext(), "请输入车牌号！");
					et_car_add_plate.requestFocus();
					break;
				}
				// Five alternatives are accepted. "京A12345" matches the first (one CJK character,
				// one letter, five letters or digits). "京A1234" has only four trailing characters,
				// fails every alternative and is rejected.
				Pattern pattern = Pattern
						.compile("(^[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z0-9]{5}$)|(^[A-Z]{2}[A-Z0-9]{2}[A-Z0-9\u4E00-\u9FA5]{1}[A-Z0-9]{4}$)|(^[\u4e00-\u9fa5]{1}[A-Z0-9]{5}[挂学警军港澳]{1}$)|(^[A-Z]{2}[0-9]{5}$)|(^(08|38){1}[A-Z0-9]{4}[A-Z0-9挂学警军港澳]{1}$)");
				Matcher matcher = pattern.matcher(strCarNumber);
				if (matcher.matches() == false) {
					ToastUtil.showToast(getBaseContext(), "请输入正确的车牌号！");
					break;
				}

				if (StringUtil.isEmpty(strCarBrand)) {
					ToastUtil.showToast(getBaseContext(), "请选择车型！");
					break;
				}
				
				// Only province, city and plate are Base64-encoded here, from the platform default
				// charset bytes. The other fields go out as plain text.
				final String strProvince64 = EnDeUtil.encodeBase64(strProvince
						.getBytes());
				String strCity64 = EnDeUtil
						.encodeBase64(strCity.getBytes());
				String strCarNumber64 = EnDeUtil.encodeBase64(strCarNumber
						.getBytes());
				// Disabled to stop a second submit until the handler gets reply 3, 2 or -1.
				rl_car_add_submit.setEnabled(false);
				CarAdd(strCarId, strProvince64, strCity64, strCarNumber64,
						strEngineNumber,strCarFrameNumbe,strCarBrand,strcarModel, strMachineNumber,
						strSimNumber,carZoneSeriesGuid);
				break;
			case R.id.rl_car_del_submit:
				DoDialog(strCarId);
				break;
			case R.id.rl_car_add_city:
				// Type "1" is passed to the province picker, which answers with resultCode 1.
				intent.setClass(CarEditActivity.this, MyProvinceActivity.class);
				bundle.putString("type", "1");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				break;
			case R.id.rl_car_add_type:
				intent.setClass(CarEditActivity.this, CarBrandsActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				break;
			// The scan result comes back with resultCode 2 and fills the machine-number field.
			case R.id.iv_car_add_scan:
				type="1";
				intent.setClass(CarEditActivity.this, CaptureActivity.class);
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.ll_top_back:
				finish();
				break;
			case R.id.iv_car_add_engine:
				// These tip overlays only inform, so every listener callback does nothing.
				Dialog.engineTipMask(CarEditActivity.this, new Dialog.DialogClickListener() {

					@Override
					public void confirm(String parameter, android.app.Dialog dialog) {

					}

					@Override
					public void third() {

					}

					@Override
					public void cancel() {

					}
				});
				break;
			case R.id.iv_car_add_equipment:
				Dialog.obdTipMask(CarEditActivity.this, new Dialog.DialogClickListener() {

					@Override
					public void confirm(String parameter, android.app.Dialog dialog) {

					}

					@Override
					public void third() {

					}

					@Override
					public void cancel() {

					}
				});
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The resultCode picks the source: 2 is the scanner, 1 is the city picker and 3 is the
		// brand picker.
		if (requestCode == 1) {
			if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				et_car_add_machineNumber.setText(result);
			} else if (resultCode == 1) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					strProvince = bundle.getString("province");
					strCity = bundle.getString("city");
					areaID = bundle.getString("cityid");
					tv_car_add_city.setText(strProvince + strCity);
					String strCity64;
					// 直辖市按省名查询车牌前缀
					if(strProvince.equals("北京市")||strProvince.equals("天津市")||strProvince.equals("上海市")||strProvince.equals("重庆市"))
					{
						strCity64 = EnDeUtil.encodeBase64(strProvince.getBytes());
					}else{
						 strCity64 = EnDeUtil.encodeBase64(strCity.getBytes());
					}
					
					
					// The reply (what 7) overwrites the plate field with the prefix for the chosen
					// area.
					getCarNumberLocation(strCity64);
				}
			} else if (resultCode == 3) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					carZoneSeriesGuid=bundle.getString("carZoneSeriesGuid");
					strCarBrand = bundle.getString("subName");
					strcarModel =bundle.getString("vehicleName");
					tv_car_add_Brand.setText(strCarBrand + strcarModel);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs without a loading dialog and replies with what 7 on code 200, 6 otherwise and -1 on
	 * exception.
	 */
	private void getCarNumberLocation(final String city) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// 调用车牌归属地接口
					BaseCB base = ApiUserCenter.getCarNumberLocation(appContext,
							user.getMemberGuid(), user.getToken(),city);
					if (base.getCode() == 200) {
						msg.what = 7;
						msg.obj =base;
					} else {
						msg.what = 6;
						msg.obj =base;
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before the database closes, so a reply handled after this point never
		// reaches mgr.
		destroyed = true;
		mgr.closeDB();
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
}
