/*
 * Drives phone-number registration. The form's click handler validates the mobile number, SMS
 * code, password length and agreement, then either requests an SMS code or submits the
 * registration. Each network call runs on its own background thread and posts a Message to the
 * shared handler. The Message's what value selects the outcome: 1 or 0 for a code sent or refused,
 * 3 or 2 for a registration accepted or refused, and -1 for an exception. Buttons are disabled
 * before a request and re-enabled from the handler, or from the 60-second countdown started after
 * a successful code send.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.util.ChannelUtil;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

public class CBRegisterActivity extends BaseActivity{

	private Button btn_register_sendcode, btn_show_password,
			btn_register_protocol;
	private EditText et_register_password, et_register_invite;
	private ClearEditText et_register_mobile, et_register_smscode;
	private CheckBox cb_register_agree;
	/**
	 * strMobile and strCode are written by the click handler and cleared on the send-code paths;
	 * strChannelInvite comes from the install channel.
	 */
	private String strMobile, strCode, strChannelInvite;
	public String strInvite;
	private RelativeLayout rl_register_password, rl_register_register,
			rl_register_protocol;
	private TextView tv_register_login;
	/**
	 * Starts true because the password field begins masked, and is flipped on each toggle click.
	 */
	private boolean isHidden = true;
	private AppContext appContext;
	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cb_register);
		// Assumes the application class is AppContext; appContext is passed to every API call and
		// stores the mobile after registration.
		appContext = (AppContext) getApplication();
		res = this.getResources();
		init();
	}

	private void init() {
		btn_register_sendcode = (Button) this
				.findViewById(R.id.btn_register_sendcode);
		rl_register_register = (RelativeLayout) this
				.findViewById(R.id.rl_register_register);
		rl_register_password = (RelativeLayout) this
				.findViewById(R.id.rl_register_password);
		rl_register_protocol = (RelativeLayout) this
				.findViewById(R.id.rl_register_protocol);

		btn_show_password = (Button) this.findViewById(R.id.btn_show_password);
		btn_register_protocol = (Button) this
				.findViewById(R.id.btn_register_protocol);

		et_register_mobile = (ClearEditText) this
				.findViewById(R.id.et_register_mobile);
		et_register_smscode = (ClearEditText) this
				.findViewById(R.id.et_register_smscode);
		et_register_password = (EditText) this
				.findViewById(R.id.et_register_password);
		cb_register_agree = (CheckBox) this
				.findViewById(R.id.cb_register_agree);
		et_register_invite = (EditText) findViewById(R.id.et_register_invite);
		tv_register_login = (TextView) findViewById(R.id.tv_register_login);
		tv_register_login.setText(Html.fromHtml("<u>立即登录</u>"));
		// 为按钮绑定点击事件监听器
		ButtonListener buttonListener = new ButtonListener();
		btn_register_sendcode.setOnClickListener(buttonListener);
		rl_register_register.setOnClickListener(buttonListener);
		btn_show_password.setOnClickListener(buttonListener);
		rl_register_protocol.setOnClickListener(buttonListener);
		btn_register_protocol.setOnClickListener(buttonListener);
		tv_register_login.setOnClickListener(buttonListener);
		Spanned strPro = Html
				.fromHtml("我已阅读并接受<font color='#ff9f00'>《车宝用户服务协议》</font>");
		btn_register_protocol.setText(strPro);
		// A channel invite code other than "chebao" is written into the invite field, and the
		// field is disabled so the user cannot edit it; otherwise the field stays editable and
		// empty.
		strChannelInvite = ChannelUtil.getInviteCode(CBRegisterActivity.this);
		if (!strChannelInvite.equals("chebao")) {
			et_register_invite.setText(strChannelInvite);
			et_register_invite.setEnabled(false);
		}

	}

	/**
	 * 按钮事件监听器
	 */
	private class ButtonListener implements View.OnClickListener, View.OnTouchListener {
		/**
		 * Read only on the register branch and kept in the listener rather than the activity.
		 */
		private String strPassword;// 提交密码

		// 当触屏时调用
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.rl_register_register) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.d("test", "cansal button ---> cancel");
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.d("test", "cansal button ---> down");
				}
			}
			return false;
		}

		@Override
		public void onClick(View v) {
			// Built on every click but used only by the login and protocol branches.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			case R.id.tv_register_login: {
				intent.setClass(CBRegisterActivity.this, CBLoginActivity.class);
				// The login screen receives iType 3 in its extras.
				bundle.putInt("iType", 3);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			case R.id.btn_show_password: {
				if (isHidden) {
					// 密码显示
					et_register_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					btn_show_password
							.setBackgroundResource(R.drawable.common_show_pwd_on);
				} else {
					// 密码隐藏.
					et_register_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					btn_show_password
							.setBackgroundResource(R.drawable.common_show_pwd);
				}
				// Flipped after the switch so the next click takes the other branch.
				isHidden = !isHidden;
				et_register_password.postInvalidate();
				// 光标移到文本末尾
				CharSequence charS = et_register_password.getText();
				if (charS instanceof Spannable) {
					Spannable spanText = (Spannable) charS;
					Selection.setSelection(spanText, charS.length());
				}
			}
				break;
			case R.id.rl_register_register:
				// Password and code are trimmed but the mobile is not, so isMobile receives the
				// text exactly as typed.
				strPassword = et_register_password.getText().toString().trim();
				strCode = et_register_smscode.getText().toString().trim();
				strMobile = et_register_mobile.getText().toString();
				strInvite = et_register_invite.getText().toString();

				// Checks run in order (mobile empty, mobile format, code empty, password empty,
				// password length, agreement) and stop at the first failure, which shows a toast
				// and focuses the offending field.
				if (strMobile == null || strMobile.trim().equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
					et_register_mobile.requestFocus();
				} else {
					if (!StringUtil.isMobile(strMobile)) {
						ToastUtil.showToast(getBaseContext(), "请输入正确的手机号码！");
						et_register_mobile.requestFocus();
					} else {
						// 验证码为空，点提交，给出提示
						if (strCode.equals("")) {
							ToastUtil.showToast(getBaseContext(), "请输入短信验证码！");
							et_register_smscode.requestFocus();
						} else if (strPassword == null || strPassword.equals("")) {
							ToastUtil.showToast(getBaseContext(), "请输入登录密码！");
							et_register_password.requestFocus();
						} else if (strPassword.length() < 6
								|| strPassword.length() > 16) {
							ToastUtil.showToast(getBaseContext(),
									"请设置6到16个字符的密码！");
							et_register_password.requestFocus();
						} else {
							if (cb_register_agree.isChecked() == false) {
								ToastUtil.showToast(CBRegisterActivity.this,
										"请先同意《车宝用户服务协议》!");
							} else {
								// Blocks repeat submissions; the handler re-enables the button
								// after outcome 3, 2 or -1.
								rl_register_register.setEnabled(false);
								reg(strMobile, strPassword, strCode, strInvite);
							}
						}
					}
				}
				break;
			case R.id.btn_register_sendcode:
				strMobile = et_register_mobile.getText().toString();
				if (strMobile == null || strMobile.trim().equals("")) {
					ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
					et_register_mobile.requestFocus();
				} else {
					if (!StringUtil.isMobile(strMobile)) {
						ToastUtil.showToast(getBaseContext(), "请输入正确的手机号码！");
						et_register_mobile.requestFocus();
					} else {
						// Clears any stored code before a new one is requested; the send button
						// stays disabled until the handler reports a refusal or exception, or the
						// countdown ends.
						strCode = "";
						btn_register_sendcode.setEnabled(false);
						sendCheckCode(strMobile);
					}
				}
				break;
			case R.id.btn_register_protocol:
				intent.setClass(CBRegisterActivity.this, WebActivity.class);
				bundle.putString("url", ApiUrl.ABOUT_PROTOCOL);
				bundle.putString("name", "车宝用户服务协议");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}// onClick

	}

	// 发送验证码
	private void sendCheckCode(final String mobile) {
		// The API call blocks, so it runs off the main thread and hands its result to handler
		// instead of touching views.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.sendCodeByMobile(appContext,
							mobile);
					// Only status 200 counts as sent (what 1); any other code goes on as what 0
					// with the Base, and an AppException as what -1.
					if(base.getCode() == 200){
						msg.what = 1;
						msg.obj = base;
					}else {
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
	 * 手机号注册
	 * 
	 * @param account 用户账号(手机号)
	 * @param pwd 注册密码
	 * @param code 短信验证码
	 * @param strInvite 邀请码
	 */
	private void reg(final String account, final String pwd,
			final String code, final String strInvite) {
		// Shown on the main thread before the worker starts; the handler dismisses it on any
		// message.
		loading = new LoadingDialog(CBRegisterActivity.this);
		loading.setLoadText("注册中");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.reg(appContext, account, pwd,
							code, appContext.getMobileIMEI(), strInvite);
					if (base.getCode() == 200) {
						// On success the mobile is saved as the user.mobile property before the
						// handler opens the login screen.
						appContext.ModifyProperty("user.mobile", account);
						DebugLog.e(account);
						msg.what = 3;
						msg.obj = base;
					} else {
						msg.what = 2;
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

	int recLen = 60;

	/**
	 * Counts down on the main thread; the MyCount(60000, 1000) used below ticks about once a
	 * second for a minute.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_register_sendcode
					.setBackgroundResource(R.drawable.corner_round_yellow);
			btn_register_sendcode.setText("获取验证码");
			btn_register_sendcode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division, so 59400 ms displays 59.
			btn_register_sendcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * This field initializer runs when the activity is constructed on the main thread, so the
	 * Handler binds to the main looper and handleMessage may update views.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// loading stays null until the first registration, so send-code results reach this
			// point with no dialog to dismiss.
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 3) {
				Base base = (Base) msg.obj;
				if (base != null) {
					ToastUtil.showToast(getBaseContext(), "注册成功");
					Intent intent = new Intent(CBRegisterActivity.this,
							CBLoginActivity.class);
					startActivity(intent);
					finish();
				}
				// Runs even on success, after finish() has been requested.
				rl_register_register.setEnabled(true);
			} else if (msg.what == 2) {
				if(msg.obj != null){
					Base base = (Base) msg.obj;
					// A refused registration shows its message only for codes of 201 or above; the
					// register button is re-enabled whenever obj is non-null.
					if(base.getCode() >= 201){
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
					rl_register_register.setEnabled(true);
				}
				
			} else if (msg.what == 1) {
				Base base = (Base) msg.obj;
				if (base != null) {
					// 获取验证码
					Toast.makeText(getBaseContext(), "验证码发送成功", Toast.LENGTH_SHORT)
							.show();
					// Label, state and background are set here so the button shows the countdown
					// look at once.
					btn_register_sendcode.setText("60秒");
					btn_register_sendcode.setEnabled(false);
					btn_register_sendcode
							.setBackgroundResource(R.drawable.corner_round_code);
					// 60秒倒计时
					recLen = 60;
					MyCount mc = new MyCount(1000 * 60, 1000);
					mc.start();
				}
			} else if (msg.what == 0) {
				Base base = (Base) msg.obj;
				// 失败或异常
				if(msg.obj != null){
					// Only for codes of 201 or above is the stored code cleared, the message shown
					// and the send button re-enabled.
					if(base.getCode() >= 201){
						strCode = "";
						ToastUtil.showToast(getBaseContext(), base.getMsg());
						btn_register_sendcode.setEnabled(true);
					}
				}
				
			} else if (msg.what == -1) {
				// 错误
				if(msg.obj != null){
					((AppException) msg.obj).makeToast(CBRegisterActivity.this);
					// The -1 outcome is shared by both requests, so both buttons are re-enabled.
					btn_register_sendcode.setEnabled(true);
					rl_register_register.setEnabled(true);
				}
			}
		}

	};
	Resources res;
}
