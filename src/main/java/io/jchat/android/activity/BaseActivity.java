package io.jchat.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import cn.jpush.im.android.api.JMessageClient;

/**
 * Base of the chat screens: the screen width and avatar size for dialogs and grids, a handler
 * that passes its messages to handleMsg, and the screen registered for IM events (its public
 * onEvent methods) while it lives.
 */
public class BaseActivity extends Activity {

	protected int mWidth;
	protected int mAvatarSize;

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		// 50 dp in pixels: density 2.0 gives 100.
		mAvatarSize = (int) (50 * dm.density);
		// Registered from create to destroy, so a screen in the background still gets events; the
		// subclasses do their UI work through runOnUiThread.
		JMessageClient.registerEventReceiver(this);
	}

	@Override
	protected void onDestroy() {
		JMessageClient.unRegisterEventReceiver(this);
		super.onDestroy();
	}

	public void handleMsg(Message msg) {
	}
}
