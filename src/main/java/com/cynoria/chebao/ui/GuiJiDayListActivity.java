/*
 * Shows the trips of one vehicle on one day. init reads the vehicle ID, plate and day passed in by
 * the caller and wires the views, then GetBusPeriodDay loads that day's records on a worker
 * thread. The worker posts a Message whose what is 1, 0 or -1 to handler, which runs on the main
 * thread, closes the loading dialog and either binds the records to a GuiJiDayAdapter or shows a
 * toast. The sort row reverses the same list the adapter holds, and tapping a row opens
 * BusMapHistoryActivity with that row's index.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.GuiJiDayAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.GuiJiDay;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.Collections;
import java.util.List;

public class GuiJiDayListActivity extends BaseActivity {

	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private ListView lv_guiji_day_list;
	private LinearLayout ll_histroy_sort;
	private CheckBox checkbox_history_list;
	private TextView tv_histroy_sort;

	/**
	 * False while the list is in its loaded order and the down arrow is shown; each tap on the
	 * sort row flips it.
	 */
	public boolean sort;
	public String strNewNickname; // 新昵称

	private String BusInfoStr;
	private String CarNumber;
	private String strDay;

	/**
	 * Null until the first successful load; the adapter is built on this same list object, so
	 * reversing it in place reorders the rows.
	 */
	protected List<GuiJiDay.GuiJiDayModel> GuiJiList;
	protected Base base;
	protected GuiJiDayAdapter adapter;

	private User.UserInfo user;
	private AppContext appContext;
	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guiji_day_list);

		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();

		// init must run first because it fills BusInfoStr and strDay, which the request below
		// uses.
		init();

		GetBusPeriodDay(BusInfoStr, strDay);
	}

	private void init() {
		// 获取上个页面传来的值
		BusInfoStr = getIntent().getStringExtra("BusID");
		CarNumber = getIntent().getStringExtra("CarNumber");
		strDay = getIntent().getStringExtra("strDay");

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

		tv_top_title.setText("行车轨迹（" + strDay + "）");
		tv_top_sure.setText("");

		checkbox_history_list = (CheckBox) findViewById(R.id.checkbox_history_list);
		ll_histroy_sort = (LinearLayout) findViewById(R.id.ll_histroy_sort);
		tv_histroy_sort = (TextView) findViewById(R.id.tv_histroy_sort);

		Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the arrow is sized
		// to 10 by 30 pixels here and again on each toggle.
		drawable.setBounds(0, 0, 10, 30);
		tv_histroy_sort.setCompoundDrawables(null, null, drawable, null);
		tv_histroy_sort.setCompoundDrawablePadding(10);

		ButtonListener buttonListener = new ButtonListener();

		ll_top_back.setOnClickListener(buttonListener);

		lv_guiji_day_list = (ListView) findViewById(R.id.lv_guiji_day_list);
		lv_guiji_day_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// The target index comes from the number printed in the row, not from
						// position: a row showing 3 sends TargetIndex "2", passed as a string.
						TextView tv_history_number = (TextView) v
								.findViewById(R.id.tv_history_number);
						String num = tv_history_number.getText().toString();
						int iNum = Integer.parseInt(num) - 1;
						Intent intent = new Intent();
						intent.putExtra("BusID", BusInfoStr);
						intent.putExtra("CarNumber", CarNumber);
						intent.putExtra("strDay", strDay);
						intent.putExtra("TargetIndex", iNum + "");
						intent.setClass(GuiJiDayListActivity.this,
								BusMapHistoryActivity.class);
						startActivity(intent);
					}
				});

		ll_histroy_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 列表尚未加载成功时无可排序内容
				if (GuiJiList == null || adapter == null) {
					return;
				}
				// Both branches reverse the list, flip sort and refresh the adapter; they differ
				// only in the arrow, which points up after an odd number of taps and down after an
				// even number.
				if (!sort) {
					Collections.reverse(GuiJiList);
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_top);
					drawable.setBounds(0, 0, 10, 30);
					tv_histroy_sort.setCompoundDrawables(null, null, drawable,
							null);
					tv_histroy_sort.setCompoundDrawablePadding(10);
					sort = !sort ? true : false;
					adapter.notifyDataSetChanged();
				} else {
					Collections.reverse(GuiJiList);
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_down);
					drawable.setBounds(0, 0, 10, 30);
					tv_histroy_sort.setCompoundDrawables(null, null, drawable,
							null);
					tv_histroy_sort.setCompoundDrawablePadding(10);
					sort = !sort ? true : false;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Built on the main thread while the activity is constructed, so handleMessage runs there and
	 * may touch views.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Dismissed before any branch so the dialog closes on every outcome.
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 1) {
				GuiJiDay guijiList = (GuiJiDay) msg.obj;
				GuiJiList = guijiList.result;

				adapter = new GuiJiDayAdapter(GuiJiDayListActivity.this,
						GuiJiList, lv_guiji_day_list);
				lv_guiji_day_list.setAdapter(adapter);
			} else if (msg.what == 0 && msg.obj != null) {
				GuiJiDay guiJiDay = (GuiJiDay) msg.obj;

				// Codes 201 and above show the server's message; any other code that is not 200
				// ends with no feedback.
				if (guiJiDay.getCode() >= 201) {
					ToastUtil.showToast(GuiJiDayListActivity.this
							.getBaseContext(), guiJiDay.getMsg());
				}

			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(GuiJiDayListActivity.this);
			}
		}
	};

	private void GetBusPeriodDay(String BusInfoStr, String TargetTime) {

		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		// The request runs off the main thread, and every outcome, including an AppException,
		// reaches handler through the single sendMessage at the end.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					GuiJiDay guijiList = ApiUserCenter.GetBusPeriodDay(
							appContext, user.getMemberGuid(), user.getToken(),
							BusInfoStr, TargetTime);

					// Code 200 is sent as what 1; any other code still carries the response as
					// what 0 so its message can be shown; a thrown AppException becomes what -1.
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

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps it from outliving the activity if the activity is
		// destroyed before the response arrives.
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
		super.onDestroy();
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
