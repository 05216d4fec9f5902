/*
 * Settings screen: a header with a back control, a version label built from the package info, and
 * rows whose clicks all go to one ButtonListener. The listener switches on view ID to finish the
 * screen, open the common settings, check for an update, or open a WebActivity with a URL and
 * title. The common settings row first checks login and sends logged-out users to the login
 * screen. initCacheData sums the sizes of several cache folders.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.core.UpdateManager;
import com.cynoria.chebao.util.FileUtils;
import com.cynoria.chebao.util.MethodsCompat;

import java.io.File;

/**
 * 我的设置界面
 * 
 */
public class MySetActivity extends BaseActivity {

	// 头部
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private ImageView iv_top_back;
	// 通用
	private RelativeLayout rl_myset_common;
	// 更新
	private RelativeLayout rl_myset_update;
	// 用户服务
	private RelativeLayout rl_myset_service;
	// 联系我们
	private RelativeLayout rl_myset_contact;
	// 意见反馈
	private RelativeLayout rl_myset_feedback;
	private RelativeLayout rl_my_blacklist;
	private AppContext appContext;
	private TextView tv_my_set_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set);

		appContext = (AppContext) getApplication();

		appContext.initLoginInfo();

		// 初始化控件
		init();

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		this.ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);

		this.ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);

		this.tv_top_title = (TextView) findViewById(R.id.tv_top_title);

		this.tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

		this.iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		// The back icon is shown and the confirm text is hidden, so the shared header shows only
		// title and back.
		this.iv_top_back.setVisibility(View.VISIBLE);

		tv_top_title.setText("设置");

		tv_top_sure.setText("");
		this.tv_top_sure.setVisibility(View.GONE);

		this.rl_myset_common = (RelativeLayout) findViewById(R.id.rl_myset_common);

		this.rl_myset_update = (RelativeLayout) findViewById(R.id.rl_myset_update);

		this.rl_myset_service = (RelativeLayout) findViewById(R.id.rl_myset_service);

		this.rl_myset_contact = (RelativeLayout) findViewById(R.id.rl_myset_contact);

		this.rl_my_blacklist = (RelativeLayout) findViewById(R.id.rl_my_blacklist);

		this.tv_my_set_version = (TextView) findViewById(R.id.tv_my_set_version);

		// One listener serves every row; a view ID with no case, such as the blacklist row, falls
		// to default and does nothing.
		ButtonListener buttonHomeListener = new ButtonListener();

		this.ll_top_back.setOnClickListener(buttonHomeListener);
		this.rl_myset_common.setOnClickListener(buttonHomeListener);
		this.rl_myset_contact.setOnClickListener(buttonHomeListener);
		this.rl_myset_update.setOnClickListener(buttonHomeListener);
		this.rl_myset_service.setOnClickListener(buttonHomeListener);
		this.rl_my_blacklist.setOnClickListener(buttonHomeListener);

		// Uses versionName from the package info, so it follows the installed build.
		this.tv_my_set_version.setText("当前版本号："
				+ this.appContext.getPackageInfo().versionName);

	}

	/**
	 * 初始化缓存数据
	 */
	private void initCacheData() {

		// 应用程序缓存
		long cacheSize = 0;
		File cacheDir = getFilesDir();
		File Internalcache = getCacheDir();

		String FILE_SAVEPATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/CheBao/image/";

		File savedir = new File(FILE_SAVEPATH);

		// The app cache dir and the external image folder are summed into one long; from FROYO on,
		// the external cache dir is added too.
		cacheSize += FileUtils.getDirSize(Internalcache);
		cacheSize += FileUtils.getDirSize(savedir);
		if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File file = MethodsCompat.getExternalCacheDir(this);
			cacheSize += FileUtils.getDirSize(file);
		}
		if (cacheSize > 0)
			FileUtils.formatFileSize(cacheSize);
	}

	/*
	 * 按钮监听类
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// A new Intent and Bundle on each click, so extras from one tap never reach the next
			// screen.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (view.getId()) {
			case R.id.ll_top_back:
				// 返回回去
				MySetActivity.this.finish();
				break;
			case R.id.rl_myset_common:
				// 进入通用设置界面

				if (!appContext.isLogin()) {
					// 未登录时先跳转登录
					intent.setClass(MySetActivity.this, CBLoginActivity.class);
					// iType 3 tells the login screen which entry point it came from.
					bundle.putInt("iType", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {

					intent.setClass(MySetActivity.this, CBRobotSetActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.rl_myset_update:
				// 检查更新
				UpdateManager.getUpdateManager().checkAppUpdate(appContext, MySetActivity.this, true);
				break;
			case R.id.rl_myset_service:
				// 进入服务界面
				intent.setClass(MySetActivity.this, WebActivity.class);
				// WebActivity reads the "url" and "name" extras; the contact row below differs
				// only in the URL constant and the title.
				bundle.putString("url", ApiUrl.ABOUT_PROTOCOL);
				bundle.putString("name", "用户服务协议");

				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.rl_myset_contact:
				// 进入联系我们界面
				intent.setClass(MySetActivity.this, WebActivity.class);
				bundle.putString("url", ApiUrl.ABOUT_US);
				bundle.putString("name", "联系我们");

				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	private void showShare() {
	}
}
