/*
 * Lets the logged-in user change their nickname: the field is prefilled from the caller's
 * "nickname" extra, a save tap checks the length and Base64-encodes the text, and saveNickname
 * sends it from a worker thread. The reply reaches a Handler on the UI thread, which stores the
 * new nickname in the app context and closes the screen in a way chosen by the "Activity" extra.
 * strNewNickname is set at the tap and read later by that Handler, so it must keep the submitted
 * value until the reply arrives.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.EnDeUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;

/**
 * 修改昵称Activity页面
 *
 */
public class MyNicknameActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;

	private RelativeLayout rl_my_nickname_save;

	private LoadingDialog loading;
	private AppContext appContext;
	private User.UserInfo user;

	private String strNickname, strActivity;
	public String strNewNickname;

	private ClearEditText et_my_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_nickname);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		init();
	}

	private void init() {
		strActivity = getIntent().getStringExtra("Activity");
		strNickname = getIntent().getStringExtra("nickname");
		// The placeholder label for an unset nickname is cleared, so the user starts from an empty
		// field instead of editing the label.
		if ("未设置".equals(strNickname))
			strNickname = "";

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("修改昵称");
		tv_top_sure.setText("保存");
		tv_top_sure.setVisibility(View.VISIBLE);
		rl_my_nickname_save = (RelativeLayout) findViewById(R.id.rl_my_nickname_save);

		et_my_nickname = (ClearEditText) findViewById(R.id.et_my_nickname);

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);
		rl_my_nickname_save.setOnClickListener(buttonListener);

		et_my_nickname.setText(strNickname);
		et_my_nickname.setSelection(strNickname.length());

	}

	private class ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			// The top-bar save and the bottom save row run the same validation and upload.
			case R.id.ll_top_sure:
			case R.id.rl_my_nickname_save:
				strNewNickname = et_my_nickname.getText().toString();
				if (strNewNickname.equals("")) {
					ToastUtil.showToast(MyNicknameActivity.this, "请输入昵称！");
					et_my_nickname.requestFocus();
				} else {
					int length = 0;
					try {
						// Length is counted in GB2312 bytes, where a Chinese character takes two
						// and an ASCII letter one: two Chinese characters give 4 and pass, one
						// gives 2 and fails, eleven letters give 11 and fail. If the charset is
						// unsupported, length stays 0 and the range check rejects the input.
						length = strNewNickname.getBytes("GB2312").length; // 字节数
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (length < 4 || length > 10) {
						ToastUtil.showToast(MyNicknameActivity.this,
								"请设置4到10个字符的昵称！");
						et_my_nickname.requestFocus();
					} else {
						// The save row stays disabled until the Handler answers, so repeated taps
						// on it can't start a second request.
						rl_my_nickname_save.setEnabled(false);
						String strNickname64 = EnDeUtil.encodeBase64(strNewNickname
								.getBytes());
						saveNickname(strNickname64);
					}
				}
				break;
			case R.id.ll_top_back:
				MyNicknameActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	protected Base base;
	private void saveNickname(String strN) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在修改");
		loading.show();
		// Created in the click path, so it binds to the UI thread's looper and may touch views and
		// dialogs. A what of 1 means the server returned 200, 0 means another code, and -1 means
		// an AppException is in msg.obj.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				rl_my_nickname_save.setEnabled(true);
				if (msg.what == 1) {
					base = (Base) msg.obj;
					if (base.getCode() == 200) {
						appContext.ModifyProperty("user.nickname", strNewNickname);
						if (strActivity.equals("MyDataActivity")) {
							Intent intent = new Intent();
							intent.putExtra("nickName", strNewNickname);
							// The MyDataActivity caller receives result code 2 with the extra
							// "nickName". For any other strActivity value the screen stays open
							// after the toast.
							MyNicknameActivity.this.setResult(2, intent);

							finish();
						} else if (strActivity.equals("MyActivity")) {
							finish();
						}

						ToastUtil.showToast(getBaseContext(),
								base.getMsg());
					}
				} else if (msg.what == 0 && msg.obj != null) {
					base = (Base) msg.obj;
					// Codes from 101 upward show their message. Lower non-200 codes are dropped
					// silently.
					if (base.getCode() >= 101) {
						ToastUtil.showToast(MyNicknameActivity.this, base.getMsg());
						if (base.getCode() == 102) {

						}
					}
				} else {
					((AppException) msg.obj).makeToast(MyNicknameActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.modifyUserNickName(
							appContext,
							user.getMemberGuid(),
							user.getToken(),strN);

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
