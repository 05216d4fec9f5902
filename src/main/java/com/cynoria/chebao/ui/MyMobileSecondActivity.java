/*
 * Second step of a phone number change: the user asks for an SMS code for a new number, then
 * submits the number and the code. Each request runs on its own worker thread through
 * ApiUserCenter, using the logged-in user's member GUID and token. Each posts one Message to the
 * shared handler, whose what value tells the two requests and their outcomes apart. Sending a code
 * starts a 60-second MyCount countdown that keeps the send button disabled. A successful change
 * stores the new number in AppContext and finishes with result code 1 and a mobile extra.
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

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.core.UIHelper;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;

public class MyMobileSecondActivity extends BaseActivity {
    private AppContext appContext;
    /**
     * Login info read once in onCreate; its member GUID and token authorise both requests.
     */
    private User.UserInfo user;
	private ClearEditText et_my_mobile_second_mobile,et_my_mobile_second_smscode;
	private LinearLayout ll_top_back,ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private Resources res;
	private RelativeLayout rl_my_mobile_second_submit;
	private Button btn_my_mobile_second_sendcode;
	private int recLen = 60;
	public String strCode;
	public String strMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_mobile_second);
	    appContext = (AppContext)getApplication();
	    user = appContext.getLoginInfo();
	    res = getResources();
		init();
	}	
	
	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("修改手机号码");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		
		rl_my_mobile_second_submit = (RelativeLayout) findViewById(R.id.rl_my_mobile_second_submit);
		et_my_mobile_second_mobile = (ClearEditText) findViewById(R.id.et_my_mobile_second_mobile);
		et_my_mobile_second_smscode = (ClearEditText) findViewById(R.id.et_my_mobile_second_smscode);
		btn_my_mobile_second_sendcode = (Button) findViewById(R.id.btn_my_mobile_second_sendcode);
		
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		rl_my_mobile_second_submit.setOnClickListener(buttonListener);
		btn_my_mobile_second_sendcode.setOnClickListener(buttonListener);
	}
	
	/**
	 * Message codes: 1 code sent, 0 code refused, 3 number changed, 2 change refused, -1 exception
	 * from either request. Declared as a field, so it is created with the activity on the main
	 * thread and its callbacks run there.
	 */
	final Handler handler = new Handler() { // 处理发送验证码和修改号码的结果
		public void handleMessage(Message msg) {
			Base base = null;
			if (msg.what == 3) {
				rl_my_mobile_second_submit.setEnabled(true);
				base = (Base) msg.obj;
				if (base != null) {
					// The worker already wrote user.mobileNumber on code 200; this also stores the
					// same number under user.mobile.
					appContext.ModifyProperty("user.mobile",strMobile);
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					 Intent i = new Intent();
					 i.putExtra("mobile", strMobile);
					 // The mobile extra makes data non-null, which lets MyMobileActivity finish as
					 // well.
					 setResult(1, i);
					 finish();
				}
			} else if (msg.what == 2 && msg.obj != null) {
				rl_my_mobile_second_submit.setEnabled(true);
				base = (Base) msg.obj;
				// Code 300 shows the message and then runs UIHelper.TimeoutLogout. A code below
				// 200 only re-enables the submit button, with no toast.
				if (base.getCode()>=201) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					 if (base.getCode()==300) {
					     UIHelper.TimeoutLogout(MyMobileSecondActivity.this);
					 } 
				}
			} else if (msg.what == 1) {
				base = (Base) msg.obj;
				if (base != null) {
					ToastUtil.showToast(getBaseContext(), "验证码发送成功！");
					// The label is set at once so it shows 60 before the first onTick.
					btn_my_mobile_second_sendcode.setText("60秒");
					btn_my_mobile_second_sendcode.setEnabled(false);
					btn_my_mobile_second_sendcode.setBackgroundResource(R.drawable.corner_round_code);
					recLen = 60;
					// 60000 ms in 1000 ms steps. A new timer is made per successful send, and the
					// button stays disabled until onFinish.
					MyCount mc = new MyCount(60000, 1000);
					mc.start();
				}
			} else if (msg.what == 0 && msg.obj != null) {
				base = (Base) msg.obj;
				// The send button comes back only for codes of 201 and above; for a code below 200
				// it stays disabled. In both cases no countdown starts.
				if (base.getCode()>=201) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					btn_my_mobile_second_sendcode.setEnabled(true);
				}
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(MyMobileSecondActivity.this);
				// An exception can come from either request, so both buttons are re-enabled.
				btn_my_mobile_second_sendcode.setEnabled(true);
				rl_my_mobile_second_submit.setEnabled(true);
			}
		}
	};
	
	// 获取验证码
	private void sendCheckCode(final String mobile) {
		// Runs changeMobileSMS off the main thread. Code 200 maps to what=1, any other code to
		// what=0, and an AppException to what=-1.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.changeMobileSMS(appContext, user.getMemberGuid(), user.getToken(), mobile);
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
    // 修改手机号码
	private void modifyMobile(final String mobile, final String code) {
		// Same pattern for modifyUserMobile with what values 3, 2 and -1. On code 200 the new
		// number is saved under user.mobileNumber before the message is sent.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.modifyUserMobile(appContext, user.getMemberGuid(), user.getToken(), mobile, code);
					if (base.getCode() == 200) {
						appContext.ModifyProperty("user.mobileNumber", mobile);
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
	
	/**
	 * 监听对象
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_top_back: // 返回
					MyMobileSecondActivity.this.finish(); 
					break;
				case R.id.btn_my_mobile_second_sendcode:
					// Unlike the submit branch, this value is not trimmed before validation.
					strMobile = et_my_mobile_second_mobile.getText().toString();
					if (strMobile == null ||strMobile.trim().equals("")) {
						ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
						et_my_mobile_second_mobile.requestFocus();
						return;
					}else if (!StringUtil.isMobile(strMobile)) {
						ToastUtil.showToast(getBaseContext(), "请输入正确的手机号码！");
						et_my_mobile_second_mobile.requestFocus();
						return;
					}
					// Stays disabled until the handler reports a refusal or exception, or the
					// countdown ends.
					btn_my_mobile_second_sendcode.setEnabled(false);
					sendCheckCode(strMobile);
					break;
				case R.id.rl_my_mobile_second_submit:
					// Both fields are trimmed, and the number is validated as for sending a code.
					// This screen does not check that it matches the number a code was sent to.
					strCode = et_my_mobile_second_smscode.getText().toString().trim();
					strMobile = et_my_mobile_second_mobile.getText().toString().trim();
					if (strMobile == null || strMobile.trim().equals("")) {
						ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
						et_my_mobile_second_mobile.requestFocus();
						return;
					}else if (!StringUtil.isMobile(strMobile)) {
						ToastUtil.showToast(getBaseContext(), "请输入正确的手机号码！");
						et_my_mobile_second_mobile.requestFocus();
						return;
					}
					if (strCode.equals("")) {
						ToastUtil.showToast(getBaseContext(), "请输入短信验证码！");
						et_my_mobile_second_smscode.requestFocus();
						return;
					}
					// Re-enabled by the handler on what values 2 and -1; on 3 the screen finishes
					// instead.
					rl_my_mobile_second_submit.setEnabled(false);
					modifyMobile(strMobile,strCode);
				  break;
			}
		}
	}
	
	/**
	 * Counts down the resend delay on the main thread, where it is created by the handler, and
	 * restores the send button's background, text and enabled state at the end.
	 */
	class MyCount extends CountDownTimer {  
		public MyCount(long millisInFuture, long countDownInterval) {  
		    super(millisInFuture, countDownInterval);  
		}  
		@Override  
		public void onFinish() {  
			btn_my_mobile_second_sendcode.setBackgroundResource(R.drawable.btn_submit_green); 
		    btn_my_mobile_second_sendcode.setText("获取验证码");  
		    btn_my_mobile_second_sendcode.setEnabled(true);
		}  
		@Override  
		public void onTick(long millisUntilFinished) {  
			// Integer division floors the value: with 59400 ms left the label reads 59秒.
			btn_my_mobile_second_sendcode.setText(millisUntilFinished / 1000 + "秒");  
		}  
	}
	
}
