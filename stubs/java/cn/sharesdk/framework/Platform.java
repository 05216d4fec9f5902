/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a share platform by name, and the
 * parameters of one share, as UIHelper.showShare uses them.
 */
package cn.sharesdk.framework;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;

	public abstract String getName();

	public static class ShareParams {
		private String title, text, url;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
