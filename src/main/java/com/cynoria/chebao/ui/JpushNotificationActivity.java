/*
 * Lists the push message records stored locally for the logged-in member. onCreate opens a
 * DBManager, and getNotificationList shows a loading dialog and queries it on a worker thread. The
 * worker posts the list or the exception to a main-thread Handler, which dismisses the dialog and
 * either binds the list to a NotificationAdapter or shows an error toast. The database is closed
 * in onDestroy.
 */
package com.cynoria.chebao.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.NotificationAdapter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.JpushMessage;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class JpushNotificationActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	protected NotificationAdapter adapter;
	/**
	 * Replaced by the query result; stays empty until the worker finishes.
	 */
	protected List<JpushMessage> authenticationList = new ArrayList<JpushMessage>();
	protected Base base;
	public String strNewNickname;
	private User.UserInfo user;
	private ListView lv_notification;
	private AppContext appContext;
	private LoadingDialog loading;
	private DBManager mgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpush_notification);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		// Created before getNotificationList runs, since the worker thread reads from it.
		mgr = new DBManager(this);
		init();
		getNotificationList();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("推送记录");
		tv_top_sure.setText("");

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);

		lv_notification = (ListView) findViewById(R.id.lv_notification);

	}

	private void getNotificationList() {
		loading = new LoadingDialog(JpushNotificationActivity.this);
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {

			public void run() {
				Message msg = new Message();
				try {
					// Queried by the member guid, so only that member's records are listed.
					authenticationList = mgr.getJpushMessageList(user
							.getMemberGuid());
					msg.what = 1;
					msg.obj = authenticationList;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Dismissed for every message kind, before the result is examined.
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 1) {
				authenticationList = (ArrayList<JpushMessage>) msg.obj;
				// An empty list still gets an adapter after the toast, so any previously bound
				// list is replaced.
				if (authenticationList.size() == 0) {
					ToastUtil.showToast(getBaseContext(), "暂无数据");
				}
				adapter = new NotificationAdapter(JpushNotificationActivity.this, authenticationList, lv_notification);
				lv_notification.setAdapter(adapter);
			} else if (msg.what == -1 && msg.obj instanceof AppException) {
				((AppException) msg.obj).makeToast(JpushNotificationActivity.this);
			} else if (msg.what == -1) {
				// Exceptions other than AppException have no toast of their own, so a generic
				// failure text is shown.
				ToastUtil.showToast(getBaseContext(), "加载失败");
			}
		}
	};

	private class ButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// The database manager is closed before the superclass teardown runs.
		mgr.closeDB();
		super.onDestroy();
	}
}
