/*
 * Lists the members of a group handed over by the starting activity and opens a member's profile
 * when one is tapped. The member list and group id come from the intent, and getGroupList only
 * binds that list to a GroupMemberAdapter, with no network call. A tap starts getMemberInfo, whose
 * worker thread asks the server for that member and posts a Message to handler on the main thread;
 * handler opens FriendInfoActivity on success. DoAction shares the same handler through what codes
 * 3 and 4, and both workers post -1 with an AppException.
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
import com.cynoria.chebao.adapter.GroupMemberAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.GroupInfo;
import com.cynoria.chebao.entity.Member;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity {
	private AppContext appContext; 
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	public String strNewNickname;
	private User.UserInfo CBUser;
	private ListView lv_group_member_list;
	protected Base base;
	protected List<Group.GroupModel> groupList = new ArrayList<Group.GroupModel>();
	protected GroupMemberAdapter adapter;
	private LoadingDialog loading;
	private DBManager mgr;
	/**
	 * The serialized list from the intent; it backs both the adapter and the item listener, so a
	 * tapped position picks the member that row shows.
	 */
	private List<GroupInfo.GroupDetailInfo.GroupMember> groupMemberList;
	private String mCBGroupID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_list);
		appContext = (AppContext) getApplication();
		CBUser=appContext.getLoginInfo();
		mgr=new DBManager(this);
		init();
		getGroupList();
	}

	private void init() {
		// The starting intent must carry extras with a groupMemberList entry; otherwise bundle or
		// groupMemberList is null and init throws on the next use.
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		mCBGroupID = it.getStringExtra("groupId");
		groupMemberList= (List<GroupInfo.GroupDetailInfo.GroupMember>) bundle.getSerializable("groupMemberList");
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		// The title shows the member count, so a list of three members gives 群成员(3).
		tv_top_title.setText("群成员(" + groupMemberList.size() + ")");
		tv_top_sure.setText("");
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		lv_group_member_list=(ListView)findViewById(R.id.lv_group_member_list);
		lv_group_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getMemberInfo(groupMemberList.get(position).getMemberGuid());
			}
			
		});
	}

	private class ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_top_back:// 上一步
				finish();
				break;
			}
		}
	}
	
	/**
	 * Binds the intent's member list to the list view without contacting the server; it must run
	 * after init has set groupMemberList and lv_group_member_list.
	 */
	private void getGroupList() {
		adapter = new GroupMemberAdapter(GroupMemberActivity.this,groupMemberList, lv_group_member_list);
		lv_group_member_list.setAdapter(adapter);
	}
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only getMemberInfo shows the dialog, so for DoAction results it is either null or
			// already dismissed.
			if (loading != null) {
				loading.dismiss();
			}
			// Passes the whole Member response to FriendInfoActivity as a serializable extra,
			// together with type "1".
			if (msg.what == 1 && msg.obj != null) {// 好友资料
				Member userCenter = (Member) msg.obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(GroupMemberActivity.this, FriendInfoActivity.class);
				bundle.putSerializable("Member", userCenter);
				bundle.putString("type","1");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (msg.what == 0 && msg.obj != null) {
				Member user = (Member) msg.obj;
				ToastUtil.showToast(GroupMemberActivity.this, user.getMsg());
			} else if (msg.what == 3 && msg.obj != null) {// 回复确认请求
				Base base = (Base) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				}
			} else if (msg.what == 4 && msg.obj != null) {//回复确认请求
				Base base = (Base) msg.obj;
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				}
			}else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(GroupMemberActivity.this);
			}
		}
	};
	
	
	//同意好友请求
	public void DoAction(final String receiveMemberGuid){
		// Sends the confirmation for receiveMemberGuid with the fixed arguments "同意" and "1". It
		// posts what 3 on code 200, 4 on any other code, or -1 with the AppException.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.AddFriendConfirm(appContext, CBUser.getMemberGuid(), CBUser.getToken(),receiveMemberGuid,"同意","1");
					if (base.getCode()==200) {
						msg.what = 3;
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
	 * Looks up one member by guid using the signed-in user's guid and token, with the loading
	 * dialog shown until handler answers. It posts what 1 with the response on code 200, 0 on any
	 * other code, or -1 with the AppException.
	 */
	private void getMemberInfo(final String guid) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Member userCenter = ApiUserCenter.findUserByMemberGuid(appContext,
							CBUser.getMemberGuid(), CBUser.getToken(),guid);
					if (userCenter.getCode() == 200) {
						msg.what = 1;
						msg.obj = userCenter;
					} else {
						msg.what = 0;
						msg.obj = userCenter;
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
