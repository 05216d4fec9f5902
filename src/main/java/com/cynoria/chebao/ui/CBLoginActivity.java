/*
 * Signs a member in with a mobile number and password, then routes them on according to the screen
 * that opened this one. A click on the login area checks the input, disables the button and calls
 * login. login shows a loading dialog and calls ApiUserCenter.login on a worker thread. The result
 * goes to a main-thread Handler as what 1, 0 or -1. On success the member's cars replace their
 * stored rows in the local database, then a JMessageClient login runs, and only its status 0 saves
 * the login and navigates. The same listener also opens registration or password recovery, or
 * toggles password visibility.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Cars;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.EnDeUtil;
import com.cynoria.chebao.util.SharedPreferencesUtil;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.List;

public class CBLoginActivity extends BaseActivity {

	private RelativeLayout rl_login_login,rl_login_password;

	private EditText et_login_password;

	private ClearEditText et_login_mobile;

	private Button btn_show_password;

	private TextView tv_login_register;

	private TextView tv_login_forgetpassword;

	/**
	 * True while the password is masked; the show-password button flips it after each toggle.
	 */
	private boolean isHidden = true;

	private String strUsername, strPassword;

	/**
	 * The "LoginActivity" extra naming the calling screen; it picks where a successful login or
	 * the back key leads.
	 */
	private String strLoginParam;

	private AppContext appContext;

	private LoadingDialog loading;

	Intent intent;

	/**
	 * Only created once the server login succeeds; onDestroy closes it if present.
	 */
	protected DBManager mgr;

	public Bitmap bitmap = null;

	public static String WX_CODE = "";

	public static String nicknameString;

	public static String openidString;

	public static String mAppid;

	/**
	 * The "iType" extra, default 0, passed on to the main screen as "type" and copied to
	 * appContext.
	 */
	private int iType = 0;
	private String strMobile = "";// 手机号
	/**
	 * Replaced in onCreate by the Base64 form of the saved city, which is what the login request
	 * sends.
	 */
	public String strCity = "长沙市";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cb_login);

		appContext = (AppContext) this.getApplication();
		loading = new LoadingDialog(CBLoginActivity.this);

		// The saved city comes from the "position" preferences under "City", with the same default
		// as the field.
		strCity = (String) SharedPreferencesUtil.getParam(this, "position",
				"City", "长沙市");

		if (StringUtil.isEmpty(strCity)) {
			strCity = "长沙市";
		}

		if (!StringUtil.isEmpty(strCity)) {
			// Bytes use the platform default charset before Base64 encoding.
			strCity = EnDeUtil.encodeBase64(strCity.getBytes());
		}

		// Runs after setContentView so the findViewById calls in init can find their views.
		init();
	}

	private void init() {
		iType = getIntent().getIntExtra("iType", 0);

		strLoginParam = getIntent().getStringExtra("LoginActivity");

		rl_login_login = (RelativeLayout) findViewById(R.id.rl_login_login);

		rl_login_password = (RelativeLayout) findViewById(R.id.rl_login_password);

		et_login_password = (EditText) findViewById(R.id.et_login_password);

		et_login_mobile = (ClearEditText) findViewById(R.id.et_login_mobile);

		btn_show_password = (Button) findViewById(R.id.btn_show_password);

		tv_login_register = (TextView) findViewById(R.id.tv_login_register);

		tv_login_forgetpassword = (TextView) findViewById(R.id.tv_login_forgetpassword);

		tv_login_register.setText(Html.fromHtml("<u>"
				+ "没有账号，注册一个?" + "</u>"));
		tv_login_forgetpassword.setText(Html.fromHtml("<u>"
				+ "忘记密码?" + "</u>"));

		// One listener serves all four views and dispatches on the view id.
		ButtonListener buttonListener = new ButtonListener();

		rl_login_login.setOnClickListener(buttonListener);
		tv_login_register.setOnClickListener(buttonListener);
		tv_login_forgetpassword.setOnClickListener(buttonListener);
		btn_show_password.setOnClickListener(buttonListener);
	}

	/**
	 * 登录操作
	 * 
	 * @param account
	 * @param pwd
	 * @param city
	 * @param isRememberMe
	 */
	private void login(final String account, final String pwd,
			final String city, final boolean isRememberMe) {

		// Built on the main thread, because login is called from a click, so handleMessage may
		// touch views and dialogs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1 means the server returned code 200 with a User.
				if (msg.what == 1 && msg.obj != null) {
					final User user = (User) msg.obj;
					if (user != null) {
						List<Cars.CarInfo> carList = user.carInfos;
						mgr = new DBManager(CBLoginActivity.this);
						// Existing car rows for this member are cleared first so a repeat login
						// doesn't duplicate them; with three cars returned, three rows tagged with
						// the member GUID are stored.
						mgr.clearData("carlist", user.userInfo
								.getMemberGuid());
						for (int i = 0; i < carList.size(); i++) {
							Cars.CarInfo carInfo = carList.get(i);
							carInfo.setMemberGuid(user.userInfo.getMemberGuid());
							mgr.addCars(carInfo);
						}
						// The member GUID is both the IM user name and password; the loading
						// dialog stays up until this callback, covering both logins.
						JMessageClient.login(user.userInfo.getMemberGuid(),
								user.userInfo.getMemberGuid(),
								new BasicCallback() {

									@Override
									public void gotResult(int status,
											String desc) {
										if (loading!=null) {
										  loading.dismiss();
										}
										
										Log.i("LoginController", "status = " + status);
										if (status == 0) {
											ToastUtil.showToast(
													CBLoginActivity.this
															.getBaseContext(),
													"登录成功");
											// Reached only on IM status 0; any other status just
											// shows the code in a toast, and no login info is
											// saved.
											appContext.saveLoginInfo(
													user.userInfo, account);// 保存登陆信息

											Log.i("LoginController", "status =ok " + status);
											// These callers get control back by finishing this
											// screen; "MyActivitesActivity" leaves this screen
											// open, and any other value, including none, goes to
											// the main screen.
											if ("MerchantMessageActivity"
													.equals(strLoginParam)
													|| "MerchantDetailActivity"
															.equals(strLoginParam)
													|| "PreferentialDetailActivity_New"
															.equals(strLoginParam)) {
												CBLoginActivity.this.finish();
											} else if ("MyActivitesActivity"
													.equals(strLoginParam)) {

											} else {

												DebugLog.e(iType + "");
												Bundle bundle = new Bundle();
												Intent intent = new Intent();
												intent.setClass(
														CBLoginActivity.this,
														CBMainActivity.class);
												// REORDER_TO_FRONT brings a running main screen
												// forward instead of stacking a new one.
												intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												appContext.iType = iType;
												bundle.putInt("type", iType);
												intent.putExtras(bundle);
												startActivity(intent);
												// A member with no gender yet completes the profile over the main screen.
												if (StringUtil.isEmpty(user.userInfo.getGender())) {
													startActivity(new Intent(CBLoginActivity.this, MyPerfectActivity.class));
												}
											}
										} else {
											ToastUtil.showToast(
													CBLoginActivity.this
															.getBaseContext(),
													"登录失败" + status);
											Log.i("LoginController", "status = false" + status);
										}

									}
								});
					}
					// Re-enabled as soon as the IM login starts, before its callback runs.
					rl_login_login.setEnabled(true);
				} else if (msg.what == 0 && msg.obj != null) {
					if (loading!=null) {
					  loading.dismiss();
					}
					rl_login_login.setEnabled(true);

					User user = (User) msg.obj;

					// Only codes of 101 or more show the server message; lower failure codes close
					// the dialog silently.
					if (user.getCode() >= 101) {
						ToastUtil.showToast(
								CBLoginActivity.this.getBaseContext(),
								user.getMsg());
					}

				} else if (msg.what == -1 && msg.obj != null) {
					if (loading!=null) {
					  loading.dismiss();
					}
					rl_login_login.setEnabled(true);
					((AppException) msg.obj).makeToast(CBLoginActivity.this);
				}
			}
		};

		// Each attempt makes a new dialog, replacing the one from onCreate.
		loading = new LoadingDialog(CBLoginActivity.this);
		loading.setLoadText("登录中");
		loading.show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					User user = ApiUserCenter.login(appContext, account, pwd,
							appContext.getMobileIMEI(), city);
					// Any code other than 200 clears the stored login info before reporting
					// failure.
					if (user.getCode() == 200) {
						msg.what = 1;
						msg.obj = user;
					} else {
						appContext.cleanLoginInfo();
						msg.what = 0;
						msg.obj = user;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Exactly one message is sent per attempt, whichever branch ran.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mgr != null) {
			mgr.closeDB();
		}
	}

	public void onPause() {

		super.onPause();
	}

	protected void onStart() {
		super.onStart();
		// Refilled on every start so the last saved mobile number appears after returning from
		// other screens.
		strMobile = appContext.loginMobile();
		if (!StringUtil.isEmpty(strMobile)) {
			et_login_mobile.setText(strMobile);
		}
		DebugLog.e(strMobile + "onStart");
	}

	public void onResume() {

		super.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the "Jchat" caller, back opens the main screen with type 0 instead of finishing; for
		// every other caller, or none, the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			if (!StringUtil.isEmpty(strLoginParam)) {
				if (strLoginParam.equals("Jchat")) {

					intent.setClass(CBLoginActivity.this, CBMainActivity.class);

					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					bundle.putInt("type", 0);
					intent.putExtras(bundle);
					startActivity(intent);

				} else {
					CBLoginActivity.this.finish();
				}

			} else {
				CBLoginActivity.this.finish();
			}

		}

		// Returns false for every key, the back key included.
		return false;
	}

	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {

			case R.id.rl_login_login:
				// Checked in order: empty number, mobile format, then empty password; the first
				// failure focuses its field and stops.
				strUsername = et_login_mobile.getText().toString();
				if (strUsername == null || strUsername.trim().equals("")) {
					ToastUtil.showToast(CBLoginActivity.this.getBaseContext(),
							"请输入手机号码！");
					et_login_mobile.requestFocus();
					return;
				} else if (!StringUtil.isMobile(strUsername)) {
					ToastUtil.showToast(CBLoginActivity.this.getBaseContext(),
							"手机号码输入错误！");
					et_login_mobile.requestFocus();
					return;
				} else {
					// The password is trimmed before sending, while the number is sent as typed.
					strPassword = et_login_password.getText().toString().trim();
					if (strPassword.equals("")) {
						ToastUtil.showToast(
								CBLoginActivity.this.getBaseContext(),
								"请输入登录密码！");
						et_login_password.requestFocus();
						return;
					} else {
						// Disabled so repeated taps can't start parallel login threads; each
						// Handler outcome re-enables it.
						rl_login_login.setEnabled(false);
						login(strUsername, strPassword, strCity, true);
					}
				}

				break;

			case R.id.tv_login_register:
				intent.setClass(CBLoginActivity.this, CBRegisterActivity.class);
				startActivity(intent);

				break;

			case R.id.tv_login_forgetpassword:
				intent.setClass(CBLoginActivity.this,
						ForgetPasswordActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_show_password:
				if (isHidden) {// 设置EditText文本为可见的
					// HideReturnsTransformationMethod shows the password as plain text.
					et_login_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());

					btn_show_password
							.setBackgroundResource(R.drawable.common_show_pwd_on);
				} else {// 设置EditText文本为隐藏的
					et_login_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());

					btn_show_password
							.setBackgroundResource(R.drawable.common_show_pwd);

				}
				isHidden = !isHidden;
				// Redraws the field so the new transformation takes effect.
				et_login_password.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et_login_password.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
				break;

			default:
				break;
			}
		}
	}
}
