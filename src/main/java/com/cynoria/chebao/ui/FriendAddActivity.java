/*
 * Lets the user look up another user by typed ID or phone number, open a QR scanner, or open the
 * phone's contact list. Pressing the keyboard's search key trims the input. If text remains,
 * findUser shows a loading dialog and queries the server on a worker thread. The handler then
 * dismisses the dialog and either opens FriendInfoActivity with the whole search result or shows a
 * toast. The lifecycle overrides at the end only log.
 */
package com.cynoria.chebao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.FindUser;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.List;

/**
 * 添加朋友：按车宝ID或手机号搜索、扫码、手机通讯录
 */
public class FriendAddActivity extends BaseActivity {
	private AppContext appContext;
	private User.UserInfo user;
	private LoadingDialog loading;
	private String strGuid;
	private String strToken;
	protected String strUserPhoto;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private ImageView iv_top_set;
	protected String strCity;
	private ClearEditText ed_friend_seach;
	public String strSearchName;
	private RelativeLayout rl_friend_scan;
	private RelativeLayout rl_friend_mobile;
	private DisplayImageOptions options;
	/**
	 * This request code launches the scanner. onActivityResult below only forwards to super, so
	 * the scanner's result is not read here.
	 */
	public int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();

		// Avatars show the default gravatar icon while loading and on failure. They are cached in
		// memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_login_gravatar)
				.showImageOnFail(R.drawable.icon_login_gravatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		init();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// loading is only assigned in findUser, so the check covers messages that arrive
			// before any search has been made.
			if (loading != null) {
				loading.dismiss();
			}
			// What 3 means the server answered with code 200. A non-empty users list opens
			// FriendInfoActivity with the whole FindUser and type "2"; an empty or null list shows
			// "没有找到该用户"; a null result shows nothing.
			if (msg.what == 3) {
				FindUser base = (FindUser) msg.obj;
				if (base != null) {
					List<FindUser.UserModel>  userList= base.users;
					if (userList != null && userList.size() > 0) {
						FindUser.UserModel utm = userList .get(0);
						Intent intent = new Intent();
						Bundle bl = new Bundle();
						intent.setClass(FriendAddActivity.this, FriendInfoActivity.class);
						bl.putSerializable("FindUser", base);
						bl.putString("type", "2");
						intent.putExtras(bl);
						startActivity(intent);
					} else {// 无该用户
						ToastUtil
								.showToast(FriendAddActivity.this.getApplicationContext(),
										"没有找到该用户");
					}

				}

			} else if (msg.what == 2 && msg.obj != null) {
				FindUser base = (FindUser) msg.obj;
				// What 2 means the code was not 200. Only codes of 201 and above produce a toast.
				if (base.getCode() >= 201) {
					ToastUtil.showToast(FriendAddActivity.this.getBaseContext(),
							base.getMsg());
				}
			}
			// 异常
			else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(FriendAddActivity.this);
			}
		}
	};

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		tv_top_title.setText("添加朋友");
		iv_top_set.setVisibility(LinearLayout.GONE);
		ed_friend_seach = (ClearEditText) findViewById(R.id.ed_friend_seach);
		rl_friend_scan = (RelativeLayout) findViewById(R.id.rl_friend_scan);
		rl_friend_mobile = (RelativeLayout) findViewById(R.id.rl_friend_mobile);
		ButtonListener bl = new ButtonListener();
		ll_top_back.setOnClickListener(bl);
		rl_friend_scan.setOnClickListener(bl);
		rl_friend_mobile.setOnClickListener(bl);
		ed_friend_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the search action is handled and consumed by returning true. Other editor
				// actions return false and keep their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) ed_friend_seach
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					strSearchName = ed_friend_seach.getText().toString()
							.trim();
					// Input that is empty after trimming gets a prompt toast and sends no request.
					// Either way the search action is reported as handled.
					if (StringUtil.isEmpty(strSearchName)) {
						ToastUtil.showToast(FriendAddActivity.this.getApplicationContext(),
								"请输入车宝ID或手机号码");
					} else {
						findUser(strSearchName);
					}
					flag = true;
				}
				return flag;
			}
		});
	}

	/**
	 * Button 的监听类
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bl = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				FriendAddActivity.this.finish();
				break;
			case R.id.rl_friend_scan:
				intent.setClass(FriendAddActivity.this, CaptureActivity.class);
				// The scanner receives type "2", the same value this screen passes to
				// FriendInfoActivity.
				bl.putString("type", "2");
				intent.putExtras(bl);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.rl_friend_mobile:
				intent.setClass(FriendAddActivity.this, ContactListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	}

	private void findUser(final String account) {
		// Each search creates a new dialog and stores it in loading. The handler dismisses
		// whichever dialog was stored last.
		loading = new LoadingDialog(this);
		loading.setLoadText("提交中");
		loading.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					FindUser base = ApiUserCenter.findUser(appContext, user
							.getMemberGuid(), user.getToken(),
							account);
					// Code 200 maps to what 3 and any other code to what 2, both carrying the
					// FindUser; an AppException maps to what -1.
					if (base.getCode() == 200) {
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.e("start onStart~~~");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.e("start onRestart~~~");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.e("start onResume~~~");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.e("start onPause~~~");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.e("start onStop~~~");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.e("start onDestroy~~~");
	}
}
