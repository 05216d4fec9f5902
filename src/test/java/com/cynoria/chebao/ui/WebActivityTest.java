/*
 * Opens the web screen as the settings screen does for the service agreement. It checks that the
 * name extra becomes the title and that the url extra is the address the web view loads.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void opensThePageUnderItsTitle() {
		// As MySetActivity opens the service agreement.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra("url", ApiUrl.ABOUT_PROTOCOL);
		intent.putExtra("name", "用户服务协议");
		// setup takes the activity through create, start and resume, so the page load has already
		// been requested before the asserts run.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

		assertEquals("用户服务协议", ((TextView) web.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(ApiUrl.ABOUT_PROTOCOL, shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}
}
