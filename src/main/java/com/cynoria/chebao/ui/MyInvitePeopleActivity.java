/*
 * Lists the people the logged-in user has invited. onCreate builds the views and calls
 * getMyInviterPeople, which shows a loading dialog and fetches the list on a background thread;
 * the handler field dismisses the dialog and, on a 200 reply, binds the list to the ListView and
 * puts its size in the title. Other replies with code 201 or above show the server message, and an
 * AppException shows its own toast.
 */
package com.cynoria.chebao.ui;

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
import com.cynoria.chebao.adapter.InvitePeopleAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.InvitePeople;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyInvitePeopleActivity extends BaseActivity {
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private AppContext appContext;
	private LoadingDialog loading;
	private User.UserInfo user;
	protected InvitePeopleAdapter adapter;
	protected Base base;
	private String strCityID;
	private String strProvinceID;
	private String provinceName;
	public String strNewNickname;
	/**
	 * Starts empty and is replaced, not appended to, by each successful reply.
	 */
	protected List<InvitePeople.InvitePeopleModel> InvitePeopleList = new ArrayList<InvitePeople.InvitePeopleModel>();
	private ListView lv_invite_people_list;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invite_people);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		init();
		getMyInviterPeople();
	}

	private void init() {
		
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("我已推荐的人");
		tv_top_sure.setText("");
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		lv_invite_people_list = (ListView) findViewById(R.id.lv_invite_people_list);
		lv_invite_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			}});
	}

	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_top_back:
				MyInvitePeopleActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Built during construction on the main thread, so the list and title updates in handleMessage
	 * run there.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed first for every message kind, so it closes on errors as well
			// as on success.
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 1) {
				InvitePeople invitePeople = ((InvitePeople) msg.obj);
				InvitePeopleList = invitePeople.result;
					adapter = new InvitePeopleAdapter(MyInvitePeopleActivity.this, InvitePeopleList,lv_invite_people_list);
					lv_invite_people_list.setAdapter(adapter);
					
					// For a reply with 3 people the title becomes the base title followed by (3).
					tv_top_title.setText("我已推荐的人("+InvitePeopleList.size()+")");
			}else if (msg.what == 0&&msg.obj != null) {
				InvitePeople invitePeople = ((InvitePeople) msg.obj);
				// Non-200 codes below 201 reach this branch but show nothing.
				if (invitePeople.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), invitePeople.getMsg());
					}
			}else if (msg.what==-1&&msg.obj != null) {
				((AppException) msg.obj).makeToast(MyInvitePeopleActivity.this);
			}
		}
		
	};
	
	/**
	 * Must run after init, since the handler writes into lv_invite_people_list and tv_top_title.
	 */
	private void getMyInviterPeople() {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					InvitePeople invitePeople = ApiUserCenter.getMyInviterPeople(appContext, user.getMemberGuid(), user.getToken());
					// Only code 200 leads to binding the list; every other code goes to the
					// message branch of the handler.
					if (invitePeople.getCode() == 200) {
						msg.what = 1;
						msg.obj = invitePeople;
					} else {
						msg.what = 0;
						msg.obj = invitePeople;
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
