/*
 * An activity that shows one of three web pages in a WebView, chosen by the KEY_DISPLAY_WEB_PAGE
 * intent extra. The coupon and home pages either load a URL taken from a string resource or, when
 * that resource holds AUTODATA, post the client name and appUUID to a portal endpoint. Customer
 * history always posts, and adds appVIN to the form data. A nested WebViewClient keeps followed
 * links inside the view and hands links ending in .pdf to another app.
 */
package com.calnorio.personaltouch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.apache.http.util.EncodingUtils;

public class DisplayWebView extends Activity {

	/**
	 * Name of the intent extra whose value must match one of the three DISPLAY_ constants below; a
	 * missing, empty or unmatched value makes onCreate call finish.
	 */
	public static final String KEY_DISPLAY_WEB_PAGE = "KEY_DISPLAY_WEB_PAGE";
	public static final String DISPLAY_WEBSITE_HOMEPAGE = "DISPLAY_WEBSITE_HOMEPAGE";
	public static final String DISPLAY_WEBSITE_COUPONPAGE = "DISPLAY_WEBSITE_COUPONPAGE";
	public static final String DISPLAY_CUSTOMER_HISTORY = "DISPLAY_CUSTOMER_HISTORY";
	
	// httpposturl's
    private static final String HTTP_GET_HOMEPAGE = "http://www.portal.example/ESticker/GetHomePage";
    private static final String HTTP_GET_COUPONS = "http://www.portal.example/ESticker/GetCoupons";
    private static final String HTTP_GET_CUSTOMER_HISTORY = "http://www.portal.example/ESticker/GetCustomerHistory";
    // key-value variable names
    private static final String AUTODATA = "AUTODATA";
    private static final String BASE64 = "BASE64";
	
	WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displaycustomerhistory);
		mWebView = (WebView) findViewById(R.id.webview);
			
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Without this client, links clicked in the page would leave this view for an outside
		// browser instead of going through shouldOverrideUrlLoading.
		mWebView.setWebViewClient(new DisplayWebViewClient());
		
		Bundle extras = getIntent().getExtras();
		String whichPage = extras.getString(DisplayWebView.KEY_DISPLAY_WEB_PAGE);
		// A missing appUUID or appVIN extra yields null here, which string concatenation turns
		// into the text "null" in the posted form data.
		String appUUID = extras.getString("appUUID");
		String appVehicleID = extras.getString("appVIN");
		
		if (whichPage == null || whichPage.isEmpty()) {
			finish(); // nothing to do here
		} else if (whichPage.equals(DisplayWebView.DISPLAY_WEBSITE_COUPONPAGE)) {
			String couponPage = getString(R.string.website_couponpage);
			// AUTODATA in the resource selects the portal post; any other value is loaded directly
			// as a URL.
			if (couponPage.equals(DisplayWebView.AUTODATA)) {
				String postData = "appClientName=" + getString(R.string.autopollnet_folder) + "&appUUID=" + appUUID;
	        	mWebView.postUrl(DisplayWebView.HTTP_GET_COUPONS,  EncodingUtils.getBytes(postData, DisplayWebView.BASE64));
			} else {
				mWebView.loadUrl(couponPage);
			}
		} else if (whichPage.equals(DisplayWebView.DISPLAY_WEBSITE_HOMEPAGE)) {
			String homePage = getString(R.string.website_homepage);
			if (homePage.equals(DisplayWebView.AUTODATA)) {
				String postData = "appClientName=" + getString(R.string.autopollnet_folder) + "&appUUID=" + appUUID;
	        	mWebView.postUrl(DisplayWebView.HTTP_GET_HOMEPAGE,  EncodingUtils.getBytes(postData, DisplayWebView.BASE64));
			} else {
				mWebView.loadUrl(homePage);
			}
		} else if (whichPage.equals(DisplayWebView.DISPLAY_CUSTOMER_HISTORY)) {
			String postData = "appVIN=" + appVehicleID + "&appClientName=" + getString(R.string.autopollnet_folder) + "&appUUID=" + appUUID;
        	mWebView.postUrl(DisplayWebView.HTTP_GET_CUSTOMER_HISTORY,  EncodingUtils.getBytes(postData, DisplayWebView.BASE64));
		} else {
			finish(); // nothing to do here
		}
	}
	
	private class DisplayWebViewClient
	extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view,String url) {
			// The suffix check is case sensitive, so a link ending in ".PDF" loads in this view.
			if (url.endsWith(".pdf")) {
	            // load the pdf file and display it via other apps on the device (at least 1)
	            try {
	               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                startActivity(i);
	            } catch (ActivityNotFoundException e) {
	                Toast.makeText(DisplayWebView.this, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
	            }
	        } else {
	        	view.loadUrl(url);
	        }
			// Returning true means the client has handled every URL itself, so the WebView does no
			// loading of its own on top of it.
			return true;
		}
	}
	
	
	

}
