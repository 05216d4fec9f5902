/*
 * Lets the logged-in user change their password. A tap on the save row checks the three fields in
 * a fixed order, hashes the old and new passwords with MD5, and savePassword sends them from a
 * worker thread. The reply is posted to the field Handler, created with the activity on the UI
 * thread. The Handler dismisses the loading dialog, re-enables the save row, and then either
 * finishes the screen or shows the server's or the exception's message.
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
import com.cynoria.chebao.util.Md5;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

/**
 * 修改密码Activity页面
 *
 */
public class MyPasswordActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;

	private RelativeLayout rl_my_password_save;

	private LoadingDialog loading;
	private AppContext appContext;
	private User.UserInfo user;

	private ClearEditText et_my_password_old, et_my_password_new, et_my_password_confirm;

	public String strPassword, strNewPassword, strNewPasswordConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_password);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		init();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("修改密码");
		tv_top_sure.setText("确定");
		// The top-bar confirm text is hidden, so saving goes through rl_my_password_save.
		tv_top_sure.setVisibility(View.GONE);
		rl_my_password_save = (RelativeLayout) findViewById(R.id.rl_my_password_save);

		et_my_password_old = (ClearEditText) findViewById(R.id.et_my_password_old);
		et_my_password_new = (ClearEditText) findViewById(R.id.et_my_password_new);
		et_my_password_confirm = (ClearEditText) findViewById(R.id.et_my_password_confirm);

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);
		rl_my_password_save.setOnClickListener(buttonListener);

	}

	private class ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.rl_my_password_save:
				// All three inputs are trimmed, so leading or trailing spaces are neither counted
				// nor sent.
				strPassword = et_my_password_old.getText().toString().trim();
				strNewPassword = et_my_password_new.getText().toString().trim();
				strNewPasswordConfirm = et_my_password_confirm.getText().toString().trim();
				// Checks stop at the first failure and focus that field: old empty, new empty, new
				// length outside 6 to 16, confirm empty, then confirm different from new. Length
				// counts Java chars, so a 5-character password fails and a 16-character one
				// passes.
				if (strPassword.equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入原密码！");
					et_my_password_old.requestFocus();
				} else if (strNewPassword.equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入新密码！");
					et_my_password_new.requestFocus();
				} else if (strNewPassword.length() < 6
						|| strNewPassword.length() > 16) {
					ToastUtil.showToast(getBaseContext(), "请设置6到16个字符的密码！");
					et_my_password_new.requestFocus();
				} else if (strNewPasswordConfirm.equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入确认密码！");
					et_my_password_confirm.requestFocus();
				} else if (!strNewPasswordConfirm.equals(strNewPassword)) {
					ToastUtil.showToast(getBaseContext(), "确认密码错误！");
					et_my_password_confirm.requestFocus();
				} else {
					// Disabled while the request runs, so the row can't trigger a second change;
					// the Handler enables it again.
					rl_my_password_save.setEnabled(false);
					// Only uppercase MD5 hex digests are passed on, not the typed text.
					String strMd5 = Md5.getMD5(strPassword).toUpperCase();
					String strNewMd5 = Md5.getMD5(strNewPassword).toUpperCase();
					savePassword(strMd5, strNewMd5);
				}
				break;
			case R.id.ll_top_back:
				MyPasswordActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Messages use what 1 for code 200, 0 for any other server code, and -1 for an AppException
	 * carried in msg.obj.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.dismiss();
			}
			rl_my_password_save.setEnabled(true);
			if (msg.what == 1) {
				base = (Base) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(getBaseContext(),
							base.getMsg());
					finish();
				}
			} else if (msg.what == 0 && msg.obj != null) {
				base = (Base) msg.obj;
				// Non-200 codes below 201 are not shown to the user.
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(),
							base.getMsg());
				}
			} else {
				((AppException) msg.obj).makeToast(MyPasswordActivity.this);
			}
		}
	};
	/**
	 * Holds the last parsed reply. The worker in savePassword keeps its own local copy, and only
	 * the Handler writes this field.
	 */
	protected Base base;
	/**
	 * The parameters are the hashed values and shadow the plain-text fields of the same names.
	 */
	private void savePassword(String strPassword, String strNewPassword) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在修改");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.updatePassword(appContext,
							user.getMemberGuid(), user.getToken(), strPassword, strNewPassword);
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
