/*
 * Lists the days on which one vehicle has trips and opens a day's detail on tap. init reads the
 * vehicle ID and plate from the launching intent, then getGuiJiList fetches the days on a worker
 * thread and hands the result to handler on the main thread. handler closes the loading dialog and
 * binds a GuiJiAdapter or shows a toast. Tapping a row passes the ID, plate and that row's day to
 * GuiJiDayListActivity.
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
import com.cynoria.chebao.adapter.GuiJiAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.GuiJi;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GuiJiListActivity extends BaseActivity {

	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private ListView lv_guiji_list;

	public String strNewNickname; // 新昵称
	private String provinceName;
	private String cityName;
	private String strProvinceID;
	private String strCityID;
	private String CarNumber;

	/**
	 * Starts empty and is replaced by the server's list on success; item clicks index into
	 * whichever list is current.
	 */
	protected List<GuiJi.GuiJiModel> GuiJiList = new ArrayList<GuiJi.GuiJiModel>();
	protected Base base;
	protected GuiJiAdapter adapter;

	/**
	 * This initial value is overwritten by the BusID extra in init, which runs before the request
	 * is sent.
	 */
	private String BusInfoStr = "884054018";
	private User.UserInfo user;
	private AppContext appContext;
	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guiji_list);

		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();

		init();

		// Must follow init, which sets BusInfoStr from the intent.
		getGuiJiList(BusInfoStr);
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps it from outliving the activity if the response has not
		// arrived yet.
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
		super.onDestroy();
	}

	private void init() {
		// 获取上个页面传来的值
		BusInfoStr = getIntent().getStringExtra("BusID");
		CarNumber = getIntent().getStringExtra("CarNumber");
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText(CarNumber);
		tv_top_sure.setText("");

		ButtonListener buttonListener = new ButtonListener();

		ll_top_back.setOnClickListener(buttonListener);

		lv_guiji_list = (ListView) findViewById(R.id.lv_guiji_list);
		lv_guiji_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The day is read from the list by position, so the rows must stay in the
						// list's order.
						String strDay = GuiJiList.get(position).getDay();
						Intent intent = new Intent();
						intent.putExtra("BusID", BusInfoStr);
						intent.putExtra("CarNumber", CarNumber);
						intent.putExtra("strDay", strDay);
						intent.setClass(GuiJiListActivity.this,
								GuiJiDayListActivity.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * Built on the main thread, so handleMessage runs there; it dismisses the dialog first so it
	 * closes on every outcome.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 1) {
				GuiJi guijiList = (GuiJi) msg.obj;
				GuiJiList = guijiList.result;

				adapter = new GuiJiAdapter(GuiJiListActivity.this,GuiJiList, lv_guiji_list);
				lv_guiji_list.setAdapter(adapter);
				
			} else if (msg.what == 0 && msg.obj != null) {
				GuiJi guijiList = (GuiJi) msg.obj;

				// Codes 201 and above show the server's message; any other code that is not 200
				// ends with no feedback.
				if (guijiList.getCode() >= 201) {
					ToastUtil.showToast(GuiJiListActivity.this.getBaseContext(), guijiList.getMsg());
				}

			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(GuiJiListActivity.this);
			}
		}
	};

	private void getGuiJiList(String BusInfoStr) {

		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					GuiJi guijiList = ApiUserCenter.GetBusPeriod(appContext,
							user.getMemberGuid(), user.getToken(), BusInfoStr);

					// Code 200 is sent as what 1; any other code still carries the response as
					// what 0; an AppException is sent as what -1.
					if (guijiList.getCode() == 200) {
						msg.what = 1;
						msg.obj = guijiList;

					} else {
						msg.what = 0;

						msg.obj = guijiList;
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

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_top_back:
				finish();
				break;
			}
		}
	}

}
