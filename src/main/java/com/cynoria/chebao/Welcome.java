/*
 * Splash screen. On creation it shows the welcome layout. On version "2.0.10" it runs a one-time
 * logout. It logs the parts of any incoming data URI and configures the Baidu statistics service.
 * It reads the "isFirst" preference, then after a fixed delay opens CBMainActivity and closes
 * itself.
 */
package com.cynoria.chebao;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.ui.BaseActivity;
import com.cynoria.chebao.ui.CBMainActivity;
import com.cynoria.chebao.util.ChannelUtil;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.SharedPreferencesUtil;
import com.cynoria.chebao.util.StringUtil;

public class Welcome extends BaseActivity {

	private TextView txt_v;
	private Boolean strIsFirst = true;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		appContext = (AppContext) getApplication();
		// The check needs an exact match on the installed versionName. The "isLogin112" preference
		// is a once-only marker: Logout runs while it is empty, then it is set to "true", so later
		// launches of this version skip the logout.
		if (appContext.getPackageInfo().versionName.equals("2.0.10")) {
			// 如果是升级的版本，删除以前
			String isLogin = (String) SharedPreferencesUtil.getParam(
					Welcome.this, "position",
					"isLogin112", "");
			if (StringUtil.isEmpty(isLogin)) {
				appContext.Logout();
				SharedPreferencesUtil.setParam(Welcome.this,
						"position", "isLogin112",
						"true");
			}
		}

		Intent intent = getIntent();
		String scheme = intent.getScheme();
		Uri uri = intent.getData();

		DebugLog.e("scheme:" + scheme);
		// The URI is null when the activity starts without data, for example from the launcher;
		// its parts are only logged, not acted on.
		if (uri != null) {
			String host = uri.getHost();
			String dataString = intent.getDataString();
			String id = uri.getQueryParameter("d");
			String path = uri.getPath();
			String path1 = uri.getEncodedPath();
			String queryString = uri.getQuery();
			DebugLog.e("host:" + host);
			DebugLog.e("dataString:" + dataString);
			DebugLog.e("id:" + id);
			DebugLog.e("path:" + path);
			DebugLog.e("path1:" + path1);
			DebugLog.e("queryString:" + queryString);
		}

		// 统计初始化
		StatService.setAppKey(ApiUrl.BAIDU_MTJ_KEY);
		StatService.setAppChannel(this, ChannelUtil.getChannel(this), true);
		StatService.setSessionTimeOut(30);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(10);
		StatService.setSendLogStrategy(this,
				SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
		StatService.setDebugOn(true); // 打开调试
		// Defaults to true when the "isFirst" key has never been written.
		strIsFirst = (Boolean) SharedPreferencesUtil.getParam(getApplication(),
				"position", "isFirst", true);
		// 延时3秒
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent;
				// The Handler is created on the UI thread in onCreate, so this runs on the main
				// thread 3000 ms later. Calling finish() removes the splash from the back stack,
				// so Back from the main screen does not return here.
				intent = new Intent(Welcome.this, CBMainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
