/*
 * Draws one store's marker on FindLocation's map and, when a marker is tapped, shows that store's
 * name and info in a dialog. Items added with addOverlay are what the map library reads back
 * through size and createItem.
 */
package com.calnorio.personaltouch;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The marker of one store on FindLocation's map. Tapping it shows the store's name and info in a
 * dialog.
 */
public class StoreLocationItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * The marker items, handed back by index through createItem.
	 */
	private final ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private final Context context;
	private final StoreLocation storeLocation;

	public StoreLocationItemizedOverlay(Drawable defaultMarker, Context context, StoreLocation storeLocation) {
		super(defaultMarker);
		this.context = context;
		this.storeLocation = storeLocation;
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		// populate has to follow each add so the overlay picks up the new size and items before
		// the map draws them.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// Every index shows the same store, because the overlay holds a single StoreLocation;
		// returning true marks the tap as handled.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(storeLocation.getStoreName());
		builder.setMessage(storeLocation.getStoreInfo());
		builder.setCancelable(true);
		builder.show();
		return true;
	}
}
