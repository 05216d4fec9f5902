/*
 * Lets the signed-in user name and create a chat group, then opens the chat screen for it. The
 * click listener checks the name, disables the create button and calls saveNickname. Its worker
 * thread calls the server and posts a Message to handler, which runs on the main thread,
 * re-enables the button and branches on msg.what. On success handler starts a second worker,
 * getGroupList, to refresh the locally stored group list, creates the messaging conversation and
 * opens ChatActivity before finishing. Both workers share the what codes: 1 and 0 for the create
 * result, 3 and 2 for the list result, -1 for an AppException.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.GroupAdd;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

import io.jchat.android.activity.ChatActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GroupAddActivity extends BaseActivity {
	private AppContext appContext; 
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private String strNickname;
	private User.UserInfo user;
	private ClearEditText et_group_name;
	/**
	 * Holds the last create response so handler can read its code, message and group ids.
	 */
	protected GroupAdd base;
	/**
	 * Set from the edit text on each create tap; the worker request and the intent extras both
	 * read it, so it must be set before saveNickname runs.
	 */
	public String strGroupName;

	private String strActivity;
	private LoadingDialog loading;
	protected DBManager mgr;
	/**
	 * Filled by handler when the refreshed list (what 3) arrives, then written row by row into the
	 * local database.
	 */
	protected List<Group.GroupModel> groupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_add);
		appContext = (AppContext) getApplication();
		user=appContext.getLoginInfo();
		init();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("创建群聊");
		tv_top_sure.setText("创建");
		tv_top_sure.setVisibility(View.VISIBLE);
		et_group_name = (ClearEditText) findViewById(R.id.et_group_name);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);
	}

	private class ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:// 上一步
				finish();
				break;
			case R.id.ll_top_sure:// 保存
				strGroupName = et_group_name.getText().toString();
				int nLen = 0;
				if (strGroupName.equals("")) {
					ToastUtil.showToast(GroupAddActivity.this, "请输入群组名称！");
					et_group_name.requestFocus();
					return;
				}
				// The length limit counts GB2312 bytes: each Chinese character takes two and each
				// ASCII character one. For example "ab" is 2 bytes and rejected, two Chinese
				// characters are 4 and accepted, six are 12 and rejected. If the encoding were
				// unsupported, nLen would stay 0 and the name would fail as too short.
				try {
					nLen = strGroupName.getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (nLen < 4 || nLen > 10) {
					ToastUtil.showToast(GroupAddActivity.this,
							"请设置4到10个字符的群组名称！");
					et_group_name.requestFocus();
					return;
				}
				// Disabled so repeated taps cannot start a second create request; handler
				// re-enables it for every message it receives, success or not.
				ll_top_sure.setEnabled(false);
				saveNickname(strGroupName);
				break;
			}
		}
	}

	/**
	 * Shows a loading dialog, then calls createUserGroup off the main thread and reports back
	 * through handler. It posts what 1 with the response on code 200, 0 with the response on any
	 * other code, or -1 with the AppException. The request sends the strGroupName field, which the
	 * click handler sets just before calling this.
	 */
	private void saveNickname(final String strN) {
		loading = new LoadingDialog(GroupAddActivity.this);
		loading.setLoadText("正在创建");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					GroupAdd base = ApiUserCenter.createUserGroup(appContext,
							user.getMemberGuid(), user.getToken(), user.getMemberGuid(),
							strGroupName);
					if (base.getCode() == 200) {
						msg.what = 1;
						msg.obj = base;
					} else {
						msg.what = 0;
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
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch the dialog, button and toasts.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, including list-refresh messages that can arrive after a
			// create has already finished the activity.
			if (loading != null) {
				loading.dismiss();
			}
			ll_top_sure.setEnabled(true);
			final int what = msg.what;
			if (what == 1) {
				base = (GroupAdd) msg.obj;
				if (base.getCode() == 200) {
					// Starts the background refresh; its result comes back later to this same
					// handler as what 3, 2 or -1.
					getGroupList();
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					GroupAdd.GroupAddModel groupAdd=base.groupGuid;
					// The server returns the group's messaging id as a string; Long.parseLong
					// throws on a non-numeric value, so it must be all digits.
					long gid=Long.parseLong(groupAdd.getGID());
					Conversation.createGroupConversation(gid);
					Intent intent = new Intent();
					intent.putExtra("isGroup", true);
					intent.putExtra("fromGroup", true);
					// A group that was just created is opened with a member count of 1.
					intent.putExtra("membersCount", 1);
					intent.putExtra("groupId",gid);
					intent.putExtra("targetId", String.valueOf(gid));
					intent.putExtra("cbgroupId", groupAdd.getGroupGuid());
					intent.putExtra("groupName", strGroupName);
					intent.setClass(GroupAddActivity.this,ChatActivity.class);
					startActivity(intent);
					finish();
				}
			} else if(what == 0 && msg.obj != null){
				base = (GroupAdd) msg.obj;
				if (base.getCode() >= 201) {
					ToastUtil.showToast(GroupAddActivity.this, base.getMsg());
				}
			}else if (what == 3) {// 群聊列表
				Group group = (Group) msg.obj;
				groupList = group.groupList;
				mgr = new DBManager(GroupAddActivity.this);
				// Deletes this user's cached rows in the groups table before inserting the fresh
				// list, tagging each row with the user's member guid.
				mgr.clearData("groups", user.getMemberGuid());
				for (int i = 0; i < groupList.size(); i++) {
					Group.GroupModel groupM = groupList.get(i);
					groupM.setMemberGuid(user.getMemberGuid());
					mgr.addGroup(groupM);
				}
			} else if (what == 2 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				}
			}else {
				((AppException) msg.obj).makeToast(GroupAddActivity.this);
			}
		}
	};

	/**
	 * Fetches the user's groups in the background. It posts what 3 on code 200, 2 on any other
	 * code, or -1 with the AppException.
	 */
	private void getGroupList() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Group groupList = ApiUserCenter.getGroupList(appContext,
							user.getMemberGuid(),user.getToken());
					if (groupList.getCode()==200) {
						msg.what = 3;
						msg.obj = groupList;
					} else {
						msg.what = 2;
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
}
