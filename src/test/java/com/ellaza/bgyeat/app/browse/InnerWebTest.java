/*
 * Launches InnerWebActivity with an explicit intent carrying KEY_TITLE and KEY_URL, then checks
 * that the title reaches Nav_title and that the WebView's shadow recorded the URL as its last
 * load. The URL is the test server's base with /api replaced by /page/promo.html, the same address
 * the ad tests expect.
 */
package com.ellaza.bgyeat.app.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.InnerWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page an ad's link opens. */
public class InnerWebTest extends BrowseTest {

	@Test
	public void showsTheTitleAndLoadsTheUrlItWasGiven() {
		String url = server.baseUrl().replace("/api", "/page/promo.html");
		InnerWebActivity a = launch(InnerWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				InnerWebActivity.class).putExtra("KEY_TITLE", "商家详情").putExtra("KEY_URL", url));
		assertEquals("商家详情", text(a, R.id.Nav_title));
		WebView web = a.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
