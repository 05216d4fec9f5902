/*
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare), which cannot
 * be had here. Written from UIHelper.showShare only: it keeps what it is given, and show() opens
 * no panel, as no share platform can be reached; it records the share in ShareSDK.calls as
 * "show(title,titleUrl,text,url)".
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private String title, titleUrl, text, url;
	private ShareContentCustomizeCallback callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		ShareSDK.calls.add("show(" + title + "," + titleUrl + "," + text + "," + url + ")");
	}
}
