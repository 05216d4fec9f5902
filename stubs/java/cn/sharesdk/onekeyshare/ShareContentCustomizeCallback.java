/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback: the hook that
 * sets each platform's own share content.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
