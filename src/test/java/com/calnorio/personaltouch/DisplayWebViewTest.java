/*
 * Opens DisplayWebView once for each page key with a fixed UUID and VIN, and checks the request it
 * posts. Also checks that an empty or unknown key finishes the activity and that ShareApp shows
 * its text. A shadow WebView captures the posted URL and body so the assertions can read them.
 */
package com.calnorio.personaltouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web pages, and the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisplayWebViewTest.PostingWebView.class)
public class DisplayWebViewTest {

	// Robolectric's WebView does not record postUrl
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The URL and the post body joined by '?'; it stays null unless postUrl is called.
		 */
		String posted;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// The body bytes are decoded with the platform's default charset.
			posted = url + "?" + new String(postData);
		}
	}

	private DisplayWebView open(String page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayWebView.class)
				.putExtra(DisplayWebView.KEY_DISPLAY_WEB_PAGE, page).putExtra("appUUID", "UUID1").putExtra("appVIN", "VIN1");
		return Robolectric.buildActivity(DisplayWebView.class, intent).setup().get();
	}

	private String posted(String page) {
		// Shadow.extract returns the PostingWebView behind the layout's web view, because the
		// Config annotation installs it for every WebView.
		return ((PostingWebView) Shadow.extract(open(page).findViewById(R.id.webview))).posted;
	}

	@Test
	public void eachPageIsAskedOfThePortal() {
		assertEquals("http://www.portal.example/ESticker/GetHomePage?appClientName=calnorio&appUUID=UUID1",
				posted(DisplayWebView.DISPLAY_WEBSITE_HOMEPAGE));
		assertEquals("http://www.portal.example/ESticker/GetCoupons?appClientName=calnorio&appUUID=UUID1",
				posted(DisplayWebView.DISPLAY_WEBSITE_COUPONPAGE));
		// Only the history page sends the VIN; the home and coupon pages send just the client name
		// and the UUID.
		assertEquals("http://www.portal.example/ESticker/GetCustomerHistory?appVIN=VIN1&appClientName=calnorio&appUUID=UUID1",
				posted(DisplayWebView.DISPLAY_CUSTOMER_HISTORY));
	}

	@Test
	public void withoutAPageItFinishes() {
		assertTrue(open("").isFinishing());
		assertTrue(open("SOMETHING_ELSE").isFinishing());
	}

	@Test
	public void theShareScreenShowsItsLayout() {
		ShareApp share = Robolectric.buildActivity(ShareApp.class).setup().get();
		// The share text is the first child of the content view.
		TextView text = (TextView) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(share.getString(R.string.share_app_text), text.getText().toString());
	}
}
