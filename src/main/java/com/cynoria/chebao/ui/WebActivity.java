package com.cynoria.chebao.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.R;

/**
 * 网页: the page of the extra "url" under a title bar that shows the extra "name".
 */
public class WebActivity extends BaseActivity {

	private LinearLayout ll_top_back;
	private TextView tv_top_title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras: getExtras returns null when there are none.
		String url = bundle.getString("url");
		String name = bundle.getString("name");

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(name);
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});

		webView = (WebView) findViewById(R.id.wv_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every link, on any host, in this
				// WebView and its back history.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * Back goes to the previous page first, and closes the screen on the first page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here, and only while there is history; everything else goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
