/*
 * Shows the cities under a province passed in the launching intent and lets the user pick one.
 * onCreate reads the extras in init, then getProvinceList fetches the list on a background thread
 * and hands the reply to a Handler that fills the ListView. A tap on a row reads that row's name
 * and either returns the choice to the caller at once (type "1") or first uploads the
 * Base64-encoded name through SaveCity, returning it only after a 200 reply. The privinces,
 * cityName and strCityID fields carry state from the list load and the tap into these later steps.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class MyCityActivity extends BaseActivity {
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private AppContext appContext;
	private LoadingDialog loading;
	private User.UserInfo user;
	protected PrivinceAdapter adapter;
	protected Base base;
	/**
	 * Area ID of the tapped row, set in the item-click listener just before RedirectCityActivity
	 * reads it.
	 */
	private String strCityID;
	private String strProvinceID;
	private String provinceName;
	public String strNewNickname;
	/**
	 * Filled only by a 200 reply; the item-click listener indexes it by row position, so it must
	 * stay the same list the adapter was built from.
	 */
	protected List<Privince.PrivinceModel> privinces;
	private ListView lvMyCity;
	private String cityName;
	/**
	 * Taken from the "type" extra; "1" means the choice is returned without saving it to the
	 * server.
	 */
	private String strType ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_city);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		init();
		// Must run after init, which sets strProvinceID from the launching intent's extras; that
		// ID is sent as the parent whose cities are listed.
		getProvinceList(strProvinceID,"2");
	}

	private void init() {
		Intent intent= getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with provinceID, provinceName and type set.
		strProvinceID = bundle.getString("provinceID");
		provinceName = bundle.getString("provinceName");
		strType = bundle.getString("type");
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("选择地区");
		tv_top_sure.setText("");
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		lvMyCity = (ListView) findViewById(R.id.lv_mycity);
		lvMyCity.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes privinces directly, which lines up with the rows because the
				// adapter was built from this same list.
				strCityID = privinces.get(position).getAreaID();
				RedirectCityActivity(v);
			}});
	}
	

	private void RedirectCityActivity(View v){
		Intent intent = new Intent();
		try {
			// The city name is read from the tapped row's view, so it is whatever the adapter
			// bound into tv_myprovince_name rather than a model field.
			TextView tvName = (TextView)v.findViewById(R.id.tv_myprovince_name);
			cityName = tvName.getText().toString();
			String strAreas = strProvinceID +","+strCityID;
			DebugLog.e(strAreas);
			// With type "1" the pick goes back with result code 1 and no server call; any other
			// value saves it first through SaveCity.
			if (strType.equals("1")){
				Intent i = new Intent();
				i.putExtra("province", provinceName);
				i.putExtra("city", cityName);
				i.putExtra("cityid", strCityID);
				this.setResult(1, i);
				this.finish();
				}
			else{
				// getBytes uses the platform default charset; the Base64 text is what SaveCity
				// sends as the user's new city.
				String cityBase64 = EnDeUtil.encodeBase64(cityName.getBytes());
				SaveCity(cityBase64);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_top_back:
				MyCityActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * Shows a loading dialog, calls the city-list API off the main thread and posts what 1 (code
	 * 200), 0 (other code) or -1 (AppException) to a Handler built here, which dismisses the
	 * dialog and updates the UI.
	 */
	private void getProvinceList(final String parentID,final String strType) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		// Created on the calling main thread, so handleMessage runs there and may touch the
		// ListView and toasts.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				if (msg.what == 1) {
					Privince cityList = ((Privince) msg.obj);
					privinces = cityList.areaList;
					// An empty list shows a toast and leaves the ListView without an adapter.
					if (privinces.size()>0) {
						adapter = new PrivinceAdapter(getApplicationContext(), privinces,lvMyCity);
						lvMyCity.setAdapter(adapter);
					} else {
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				}else if (msg.what == 0&&msg.obj != null) {
					Privince cityList = ((Privince) msg.obj);
					// Codes of 101 and above show the server message; code 300 also logs the user
					// out through UIHelper.TimeoutLogout.
					if (cityList.getCode() >= 101) {
						ToastUtil.showToast(getBaseContext(), cityList.getMsg());
						if (cityList.getCode() == 300) {
							UIHelper.TimeoutLogout(MyCityActivity.this);
						}
					}
				}else if(msg.what==-1&&msg.obj != null){
                	((AppException) msg.obj).makeToast(MyCityActivity.this);
				}
			}
			
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// user comes from getLoginInfo in onCreate; its GUID and token are sent with
					// the parent ID.
					Privince cityList = ApiUserCenter.getCityList(appContext, user.getMemberGuid(), user.getToken(), parentID);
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
	/**
	 * Uses the same thread-plus-Handler pattern as getProvinceList; only a 200 reply sets the
	 * result and finishes, giving the caller the same province, city and cityid extras as the type
	 * "1" path.
	 */
	private void  SaveCity(final String strAreas){
		loading = new LoadingDialog(this);
		loading.setLoadText("正在修改");
		loading.show();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				if (msg.what == 1) {
					Base base = ((Base) msg.obj);
					if (base.getCode() == 200) {
						Intent i = new Intent();
						i.putExtra("province", provinceName);
						i.putExtra("city", cityName);
						i.putExtra("cityid", strCityID);
						MyCityActivity.this.setResult(1, i);
						ToastUtil.showToast(getBaseContext(),base.getMsg());
						MyCityActivity.this.finish();
					} 
				}else if (msg.what == 0&&msg.obj != null) {
					base = ((Base) msg.obj);
					if (base.getCode() >= 101) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
						if (base.getCode() == 300) {
							UIHelper.TimeoutLogout(MyCityActivity.this);
						}
					}
				}else{
                	((AppException) msg.obj).makeToast(MyCityActivity.this);
				}
			}
			
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.modifyUserCity(appContext, user.getMemberGuid(), user.getToken(), strAreas);
					// The reply is attached in both branches so the handler can read its code and
					// message either way.
					if (base.getCode() == 200) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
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

}
