/*
 * Loads and saves two voice settings, the speaker and the recognition language, shown as two radio
 * groups whose buttons carry the values as tags. On create it first checks buttons from the cached
 * login info, then fetches the server's settings on a worker thread and checks again when they
 * arrive. Save sends the two checked tags. On success the worker writes them to the app
 * properties, and the handler then shows a toast and closes the screen. Codes other than 200 show
 * the server message, and code 300 also calls UIHelper.TimeoutLogout.
 */
package com.cynoria.chebao.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.core.UIHelper;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.SonicSet;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

/**
 * 车宝机器人设置: the robot's voice (speakType, an iFlytek speaker name) and the language it
 * recognises (identifyLanguage: 1 普通话, 2 粤语, 3 河南话). What is saved goes into the login info,
 * where IatActivity, Tel and Navigation read it.
 */
@SuppressLint("HandlerLeak")
public class CBRobotSetActivity extends BaseActivity {

	private AppContext appContext;
	private User.UserInfo user;
	private LoadingDialog loading;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	// Each button's tag is the value it stands for.
	private RadioGroup rg_robot_speak, rg_robot_language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cb_robot_set);

		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		// The cached user supplies both the first values shown and the member ID and token used by
		// both requests.
		user = appContext.getLoginInfo();
		loading = new LoadingDialog(this);

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		rg_robot_speak = (RadioGroup) findViewById(R.id.rg_robot_speak);
		rg_robot_language = (RadioGroup) findViewById(R.id.rg_robot_language);
		tv_top_title.setText("通用设置");
		tv_top_sure.setText("保存");

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);

		// The cached values are checked at once so the screen is usable while getSonicSet waits;
		// the server reply then checks its own values over them.
		show(user.getSpeakType(), user.getIdentifyLanguage());
		getSonicSet();
	}

	/**
	 * Checks the buttons of the given values; an unknown or empty value keeps the first button.
	 */
	private void show(String speakType, String identifyLanguage) {
		check(rg_robot_speak, speakType);
		check(rg_robot_language, identifyLanguage);
	}

	/**
	 * Used for both groups, so each group ends up with a checked button before save can be tapped.
	 */
	private void check(RadioGroup group, String value) {
		// findViewWithTag compares with equals, so the layout's tag strings must match the stored
		// values exactly; for example, "2" selects 粤语.
		RadioButton rb = (RadioButton) group.findViewWithTag(value);
		// The fallback needs the group's first child to be a RadioButton; otherwise the cast
		// fails.
		if (rb == null) {
			rb = (RadioButton) group.getChildAt(0);
		}
		rb.setChecked(true);
	}

	private String checked(RadioGroup group) {
		// Returns the checked button's tag string, which is the value sent to the server.
		return (String) findViewById(group.getCheckedRadioButtonId()).getTag();
	}

	/**
	 * 获取语音设置
	 */
	private void getSonicSet() {
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					SonicSet set = ApiUserCenter.getUserSonicSet(appContext,
							user.getMemberGuid(), user.getToken());
					// Code 200 becomes what 1, so the buttons are checked from the reply; any
					// other code becomes 0, which shows the message.
					msg.what = set.getCode() == 200 ? 1 : 0;
					msg.obj = set;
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
	 * 保存语音设置
	 */
	private void saveSonicSet(final String speakType, final String identifyLanguage) {
		loading.setLoadText("正在提交");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.userSonicSet(appContext, user.getMemberGuid(),
							user.getToken(), speakType, identifyLanguage);
					// The properties change on the worker thread before the message is sent, so
					// the new values are already stored when the screen closes.
					if (base.getCode() == 200) {
						// The property keys are "user." plus the field name, which is where later
						// reads of the login info pick up the new voice settings.
						appContext.ModifyProperty("user.speakType", speakType);
						appContext.ModifyProperty("user.identifyLanguage", identifyLanguage);
						msg.what = 2;
					} else {
						msg.what = 0;
					}
					msg.obj = base;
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
	 * Created during field setup on the UI thread, so handleMessage runs there and can change the
	 * radio groups, the dialog and toasts.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.dismiss();
			if (msg.what == 1) {
				SonicSet set = (SonicSet) msg.obj;
				// If result is absent, the cached values checked in onCreate stay as they are.
				if (set.result != null) {
					show(set.result.getSpeakType(), set.result.getIdentifyLanguage());
				}
			} else if (msg.what == 2) {
				ToastUtil.showToast(getBaseContext(), ((Base) msg.obj).getMsg());
				// The screen closes only after a successful save; a failed save keeps it open with
				// the choices intact.
				CBRobotSetActivity.this.finish();
			} else if (msg.what == 0) {
				ToastUtil.showToast(getBaseContext(), ((Base) msg.obj).getMsg());
				// Code 300 shows the message and also calls UIHelper.TimeoutLogout.
				if (((Base) msg.obj).getCode() == 300) {
					UIHelper.TimeoutLogout(CBRobotSetActivity.this);
				}
			} else {
				((AppException) msg.obj).makeToast(CBRobotSetActivity.this);
			}
		}
	};

	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_top_back:
				CBRobotSetActivity.this.finish();
				break;
			case R.id.ll_top_sure:
				// Both tags are read on the UI thread and passed to the worker as plain strings.
				saveSonicSet(checked(rg_robot_speak), checked(rg_robot_language));
				break;
			default:
				break;
			}
		}
	}
}
