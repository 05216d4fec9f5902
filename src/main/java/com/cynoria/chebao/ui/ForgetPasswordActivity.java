/*
 * First step of password recovery: it validates the mobile number, asks the server for an SMS code
 * on a worker thread, and locks the send button for a 60-second countdown once the send succeeds.
 * Network results come back as Messages whose what field (1, 0 or -1) selects how the Handler
 * updates the views on the main thread. The next button checks the mobile number and that a code
 * was typed, then passes both to ForgetPasswordSecondActivity as the extras "mobile" and "code".
 * The code is not checked on this screen; it reaches the server only when the second screen
 * submits the new password.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;

public class ForgetPasswordActivity extends BaseActivity {

	/** 发送验证码 */
	private Button btn_forget_password_sendcode;
	/** 下一步 */
	private RelativeLayout rl_forget_password_next;
	/** 手机号码 */
	private ClearEditText et_forget_password_mobile;

	private ClearEditText et_forget_password_smscode;

	private String strMobile;
	private String strCode;

	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;

	Resources res;
	
	private AppContext appContext;

	private int recLen = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		appContext = (AppContext) getApplication();
		res =getResources();
		init();
	}

	private void init() {
		
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title= (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure=(TextView) findViewById(R.id.tv_top_sure);
		
		tv_top_title.setText("找回密码");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		
		rl_forget_password_next = (RelativeLayout) findViewById(R.id.rl_forget_password_next);
		et_forget_password_mobile = (ClearEditText) findViewById(R.id.et_forget_password_mobile);

		et_forget_password_smscode = (ClearEditText) findViewById(R.id.et_forget_password_smscode);
		
		btn_forget_password_sendcode = (Button) findViewById(R.id.btn_forget_password_sendcode);

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);

		rl_forget_password_next.setOnClickListener(buttonListener);
		btn_forget_password_sendcode.setOnClickListener(buttonListener);

	}

	/**
	 * Runs changePasswdSMS off the main thread and reports to the handler: what 1 with the Base
	 * for server code 200, what 0 with the Base for any other code, and what -1 with the exception
	 * if an AppException is thrown.
	 */
	private void sendCode(final String mobile) {

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.changePasswdSMS(appContext, mobile);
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
				// Views may only be touched on the main thread, so the result goes through the
				// handler, which runs its messages on the main thread.
				handler.sendMessage(msg);
			}

		}.start();
	}
	private void checkCode(final String mobile, final String code) {

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				handler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Handles replies on the main thread, choosing a branch by msg.what and re-enabling whichever
	 * control the click handler disabled before the request.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				rl_forget_password_next.setEnabled(true);
				Base base = (Base) msg.obj;
				if (base != null) {
					Intent intent = new Intent();
					intent.setClass(ForgetPasswordActivity.this, ForgetPasswordSecondActivity.class);
					intent.putExtra("code", strCode);
					intent.putExtra("mobile", strMobile);
					startActivity(intent);
				}

			} else if (msg.what == 2 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				}
				rl_forget_password_next.setEnabled(true);
			} else if (msg.what == 1) {
				// A send succeeded, so the button stays disabled and shows 60 seconds, and MyCount
				// re-enables it after 60000 ms, ticking every 1000 ms.
				Base base = (Base) msg.obj;
				if (base != null) {
					Toast.makeText(getBaseContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
					btn_forget_password_sendcode.setText("60秒");
					btn_forget_password_sendcode.setEnabled(false);
					btn_forget_password_sendcode.setBackgroundResource(R.drawable.corner_round_code);
					recLen = 60;
					MyCount mc = new MyCount(60 * 1000, 1000);
					mc.start();

				}
			} else if (msg.what == 0 && msg.obj != null) {
				Base base = (Base) msg.obj;
				// Only codes of 201 and above show the server message and re-enable the send
				// button; any other non-200 code leaves the button disabled.
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					btn_forget_password_sendcode.setEnabled(true);
				}
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(ForgetPasswordActivity.this);
				// An exception can follow either request, so both buttons are re-enabled.
				btn_forget_password_sendcode.setEnabled(true);
				rl_forget_password_next.setEnabled(true);
			}
		}
	};
	/**
	 * Handles back, send code and next; the send and next branches check the mobile number in the
	 * same way before acting.
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {

			case R.id.ll_top_back:
				finish();
				break;
			case R.id.btn_forget_password_sendcode:
				strMobile = et_forget_password_mobile.getText().toString();
				// Input made only of spaces counts as empty because of the trim.
				if (strMobile == null || strMobile.trim().equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
					et_forget_password_mobile.requestFocus();
					break;
				} else if (!StringUtil.isMobile(strMobile)) {
					ToastUtil.showToast(getBaseContext(), "请输入正确的手机号码！");
					et_forget_password_mobile.requestFocus();
					break;
				} else {
					// Disabled before the thread starts so repeated taps send only one request;
					// the handler re-enables the button on failure.
					btn_forget_password_sendcode.setEnabled(false);
					sendCode(strMobile);

				}
				break;
			case R.id.rl_forget_password_next:
				strMobile = et_forget_password_mobile.getText().toString();
				if (strMobile == null || strMobile.trim().equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
					et_forget_password_mobile.requestFocus();
					break;
				} else if (!StringUtil.isMobile(strMobile)) {
					ToastUtil.showToast(getBaseContext(), "请输入正确的手机号码！");
					et_forget_password_mobile.requestFocus();
					break;
				} else {
					strCode = et_forget_password_smscode.getText().toString();

					// Only emptiness is checked here, and the code is forwarded exactly as typed.
					if (strCode.equals("")) {
						ToastUtil.showToast(getBaseContext(), "请输入短信验证码！");
						et_forget_password_smscode.requestFocus();
						break;
					} else {
						intent.setClass(ForgetPasswordActivity.this,
								ForgetPasswordSecondActivity.class);
						intent.putExtra("code", strCode);
						intent.putExtra("mobile", strMobile);
						startActivity(intent);
					}
				}

				break;
			default:
				break;
			}
		}
	}
	/**
	 * Drives the resend countdown on the send button; a handler branch creates a new one after
	 * each successful send.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			// Restores the button's background, label and enabled state so another code can be
			// requested.
			btn_forget_password_sendcode.setBackgroundResource(R.drawable.btn_submit_green);
			btn_forget_password_sendcode.setText("获取验证码");
			btn_forget_password_sendcode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
            
			// Integer division drops the fraction, e.g. 42800 ms left shows as 42 seconds.
			btn_forget_password_sendcode.setText(millisUntilFinished / 1000 + "秒");

		}
	}
}
