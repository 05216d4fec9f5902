/*
 * Lets the user edit one friend's remark name. The current remark from the intent is put in the
 * text box, and the save button checks its length before sending it to the server on a background
 * thread. The handler built in saveFriendRemark receives the reply on the main thread and
 * re-enables the button. On success it writes the new remark to the local database and returns it
 * to the caller with result code 2.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;

/**
 * 修改/设置备注名
 * 
 */
public class FriendRemarkActivity extends BaseActivity {

	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private ClearEditText et_my_nickname;
	private AppContext appContext;
	private User.UserInfo user;
	private String friendGuid;
	private String friendRemark;
	public String strNewFriendRemark;
	private DBManager mgr;
	private LoadingDialog loading;
	protected Base base;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_remark);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		// Closed only after a successful save, just before the screen finishes.
		mgr = new DBManager(this);
		init();
	}

	private void init() {
		friendGuid = getIntent().getStringExtra("friendGuid");
		friendRemark = getIntent().getStringExtra("friendRemark");
		// 全局变量
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

		// 设置文字
		tv_top_title.setText("设置备注名称");
		tv_top_sure.setText("保存");
		tv_top_sure.setVisibility(View.VISIBLE);

		et_my_nickname = (ClearEditText) findViewById(R.id.et_my_nickname);

		ButtonListener buttonListener = new ButtonListener();

		// 监听器
		ll_top_back.setOnClickListener(buttonListener);
		// The save listener is set on the layout rather than the text view, which is why
		// ButtonListener matches ll_top_sure.
		ll_top_sure.setOnClickListener(buttonListener);
		// 设置默认的备注名称
		et_my_nickname.setText(friendRemark);
		// The "friendRemark" extra must be present, since its length is read here.
		et_my_nickname.setSelection(friendRemark.length()); // 光标移到文字最后

	}

	// 按钮点击事件
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_sure:
				strNewFriendRemark = et_my_nickname.getText().toString();
				// 校验备注名称
				if (strNewFriendRemark.equals("")) {
					ToastUtil.showToast(FriendRemarkActivity.this, "请输入备注！");
					et_my_nickname.requestFocus();
				} else {
					// 判断长度
					int strLength = 0;
					try {
						// GB2312 counts a Chinese character as two bytes and an ASCII character as
						// one. So two Chinese characters (4 bytes) pass, while "abc" (3) or eleven
						// ASCII letters (11) fail. If the charset is missing, strLength stays 0
						// and the check fails.
						strLength = strNewFriendRemark.getBytes("GB2312").length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (strLength < 4 || strLength > 10) {
						ToastUtil.showToast(FriendRemarkActivity.this, "请设置4到10个字符的备注！");
						et_my_nickname.requestFocus();
					} else {
						// 防止重复提交
						ll_top_sure.setEnabled(false);
						// 修改好友备注
						saveFriendRemark(friendGuid, strNewFriendRemark);
					}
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

	private void saveFriendRemark(final String friendMemberGuid,
			final String friendRemark) {

		loading = new LoadingDialog(this);
		loading.setLoadText("正在修改");
		loading.show();
		// Built here on the main thread during the click, so replies are handled there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null)
					loading.dismiss();
				// Re-enabled on every reply, so a failed save can be retried.
				ll_top_sure.setEnabled(true); // 修改按钮状态
				if (msg.what == 1) {
					base = (Base) msg.obj;
					if (base.getCode() == 200) {
						Friend.FriendModel friendModel = new Friend.FriendModel();
						friendModel.setFriendRemark(strNewFriendRemark);
						// The model carries only the new remark; the row to update is chosen by
						// the friend's GUID and the current user's GUID.
						mgr.updateFriendsRemark(friendModel, friendGuid,
								user.getMemberGuid());
						mgr.closeDB();
						Intent intent = new Intent();
						intent.putExtra("friendRemark", strNewFriendRemark);
						// Callers read the new remark from the "friendRemark" extra under result
						// code 2.
						setResult(2, intent);
						finish();
						ToastUtil.showToast(getBaseContext(),
								base.getMsg());
					}
				} else if (msg.what == 0 && msg.obj != null) {
					base = (Base) msg.obj;
					if (base.getCode() >= 201) {
						ToastUtil.showToast(FriendRemarkActivity.this,
								base.getMsg());
					}
				} else {
					((AppException) msg.obj)
							.makeToast(FriendRemarkActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.modifyFriendRemark(appContext,
							user.getMemberGuid(), user.getToken(),
							friendMemberGuid, friendRemark);
					// Posts 1 for success, 0 for any other server code and -1 for an AppException.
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

}
