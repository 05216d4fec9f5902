/*
 * Shows the signed-in user's chat groups from the server and opens a group chat when one is
 * tapped. onCreate builds the views, then getGroupList shows a loading dialog and fetches the list
 * on a worker thread, which posts a Message to handler on the main thread. handler replaces
 * groupList with the result, caches it in the local database and binds a GroupAdapter to the list
 * view. The item listener reads the same groupList, so a tapped position maps to the row the
 * adapter drew. DoAction reports through the same handler with its own what codes, 3 and 4.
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

import cn.jpush.im.android.api.model.Conversation;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.GroupAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import io.jchat.android.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity {
	private AppContext appContext; 
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	public String strNewNickname;
	private User.UserInfo user;
	private ListView lv_group_list;
	protected Base base;
	/**
	 * Starts empty, and no adapter is set until the first list arrives, so no item can be tapped
	 * before then; handler swaps in the server's list.
	 */
	protected List<Group.GroupModel> groupList = new ArrayList<Group.GroupModel>();
	protected GroupAdapter adapter;
	private LoadingDialog loading;
	private DBManager mgr;
	
	private String provinceName, cityName, strProvinceID, strCityID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		appContext = (AppContext) getApplication();
		user=appContext.getLoginInfo();
		mgr=new DBManager(this);
		init();
		getGroupList();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("群聊列表");
		tv_top_sure.setText("");
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		lv_group_list=(ListView)findViewById(R.id.lv_group_list);
		lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both values arrive as strings: gid must parse as a long and memberNum as an int,
				// or the tap throws a NumberFormatException.
				long gid=Long.parseLong(groupList.get(position).getGid());
				int memberNum=Integer.parseInt(groupList.get(position).getMemberNum());
				String groupName = groupList.get(position).getGroupName();
				String cbGroupGuid = groupList.get(position).getGuid();
				// Creates the messaging conversation for the group id before ChatActivity is
				// opened with it; targetId carries the same id as text.
				Conversation.createGroupConversation(gid);
				Intent intent = new Intent();
				intent.putExtra("isGroup", true);
				intent.putExtra("fromGroup", true);
				intent.putExtra("membersCount", memberNum);
				intent.putExtra("groupId", gid);
				intent.putExtra("groupName",groupName);
				intent.putExtra("cbgroupId", cbGroupGuid);
				intent.putExtra("targetId", String.valueOf(gid));
				intent.setClass(GroupListActivity.this,
						ChatActivity.class);
				startActivity(intent);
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
	 * Posts what 1 with the list on code 200, 0 with the response on any other code, or -1 with
	 * the AppException.
	 */
	private void getGroupList() {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Group groupList = ApiUserCenter.getGroupList(appContext,
							user.getMemberGuid(),user.getToken());
					if (groupList.getCode()==200) {
						msg.what = 1;
						msg.obj = groupList;
					} else {
						msg.what = 0;
						msg.obj = groupList;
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
	
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog, though only getGroupList shows one.
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 1) {// 群聊列表
				Group group = (Group) msg.obj;
				groupList = group.groupList;
				// The cache is replaced only when the server returns at least one group; an empty
				// list keeps the old rows and shows a no-data toast instead.
				if (groupList.size() > 0) {// 判断列表数目
					mgr = new DBManager(GroupListActivity.this);
					// Clears this user's rows in the groups table, then re-adds each group tagged
					// with the user's member guid.
					mgr.clearData("groups", user.getMemberGuid());
					for (int i = 0; i < groupList.size(); i++) {
						Group.GroupModel groupM = groupList.get(i);
						groupM.setMemberGuid(user.getMemberGuid());
						mgr.addGroup(groupM);
					}
				} else {
					ToastUtil.showToast(getBaseContext(), "暂无数据");
				}
				// The adapter is rebuilt on every successful load, empty or not, so the view
				// always shows the latest response.
				adapter = new GroupAdapter(GroupListActivity.this,groupList, lv_group_list);
				lv_group_list.setAdapter(adapter);
			} else if(msg.what == 0 && msg.obj != null){
				Group group = (Group) msg.obj;
				if (group.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), group.getMsg());
				}
			}else if (msg.what == 3 && msg.obj != null) {// 回复确认请求
				Base base = (Base) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				}
			} else if (msg.what == 4 && msg.obj != null) {//回复确认请求
				Base base = (Base) msg.obj;
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				}
			}  else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(GroupListActivity.this);
			}
		}
	};
	
	
	//同意好友请求
	public void DoAction(final String receiveMemberGuid){
		// Sends the confirmation for receiveMemberGuid with the fixed arguments "同意" and "1".
		// handler shows the server message as what 3 for code 200 or as what 4 for codes 201 and
		// above, and an AppException arrives as -1.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.AddFriendConfirm(appContext, user.getMemberGuid(), user.getToken(),receiveMemberGuid,"同意","1");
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
}
