package com.calnorio.personaltouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Runs a test class with the portal stand-in up.
 */
public abstract class PortalTest {

	static PortalServer portal;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = PortalServer.start();
	}

	@AfterClass
	public static void stopPortal() {
		portal.stop();
	}

	// runs the main looper until the app's background work has shown its result
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the background work did not end in 20 s");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	// types the VIN on the main screen, presses look-up and waits for the vehicle or a message
	static void lookUp(Activity main, String vin) throws InterruptedException {
		ShadowToast.reset();
		String before = text(main, R.id.ymmTextView) + text(main, R.id.dueOdometerTextView);
		((EditText) main.findViewById(R.id.vinEditText)).setText(vin);
		main.findViewById(R.id.lookUpButton).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null
				|| !before.equals(text(main, R.id.ymmTextView) + text(main, R.id.dueOdometerTextView)));
	}
}
