/*
 * Tracks whether the screen is on by handling screen-off and screen-on broadcasts, recording the
 * state in the shared static PublicCls.isScreenOn flag and starting or stopping its wake routine.
 */
package io.jchat.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynoria.chebao.util.PublicCls;

public class LockScreenReceiver extends BroadcastReceiver {
	static final String ACTION = Intent.ACTION_SCREEN_OFF;
	static final String ACTION_ON = Intent.ACTION_SCREEN_ON;
	static Boolean   isWake = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
				 // The flag is updated before startWake is called, so the wake routine runs with
				 // the screen already marked off.
				 PublicCls.isScreenOn = false;
				 PublicCls.startWake(context);
		}
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
			 PublicCls.isScreenOn = true;
			 PublicCls.stopWake();
	    }
	}
}
