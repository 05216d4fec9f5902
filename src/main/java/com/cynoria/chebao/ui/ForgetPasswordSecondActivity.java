/*
 * Second step of password recovery: it takes the mobile number and SMS code passed by
 * ForgetPasswordActivity, checks the new password and its confirmation, and submits an upper-case
 * MD5 hash of the password with them on a worker thread. The Handler receives the result as a
 * Message with what 1, 0 or -1; on success it opens CBLoginActivity and closes this screen. Two
 * eye buttons switch their own field between masked and plain text, each tracked by its own flag.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.util.Md5;
import com.cynoria.chebao.util.ToastUtil;

public class ForgetPasswordSecondActivity extends BaseActivity {

	private RelativeLayout rl_forget_password_submit;
	/** 请设置登录密码 */
	private RelativeLayout rl_forget_password;
	/** 重复密码 */
	private RelativeLayout rl_forget_password_confirm;

	private EditText et_forget_password;
	private EditText et_forget_password_confirm;

	private String strMobile;
	private String strCode;
	public String strPassword;
	public String strConfirmPassword;

	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;

	private Button btn_show_password, btn_show_password_confirm;
	/**
	 * True while the password field is masked, so the next tap on its button reveals the text.
	 */
	private boolean isHidden = true;

	/**
	 * Same flag as isHidden, for the confirmation field.
	 */
	private boolean isHiddenS = true;
	private AppContext appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_second);
		appContext = (AppContext) getApplication();
		init();
	}

	/**
	 * Expects the activity to be started with extras holding "mobile" and "code"; both are kept
	 * and sent unchanged with the new password.
	 */
	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		strMobile = bundle.getString("mobile");
		strCode = bundle.getString("code");
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title= (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure=(TextView) findViewById(R.id.tv_top_sure);
		
		tv_top_title.setText("重置登录密码");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		
		rl_forget_password_submit = (RelativeLayout) findViewById(R.id.rl_forget_password_submit);
		rl_forget_password = (RelativeLayout) findViewById(R.id.rl_forget_password);
		rl_forget_password_confirm = (RelativeLayout) findViewById(R.id.rl_forget_password_confirm);

		et_forget_password = (EditText) findViewById(R.id.et_forget_password);
		et_forget_password_confirm = (EditText) findViewById(R.id.et_forget_password_confirm);

		btn_show_password = (Button) findViewById(R.id.btn_show_password);
		btn_show_password_confirm = (Button) findViewById(R.id.btn_show_password_confirm);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);

		rl_forget_password_submit.setOnClickListener(buttonListener);

		btn_show_password.setOnClickListener(buttonListener);
		btn_show_password_confirm.setOnClickListener(buttonListener);

	}
	/**
	 * The parameters shadow the fields of the same names, so the hash passed by the caller is
	 * sent, not the strPassword field. Maps code 200 to what 1, any other code to what 0, and an
	 * AppException to what -1.
	 */
	private void backPwd(final String strMobile, final String strPassword,final String strCode) {

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.modifyPasswd(appContext, strMobile,
							strPassword, strCode);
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

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled before the branches so the user can retry after any failure; on success
			// the screen closes anyway.
			rl_forget_password_submit.setEnabled(true);
			if (msg.what == 1) {
				Base base = (Base) msg.obj;
				if (base != null) {
					ToastUtil.showToast(getBaseContext(), "密码设置成功,请登录!");
					// finish() removes only this screen; ForgetPasswordActivity is not finished
					// here.
					Intent intent = new Intent(ForgetPasswordSecondActivity.this, CBLoginActivity.class);
					startActivity(intent);
					finish();
				}

			} else if (msg.what == 0 && msg.obj != null) {
				Base base = (Base) msg.obj;
				// Non-200 codes below 201 show no message.
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				}
			}else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(ForgetPasswordSecondActivity.this);
			}
		}
	};
	private class onFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			switch (view.getId()) {
			case R.id.et_forget_password:
				if (hasFocus) {
					rl_forget_password.setBackgroundResource(R.drawable.common_edittext_on);
				} else
					rl_forget_password.setBackgroundResource(R.drawable.common_edittext_off);
				break;
			case R.id.et_forget_password_confirm:
				if (hasFocus) {
					rl_forget_password_confirm.setBackgroundResource(R.drawable.common_edittext_on);
				} else
				rl_forget_password_confirm.setBackgroundResource(R.drawable.common_edittext_off);
				break;
			default:
				break;
			}
		}
	}
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			
			case R.id.ll_top_back:
				finish();
				break;
			case R.id.rl_forget_password_submit:
				
				// Trimmed before the length check, so surrounding spaces don't count: "  abc123  "
				// becomes six characters and passes. The range is inclusive, so 5 characters fail,
				// 16 pass and 17 fail.
				strPassword = et_forget_password.getText().toString().trim();
				if (strPassword == null || strPassword.trim().equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入登录密码！");
					et_forget_password.requestFocus();
					break;
				} else if (strPassword.length() < 6 || strPassword.length() > 16) {
					ToastUtil.showToast(getBaseContext(), "请设置6到16个字符的密码！");
					et_forget_password.requestFocus();
					break;
				} else {
					strConfirmPassword = et_forget_password_confirm.getText()
							.toString().trim();
					if (strConfirmPassword.equals("")) {
						ToastUtil.showToast(getBaseContext(), "请输入确认密码！");
						et_forget_password_confirm.requestFocus();
						break;
					} else if (!strPassword.equals(strConfirmPassword)) {
						ToastUtil.showToast(getBaseContext(), "确认密码输入错误！");
						et_forget_password_confirm.requestFocus();
						break;
					} else {
						// Disabled until the handler replies, so a double tap sends only one
						// request.
						rl_forget_password_submit.setEnabled(false);
						// Only the upper-case hex hash reaches the server; the plain password is
						// kept only in the fields.
						String strMd5 = Md5.getMD5(strPassword).toUpperCase();
						backPwd(strMobile, strMd5, strCode);

						
					}
				}

				break;

				// 切换 密码是否显示明文
			case R.id.btn_show_password:
				// When masked, HideReturnsTransformationMethod shows plain text and the icon
				// switches to its "on" state; otherwise PasswordTransformationMethod masks the
				// text again. The flag is flipped afterwards to match.
				if (isHidden) {
					et_forget_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					btn_show_password
							.setBackgroundResource(R.drawable.common_show_pwd_on);
				} else {
					et_forget_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					btn_show_password
							.setBackgroundResource(R.drawable.common_show_pwd);
				}
				isHidden = !isHidden;
				et_forget_password.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et_forget_password.getText();
				// EditText text is an Editable, which is Spannable, so this check normally holds
				// and the cursor is placed after the last character.
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
				break;
			case R.id.btn_show_password_confirm:
				// Same toggle for the confirmation field, using its own flag so the two fields
				// switch independently.
				if (isHiddenS) {
					et_forget_password_confirm
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					btn_show_password_confirm
							.setBackgroundResource(R.drawable.common_show_pwd_on);
				} else {
					et_forget_password_confirm
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					btn_show_password_confirm
							.setBackgroundResource(R.drawable.common_show_pwd);
				}
				isHiddenS = !isHiddenS;
				et_forget_password_confirm.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence pwdconfirm = et_forget_password_confirm.getText();
				if (pwdconfirm instanceof Spannable) {
					Spannable pc = (Spannable) pwdconfirm;
					Selection.setSelection(pc, pwdconfirm.length());
				}
				break;
			default:
				break;
			}
		}
	}
}
