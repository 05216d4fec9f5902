package com.cynoria.chebao.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cynoria.chebao.AppManager;

/**
 * 应用程序Activity的基类: each screen registers with AppManager, so that AppExit closes it.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so AppManager stops holding a destroyed screen.
		AppManager.getAppManager().finishActivity(this);
	}
}
