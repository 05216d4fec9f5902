/*
 * Collects three profile details from the logged-in user and submits them together: sex from a
 * two-item list dialog, driving age typed into a text field, and city returned by
 * MyProvinceActivity. Sex and city are stored as they are picked, while the driving age is read at
 * submit time, and submit only proceeds when none of the three is empty. CompleteUserDetails calls
 * the server on a worker thread and posts what 3 for code 200, 2 for other codes, or -1 for an
 * AppException. The field Handler then dismisses the loading dialog, shows the message and
 * finishes on success.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.Dialog;
import com.cynoria.chebao.widget.LoadingDialog;

/**
 * 完善资料Activity页面
 *
 */
public class MyPerfectActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure, tv_mydata_sex, tv_mydata_city;
	private EditText et_mydata_driving_years;
	private ImageView iv_top_set;

	private RelativeLayout rl_mydata_sex, rl_mydata_driving_years,
			 rl_mydata_city, rl_mydata_submit;

	private LoadingDialog loading;
	private AppContext appContext;

	private User.UserInfo user;
	private String strGuid, strToken;
	/**
	 * strSex and strCity stay null until chosen in the dialog or returned from the province
	 * screen, and submit checks them before sending.
	 */
	public String strSex, strDrivingAge, strCity;


	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_perfect);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_login_gravatar)
				// 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.icon_login_gravatar)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 是否緩存都內存中
				.cacheOnDisk(true)
				// 是否緩存到sd卡上
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		init();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		tv_top_title.setText("完善资料");
		// INVISIBLE rather than GONE keeps the icon's space in the layout, so the title doesn't
		// shift.
		iv_top_set.setVisibility(View.INVISIBLE);

		rl_mydata_sex = (RelativeLayout) findViewById(R.id.rl_mydata_sex);
		rl_mydata_driving_years = (RelativeLayout) findViewById(R.id.rl_mydata_driving_years);
		rl_mydata_city = (RelativeLayout) findViewById(R.id.rl_mydata_city);
		rl_mydata_submit = (RelativeLayout) findViewById(R.id.rl_mydata_submit);
		tv_mydata_sex = (TextView) findViewById(R.id.tv_mydata_sex);
		tv_mydata_city = (TextView) findViewById(R.id.tv_mydata_city);
		et_mydata_driving_years = (EditText) findViewById(R.id.et_mydata_driving_years);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);
		rl_mydata_sex.setOnClickListener(buttonListener);
		rl_mydata_driving_years.setOnClickListener(buttonListener);
		rl_mydata_city.setOnClickListener(buttonListener);
		rl_mydata_submit.setOnClickListener(buttonListener);

	}

	private class ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			case R.id.rl_mydata_sex:
				// Picking an item stores its text as strSex and shows it, so the value sent is the
				// literal label from this array.
				Dialog.showListDialog(MyPerfectActivity.this, "性别", new String[] { "男", "女" },
						new Dialog.DialogItemClickListener() {
							public void confirm(String result) {
								strSex = result;
								tv_mydata_sex.setText(result);
							}
						});
				break;
			case R.id.rl_mydata_driving_years:
				// Tapping anywhere on the driving-age row moves focus to its text field.
				et_mydata_driving_years.requestFocus();
				break;
			case R.id.rl_mydata_city:
				intent.setClass(MyPerfectActivity.this, MyProvinceActivity.class);
				// onActivityResult matches request code 1, and type "1" is passed on to
				// MyProvinceActivity.
				bundle.putString("type", "1");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				break;
			case R.id.rl_mydata_submit:
				strDrivingAge = et_mydata_driving_years.getText().toString().trim();
				// Checks run in the order sex, driving age, city, and stop with a toast at the
				// first empty one. The driving age is only trimmed, not checked to be a number.
				if (StringUtil.isEmpty(strSex)) {
					ToastUtil.showToast(getBaseContext(), "请选择性别！");
				} else if (StringUtil.isEmpty(strDrivingAge)) {
					ToastUtil.showToast(getBaseContext(), "请填写驾龄！");
				} else if (StringUtil.isEmpty(strCity)) {
					ToastUtil.showToast(getBaseContext(), "请选择城市！");
				} else {
					CompleteUserDetails(user.getMemberGuid(),user.getToken(),strSex,strDrivingAge,strCity);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The province screen hands the city back under result code 1, as CarAddActivity reads it.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			strCity = data.getStringExtra("city");
			// The label joins province and city with no separator, but only the city is kept for
			// submission.
			tv_mydata_city.setText(data.getStringExtra("province") + strCity);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.dismiss();
			}
			// A what of 3 with a null reply shows nothing and keeps the screen open. Every handled
			// branch enables the submit row again.
			if (msg.what == 3) {
				Base basz = (Base) msg.obj;
				if (basz != null) {
					ToastUtil.showToast(getBaseContext(),basz.getMsg());
					finish();
				}
				rl_mydata_submit.setEnabled(true);
			} else if (msg.what == 2 && msg.obj != null) {
				Base basz = (Base) msg.obj;
				// Only codes from 201 upward show their message.
				if (basz.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(),basz.getMsg());
				}
				rl_mydata_submit.setEnabled(true);
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(MyPerfectActivity.this);
				rl_mydata_submit.setEnabled(true);
			}
		}
	};

	/**
	 * The arguments are final so the worker thread can use them; they are the values checked in
	 * the submit branch.
	 */
	private void CompleteUserDetails(final String memberGuid, final String token,final String strSex, final String strDrivingAge, final String strCity) {
		loading = new LoadingDialog(this);
		loading.setLoadText("提交中");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base basz = ApiUserCenter.completeUserDetails(appContext, memberGuid,token,strSex, strDrivingAge, strCity);
					if (basz.getCode() == 200) {
						msg.what = 3;
						msg.obj = basz;
					} else {
						msg.what = 2;
						msg.obj = basz;
					}
				} catch (AppException e) {
					// Only AppException is caught here. Its Message carries the exception for the
					// Handler to toast.
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Shows a select dialog with an empty title and with total and config as its two text
	 * arguments; result is not used. Every callback body is empty, so any choice leaves this
	 * activity unchanged.
	 */
	private void ResultDialog(String result,String total,String config){
		Dialog.showSelectDialog2(MyPerfectActivity.this, "", total,config,"",new Dialog.DialogClickListener(){

			@Override
			public void confirm(String parameter, android.app.Dialog dialog) {
			}

			@Override
			public void cancel() {
			}

			@Override
			public void third() {
			}
			
		});
	}
}
