/*
 * Lets the user set their sex with one of two rows; a tap sends the matching code to the server on
 * a worker thread and posts the outcome to a UI-thread Handler. A code-200 reply sets result code
 * 5 with the chosen label under "sexname". The screen closes after any reply, whether success,
 * error code or exception.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

/**
 * 
 * 描述：更改用户性别
 *
 */
public class MySexActivity extends BaseActivity {

	private AppContext appContext;// 获取AppContext对象
	private User.UserInfo user;

	private LoadingDialog loading;
	private Base base;
	private RelativeLayout rlMySexMan;
	private RelativeLayout rlMySexWoman;
	private String sex;
	private int sexID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sex);

		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();

		init();
	}

	private void init() {
		this.rlMySexMan = (RelativeLayout) findViewById(R.id.rl_modify_sex_man);
		this.rlMySexWoman = (RelativeLayout) findViewById(R.id.rl_modify_sex_woman);
		this.sex = this.getIntent().getStringExtra("sex");

		ClickListener clickListener = new ClickListener();
		this.rlMySexMan.setOnClickListener(clickListener);
		this.rlMySexWoman.setOnClickListener(clickListener);
	}

	/*
	 * 保存性别
	 */
	private void saveSex(final String sexID, final String sex) {

		loading = new LoadingDialog(this);
		loading.setLoadText("正在更新");
		loading.show();

		// Every branch dismisses the dialog and then finishes; only a code-200 reply sets a
		// result, so on failure the caller sees no result data.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null)
					loading.dismiss();
				if (msg.what == 1) {
					base = (Base) msg.obj;
					if (base.getCode() == 200) {
						Intent intent = new Intent();
						intent.putExtra("sexname", sex);
						setResult(5, intent);
					}
				} else if (msg.what == 0 && msg.obj != null) {
					base = (Base) msg.obj;
					// Non-200 replies with a code of 201 or more show the server's message before
					// closing.
					if (base.getCode() >= 201) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
				} else {
					((AppException) msg.obj).makeToast(MySexActivity.this);
				}
				MySexActivity.this.finish();
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.modifyUserSex(appContext,
							user.getMemberGuid(), user.getToken(), sexID);
					// The worker splits replies into 1 for code 200, 0 for any other code, and -1
					// for an AppException.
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

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.rl_modify_sex_man: // 男
				// The server gets a code ("2" for man, "1" for woman), while the caller gets back
				// the display label.
				saveSex("2", "男");
				break;
			case R.id.rl_modify_sex_woman: // 女
				saveSex("1", "女");
				break;
			}
		}
	}
}
