package com.calnorio.personaltouch;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here, as a user would run it: the portal stand-in
 * up, the main screen launched from the manifest's launcher intent and its texts printed. Given
 * -Dvin=..., it types the VIN, presses look-up, waits and prints the screen again. An example, not
 * a test: the README's test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends PortalTest {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		EStickerActivity main = Robolectric.buildActivity(EStickerActivity.class, launch).setup().get();
		print(main.findViewById(android.R.id.content));
		String vin = System.getProperty("vin", "");
		if (!vin.isEmpty()) {
			System.out.println("> look up " + vin);
			lookUp(main, vin);
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("[message] " + ShadowToast.getTextOfLatestToast());
			}
			print(main.findViewById(android.R.id.content));
		}
	}

	// the shown texts, buttons in brackets and an empty field as its hint
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			System.out.println(field.getText().length() > 0 ? field.getText() : "<" + field.getHint() + ">");
		}
		else if (view instanceof android.widget.Button) {
			System.out.println("[" + ((TextView) view).getText() + "]");
		}
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
