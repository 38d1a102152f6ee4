/*
 * Shows a vehicle's loyalty program details in an untitled dialog fragment. The caller must call
 * setLoyaltyVehicle before the fragment's view is created, because onCreateView fills in every
 * field at once through fillInLoyalty; with no vehicle, the dialog closes itself as soon as it is
 * shown. Each detail row appends its value after the label text already in the layout, or is
 * hidden when the value is null or empty. The two points rows also require the vehicle to track
 * points.
 */
package com.calnorio.personaltouch;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoyaltyProgram extends DialogFragment {
	
	private static final String TAG = LoyaltyProgram.class.getSimpleName();
	
	private LinearLayout layout;
	private TextView loyaltyProgramName;
	private TextView loyaltyExpiration;
	private TextView loyaltyPoints;
	private TextView loyaltyNextReward;
	private TextView loyaltyLastReward;
	private TextView loyaltyReward;
	private TextView closeButton;	
	/**
	 * Set by setLoyaltyVehicle; when it is null, fillInLoyalty leaves every field untouched and
	 * dismisses the dialog.
	 */
	private Vehicle vehicle;

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.loyalty_dialog_fragment, container);
		
		layout = (LinearLayout) v.findViewById(R.id.loyaltyLinearLayout);
		layout.setBackgroundColor(getResources().getColor(R.color.background_color));
		loyaltyProgramName = (TextView) v.findViewById(R.id.loyaltyProgramNameTextView);
		loyaltyExpiration = (TextView) v.findViewById(R.id.loyaltyExpirationTextView);
		loyaltyPoints = (TextView) v.findViewById(R.id.loyaltyPointsTextView);		
		loyaltyNextReward = (TextView) v.findViewById(R.id.loyaltyNextRewardTextView);
		loyaltyLastReward = (TextView) v.findViewById(R.id.loyaltyLastRewardTextView);
		loyaltyReward = (TextView) v.findViewById(R.id.loyaltyRewardTextView);	
		closeButton = (Button) v.findViewById(R.id.loyaltyCloseButton);
		closeButton.setOnClickListener(new View.OnClickListener() {

			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// Cancel rather than dismiss, so any cancel listener on the dialog runs as well.
				getDialog().cancel();
			}
		});
		// A window feature has to be requested before the dialog's content is set, and that has
		// not happened yet while onCreateView runs.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		fillInLoyalty();
		
		return v;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets the vehicle for which to display the loyalty program details. Must be done before fillInLoyalty().
	 * @param vehicle
	 */
	public void setLoyaltyVehicle(Vehicle vehicle) {
		// fillInLoyalty reads this only from onCreateView, so a vehicle set after the view exists
		// is not shown.
		this.vehicle = vehicle;
	}
	
	/**
	 * Fills in the dialog fragment with the loyalty program details for a particular vehicle.
	 */
	private void fillInLoyalty() {
		if (vehicle == null) {
			// A dialog that is not shown yet cannot close, so the dismissal waits until it shows.
			layout.post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
			return;
		}
		
		// Stays 0 when points are not tracked, missing or unparsable, so the next-reward count
		// then equals the full redeem threshold.
		int int_loyaltyPoints = 0;
		loyaltyProgramName.setText(vehicle.getLoyaltyDescription());
		if (vehicle.getLoyaltyExpiration() != null && vehicle.getLoyaltyExpiration().length() > 0) {
			loyaltyExpiration.setText(loyaltyExpiration.getText() + " " + vehicle.getLoyaltyExpiration());
		}
		else {
			// INVISIBLE rather than GONE, so the hidden row still takes up its space in the
			// layout.
			loyaltyExpiration.setVisibility(View.INVISIBLE);
		}
		if (vehicle.getLoyaltyPoints() != null && vehicle.isTracksPoints() && vehicle.getLoyaltyPoints().length() > 0) {
			try {
				int_loyaltyPoints = Integer.parseInt(vehicle.getLoyaltyPoints());
			}
			catch (Exception ex) {
				int_loyaltyPoints = 0;
				Log.d(TAG, "Problem parsing points from string", ex);
			}
			// The raw string is shown even when parsing failed above.
			loyaltyPoints.setText(loyaltyPoints.getText() + " " + vehicle.getLoyaltyPoints());
		}
		else {
			loyaltyPoints.setVisibility(View.INVISIBLE);
		}
		if (vehicle.getLoyaltyPointsToRedeem() != null && vehicle.isTracksPoints() && vehicle.getLoyaltyPointsToRedeem().length() > 0) {
			int nextPoints = 0;
			try {
				// For example, 500 to redeem with 350 held gives 150. The count goes negative once
				// the points pass the threshold, and stays 0 if the threshold does not parse.
				nextPoints = Integer.parseInt(vehicle.getLoyaltyPointsToRedeem()) - int_loyaltyPoints;
			}
			catch (Exception ex) {}
			loyaltyNextReward.setText(loyaltyNextReward.getText() + " " + String.valueOf(nextPoints) + " " + getString(R.string.loyalty_points_text));
		}
		else {
			loyaltyNextReward.setVisibility(View.INVISIBLE);
		}
		if (vehicle.getLoyaltyLastRewardDate() != null && vehicle.getLoyaltyLastRewardDate().length() > 0) {
			loyaltyLastReward.setText(loyaltyLastReward.getText() + " " + vehicle.getLoyaltyLastRewardDate());
		}
		else {
			loyaltyLastReward.setVisibility(View.INVISIBLE);
		}
		if (vehicle.getLoyaltyReward() != null && vehicle.getLoyaltyReward().length() > 0) {
			loyaltyReward.setText(loyaltyReward.getText() + " " + vehicle.getLoyaltyReward());
		}
		else {
			loyaltyReward.setVisibility(View.INVISIBLE);
		}
		
		layout.invalidate();
	}
}
