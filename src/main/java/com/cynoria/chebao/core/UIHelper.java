package com.cynoria.chebao.core;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.ui.CBLoginActivity;
import com.cynoria.chebao.util.ToastUtil;

/**
 * 应用程序UI工具包: logging out and sharing.
 */
public class UIHelper {

	/**
	 * 退出登录: forgets the login and the chat account and closes the screen, so the "my" tab
	 * shows the logged-out header again.
	 */
	public static void Logout(Activity activity) {
		((AppContext) activity.getApplication()).Logout();
		// The chat session is ended as well as the app login, so no messages keep arriving for the
		// old account.
		JMessageClient.logout();
		activity.finish();
	}

	/**
	 * 登录超时: the server no longer knows the token, so the user logs in again and comes back to
	 * the "my" tab.
	 */
	public static void TimeoutLogout(Activity activity) {
		((AppContext) activity.getApplication()).Logout();
		JMessageClient.logout();
		ToastUtil.showToast(activity, "登录已超时，请重新登录");
		Intent intent = new Intent(activity, CBLoginActivity.class);
		// The login screen reads iType; 3 is the value this timeout path sends.
		intent.putExtra("iType", 3);
		activity.startActivity(intent);
		// This screen is finished after starting the login, so back does not return to it.
		activity.finish();
	}

	/**
	 * 分享: the SMS gets smsText with the link, WeChat friends and moments their own texts and
	 * links.
	 */
	public static void showShare(Activity activity, final String url, final String smsText,
			final String momentText, final String momentUrl, final String wechatText,
			final String wechatUrl, final String wechatTitle) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(wechatTitle);
		oks.setTitleUrl(url);
		// The url is appended straight after smsText, so smsText must end with its own space or
		// punctuation.
		oks.setText(smsText + url);
		oks.setUrl(url);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// The names must match the ShareSDK platform names exactly. Every other platform
				// keeps the defaults set above.
				if ("WechatMoments".equals(platform.getName())) {
					// The webpage type makes WeChat show a link card rather than plain text.
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					// For moments only a title is set, and momentText goes there.
					paramsToShare.setTitle(momentText);
					paramsToShare.setUrl(momentUrl);
				} else if ("Wechat".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitle(wechatTitle);
					paramsToShare.setText(wechatText);
					paramsToShare.setUrl(wechatUrl);
				}
			}
		});
		oks.show(activity);
	}
}
