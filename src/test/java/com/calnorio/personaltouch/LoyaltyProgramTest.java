/*
 * Shows the LoyaltyProgram dialog over a bare FragmentActivity. It checks each field against the
 * vehicle it was given, that fields the vehicle lacks are hidden, that the close button dismisses
 * the dialog, and that with no vehicle the dialog does not stay shown.
 */
package com.calnorio.personaltouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyProgramTest {

	private LoyaltyProgram show(Vehicle vehicle) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LoyaltyProgram loyaltyProgram = new LoyaltyProgram();
		loyaltyProgram.setLoyaltyVehicle(vehicle);
		loyaltyProgram.show(activity.getSupportFragmentManager(), "loyalty");
		// The pending transaction has to run and the main looper has to be drained before the
		// dialog and its views exist, so tests read them only after this returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return loyaltyProgram;
	}

	private static TextView field(Dialog dialog, int id) {
		return (TextView) dialog.findViewById(id);
	}

	@Test
	public void eachFieldIsFilledFromTheVehicleAndCloseClosesIt() {
		// Interval months of 0 do not matter here, since only the loyalty fields are read.
		Dialog dialog = show(DatabaseConnectorTest.vehicle("VIN1", "Accord", "10/01/2026", 0)).getDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Oil Club", field(dialog, R.id.loyaltyProgramNameTextView).getText().toString());
		assertEquals("Expires: 12/31/2027", field(dialog, R.id.loyaltyExpirationTextView).getText().toString());
		assertEquals("Points: 320", field(dialog, R.id.loyaltyPointsTextView).getText().toString());
		// 180 is the 500 points to redeem minus the 320 held.
		assertEquals("Next reward in: 180 points", field(dialog, R.id.loyaltyNextRewardTextView).getText().toString());
		assertEquals("Last reward: 03/15/2026", field(dialog, R.id.loyaltyLastRewardTextView).getText().toString());
		assertEquals("Reward: Free oil change", field(dialog, R.id.loyaltyRewardTextView).getText().toString());

		dialog.findViewById(R.id.loyaltyCloseButton).performClick();
		// The looper is idled so the dismissal has run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void whatTheVehicleLacksIsHidden() {
		// a program that does not track points, with a reward and nothing else
		Vehicle vehicle = new Vehicle("VIN1", "2013", "Ford", "F-150", 60, "11/02/2026", 88200, "5W-20", 3, 7500,
				"FLEET", "Fleet Card", null, "40", "100", "10% off every visit", "", 0);
		Dialog dialog = show(vehicle).getDialog();
		// Points and next reward are hidden because tracking is 0, even though 40 and 100 are
		// given. A null expiration and an empty last reward hide those fields too. Hidden fields
		// are INVISIBLE rather than GONE, so they keep their space in the layout.
		assertEquals(View.INVISIBLE, field(dialog, R.id.loyaltyExpirationTextView).getVisibility());
		assertEquals(View.INVISIBLE, field(dialog, R.id.loyaltyPointsTextView).getVisibility());
		assertEquals(View.INVISIBLE, field(dialog, R.id.loyaltyNextRewardTextView).getVisibility());
		assertEquals(View.INVISIBLE, field(dialog, R.id.loyaltyLastRewardTextView).getVisibility());
		assertEquals(View.VISIBLE, field(dialog, R.id.loyaltyRewardTextView).getVisibility());
	}

	@Test
	public void withoutAVehicleItDismissesItself() {
		LoyaltyProgram loyaltyProgram = show(null);
		// Either no dialog was made or it has already closed.
		assertTrue(loyaltyProgram.getDialog() == null || !loyaltyProgram.getDialog().isShowing());
	}
}
