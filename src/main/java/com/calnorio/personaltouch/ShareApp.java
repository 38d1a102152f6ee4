/*
 * Activity that only displays the share_app layout, with no behaviour of its own.
 */
package com.calnorio.personaltouch;

import android.app.Activity;
import android.os.Bundle;

public class ShareApp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_app);
	}

}
