/*
 * Re-checks the user's login as the first step of a phone number change. The entered mobile number
 * and password are validated locally, then sent to ApiUserCenter.login on a worker thread together
 * with the device IMEI and a Base64-encoded city name. A Handler created on the main thread
 * receives the outcome, closes the loading dialog and re-enables the next button. A successful
 * check (code 200) opens MyMobileSecondActivity under request code 22. That screen's result is
 * then passed back to this screen's caller with result code 6.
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
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.EnDeUtil;
import com.cynoria.chebao.util.SharedPreferencesUtil;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

public class MyMobileActivity extends BaseActivity {
    private AppContext appContext;
	private ClearEditText et_my_mobile;
	private EditText et_my_password;
	private Button btn_show_password;
	private LinearLayout ll_top_back,ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private RelativeLayout rl_my_password_next;
	/**
	 * Filled from the form on each next-button click and passed to login.
	 */
	public String strUsername;
	public String strPassword;	
	private RelativeLayout rl_my_password;
	/**
	 * True while the password field masks its text; each tap of the show-password button flips it
	 * after switching the transformation method.
	 */
	private boolean isHidden = true;	
	/**
	 * Base64 form of the city read from preferences, computed once in init and sent with every
	 * login request.
	 */
	private String strCity;
	/**
	 * Created anew on each login call; the handler dismisses it when a result arrives.
	 */
	protected LoadingDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_mobile);
		appContext = (AppContext) getApplication();
		
		init();
	}	
	// 初始化
	private void init() {
		
		// Reads the City key of the position preference file, falling back to the fixed default
		// name when the key is absent; the isEmpty check below also covers a stored empty string.
		strCity = (String)SharedPreferencesUtil.getParam(MyMobileActivity.this, "position", "City", "长沙市"); 
		if (StringUtil.isEmpty(strCity)) {
			strCity = "长沙市";
		}
		if (!StringUtil.isEmpty(strCity)) {
			// getBytes() uses the platform default charset, so the Base64 text depends on it; the
			// server receives this encoded form, not the plain name.
			strCity = EnDeUtil.encodeBase64(strCity.getBytes());
		}
		
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("修改手机号码");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		rl_my_password_next = (RelativeLayout) findViewById(R.id.rl_my_password_next);
		rl_my_password = (RelativeLayout) findViewById(R.id.rl_my_password);

		et_my_mobile = (ClearEditText) findViewById(R.id.et_my_mobile);
		et_my_password = (EditText) findViewById(R.id.et_my_password);
		btn_show_password = (Button) findViewById(R.id.btn_show_password);

		// One listener serves all three clickable views and dispatches by view id.
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		rl_my_password_next.setOnClickListener(buttonListener);
		btn_show_password.setOnClickListener(buttonListener);
	}

	private class onFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.et_my_password:
				if (hasFocus) {
					rl_my_password
							.setBackgroundResource(R.drawable.common_edittext_on);
				} else {
					rl_my_password
							.setBackgroundResource(R.drawable.common_edittext_off);
				}
				break;
			}
		}
	}

	/**
	 * 监听对象
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				MyMobileActivity.this.finish(); // 返回
				break;
			case R.id.btn_show_password:
					// Unmasking uses HideReturnsTransformationMethod and masking goes back to
					// PasswordTransformationMethod; the button background shows which state is
					// active.
					if (isHidden) {
						et_my_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						btn_show_password.setBackgroundResource(R.drawable.common_show_pwd_on);  
					} else {
						et_my_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
						btn_show_password.setBackgroundResource(R.drawable.common_show_pwd);
					}
					isHidden = !isHidden;
					et_my_password.postInvalidate();
					
					//切换后将EditText光标置于末尾
					CharSequence charSequence = et_my_password.getText();
					// Only a Spannable text can hold a selection; an EditText returns an Editable,
					// which is one.
					if(charSequence instanceof Spannable){
							Spannable spanText = (Spannable)charSequence;
							Selection.setSelection(spanText, charSequence.length());
					}
				break;
			case R.id.rl_my_password_next:
				// Checks run in order: mobile empty, mobile format, password empty. The first
				// failure shows a toast, focuses that field and stops before any request.
				strUsername = et_my_mobile.getText().toString();
				if (strUsername == null || strUsername.trim().equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
					et_my_mobile.requestFocus();
					return;
				}
				else if (!StringUtil.isMobile(strUsername)) {
					ToastUtil.showToast(getBaseContext(), "手机号码输入错误！");
					et_my_mobile.requestFocus();
					return;
				}
				strPassword = et_my_password.getText().toString();
				// The password is not trimmed, so one made only of spaces passes this check.
				if (strPassword.equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入登录密码！");
					et_my_password.requestFocus();
					return;
				}
				// Disabled so repeated taps cannot start parallel login threads; the handler
				// re-enables it for every outcome.
				rl_my_password_next.setEnabled(false);
				login(strUsername, strPassword, true);
				break;
			}
		}
	}
	
	/**
	 * Runs the login on a new thread and delivers the result as one Message: what=1 with the User
	 * on code 200, what=0 with the User on any other code, and what=-1 with the AppException when
	 * the call throws.
	 */
	private void login(final String account, final String pwd, final boolean isRememberMe) {
		// Built with the default constructor inside a click callback, so it binds to the main
		// thread's looper and may touch views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				rl_my_password_next.setEnabled(true);
				if (msg.what == 1 && msg.obj != null) {
					User user = (User) msg.obj;
					if (user != null && user.getCode()==200 ) {
						Intent intent = new Intent();
						intent.setClass(MyMobileActivity.this, MyMobileSecondActivity.class);
						// Request code 22 is matched in onActivityResult.
						startActivityForResult(intent, 22);
					}
				} else if (msg.what == 0 && msg.obj != null) {
					User user = (User) msg.obj;
					// Only codes of 201 and above show the server message; a code below 200 ends
					// with no toast, only the re-enabled button.
					if (user.getCode()>=201) {
						ToastUtil.showToast(getBaseContext(), user.getMsg());
					}
				} else if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(MyMobileActivity.this);
				}
			}
		};
		loading = new LoadingDialog(this);
		loading.setLoadText("登录验证中...");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					User user = ApiUserCenter.login(appContext, account, pwd, appContext.getMobileIMEI(), strCity);
					if (user.getCode() == 200) {
						msg.what = 1;
						msg.obj = user;
					} else {
						msg.what = 0;
						msg.obj = user;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result code 6 is set even when the second screen returns no data. This screen closes
		// only when data arrives, which MyMobileSecondActivity supplies after a successful change,
		// so leaving that screen by its back button returns here.
		if (requestCode == 22) {
			setResult(6, data);
			if(data != null){
				finish(); // 号码修改完成后关闭本页
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
