package com.calnorio.personaltouch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FindLocation extends MapActivity {

	// httpposturl's
    private static final String HTTP_GET_STORE_LOCATIONS = "http://www.portal.example/ESticker/GetStoreLocations";
	
	private MapView mapView;
	private MapController mapController;
	private LocationManager locationManager;
	private Location myLocation;
	private GeoPoint geoPoint;
	private PutStoresOnMap putStoresOnMap;
	private SharedPreferences preferences;
	private String appUUID;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findlocation);
		
		preferences = getSharedPreferences("APP_PREFERENCES", MODE_PRIVATE);
		appUUID = preferences.getString("APP_UUID", "UNDEFINED");
		
		// get access to the map view
		mapView = (MapView) findViewById(R.id.mapview);
		
		// give the mapView a toolbar
		mapView.displayZoomControls(true);
		mapView.setBuiltInZoomControls(true);
		
		// get access to the map controller (need it to move from side to side)
		mapController = mapView.getController();
		
		// set the zoom level
		mapController.setZoom(12);
		
		
		// set up default positioning
		geoPoint = new GeoPoint(getResources().getInteger(R.integer.default_latitudeE6), getResources().getInteger(R.integer.default_longitudeE6));

		// try to get the user's location
		try {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
			criteria.setAltitudeRequired(false);
			
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// get the device's best location provider
			String provider = locationManager.getBestProvider(criteria, true);
			if (provider != null) {
			 
				//Get provider last location
				myLocation = locationManager.getLastKnownLocation(provider);
				
				// convert the user's longitude and latitude into E6 format
				double latitude = myLocation.getLatitude();
				double longitude = myLocation.getLongitude();
				geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
			}
			
		} catch (Exception e) {
			e.getMessage();
		}

		// show the map at the user's location
		mapController.animateTo(geoPoint);
		mapView.invalidate();
		
		// put the store locations on the map
		putStoresOnMap = new PutStoresOnMap();
		putStoresOnMap.execute((Object[]) null);
		
	} // end method onCreate

	@Override
	protected boolean isRouteDisplayed() {
		// we are not showing the route to any place
		return false;
	}

	
	/////////////////////////////////////////////////////////////////////////////////////////
	// OTHER METHODS
	/////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onStop() {
		// stop asynctask before destroying activity
		if (putStoresOnMap != null) {
			putStoresOnMap.cancel(true); // true = interrupt the thread when canceling
		}
		
		super.onStop();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// NESTED CLASSES
	/////////////////////////////////////////////////////////////////////////////////////////
	
	// PutStoresOnMap talks to the web to get all store locations and displays them on the map
	private class PutStoresOnMap
	extends AsyncTask<Object, Object, ArrayList<StoreLocation>> {
		
		// an error of the request or of geocoding, which onPostExecute reports
		private EStickerActivity.StatusCodes status = EStickerActivity.StatusCodes.UNKNOWN;
		
		@Override
		protected ArrayList<StoreLocation> doInBackground(Object... arg0) {
			
        	ArrayList<StoreLocation> storeLocations = new ArrayList<StoreLocation>();
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(FindLocation.HTTP_GET_STORE_LOCATIONS);
            byte[] responseByteArray = null;
       
            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair ("appClientName", getString(R.string.autopollnet_folder)));
                nameValuePairs.add(new BasicNameValuePair ("appUUID", appUUID));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                response.getEntity().writeTo(outstream);
                responseByteArray = outstream.toByteArray();
                response.getEntity().consumeContent(); // close connection
                
            } catch (ClientProtocolException e) {
            	status = EStickerActivity.StatusCodes.CLIENT_PROTOCOL_EXCEPTION;
            	e.getMessage();
            } catch (IOException e) {
            	status = EStickerActivity.StatusCodes.IO_EXCEPTION;
            	e.getMessage();
            } catch (Exception e) {
            	status = EStickerActivity.StatusCodes.UNKNOWN_ERROR;
            	e.getMessage();
            } finally {
            	httpclient.getConnectionManager().shutdown(); // close the client's connections
            }
            
            // no response leaves the list empty
            if (responseByteArray == null) {
            	
            } else if (isCancelled()) {
        		// should check this before and after each time consuming process
    			storeLocations = null;
    		} else {
            	storeLocations = StoreLocation.getStoreLocations(responseByteArray, status);
                
        		if (isCancelled()) {
        			// should check this before and after each time consuming process
        			storeLocations = null;
        		} else {
                	// geocode as needed
        			for (int i = 0; i < storeLocations.size(); ++i) {
                		StoreLocation storeLocation = storeLocations.get(i);
                		if (storeLocation.getLatitudeE6() == 0 || storeLocation.getLongitudeE6() == 0) {
                			// both coordinates need to be set to trust what's there
                			int maxResults = 5;
                			
                    		// find the lat/lng from the given address
                    		Geocoder geoCoder = new Geocoder(FindLocation.this, Locale.getDefault());
                            try {
                        		List<Address> addresses = geoCoder.getFromLocationName(
                        				storeLocation.getAddress() + "," + storeLocation.getCity() + "," + 
                        						storeLocation.getState() + " " + storeLocation.getZip(), maxResults);
                        		if (addresses.size() > 0) {
	                                storeLocation.setLatitudeE6((int) (addresses.get(0).getLatitude() * 1E6));
	                                storeLocation.setLongitudeE6((int) (addresses.get(0).getLongitude() * 1E6));
                        		}
        					} catch (IOException e) {
        						status = EStickerActivity.StatusCodes.IO_EXCEPTION;
        						e.getMessage();
        					}
                		}
                	}
        		}
        		if (isCancelled()) {
        			// should check this before and after each time consuming process
            		storeLocations = null;
            	}
            }

			return storeLocations;
		} // END doInBackground
		
		@Override
		protected void onPostExecute(ArrayList<StoreLocation> result) {
			for (int i = 0; i < result.size(); ++i) {
        		StoreLocation storeLocation = result.get(i);
        		if (storeLocation.getLatitudeE6() != 0 && storeLocation.getLongitudeE6() != 0) {
        			// there is a coordinate, create an overlay for that location
        			List<Overlay> mapOverlays = mapView.getOverlays();
        			Drawable drawable = getResources().getDrawable(R.drawable.location_icon);
        			StoreLocationItemizedOverlay itemizedOverlay = new StoreLocationItemizedOverlay(drawable, FindLocation.this, storeLocation);

        			GeoPoint point = new GeoPoint(storeLocation.getLatitudeE6(), storeLocation.getLongitudeE6());

        			//Add overlay
        			OverlayItem overlay = new OverlayItem(point, storeLocation.getStoreName(), storeLocation.getStoreInfo());
        			itemizedOverlay.addOverlay(overlay);
        			mapOverlays.add(itemizedOverlay);
        		}
        	}
        	mapView.invalidate();
			if (status != EStickerActivity.StatusCodes.UNKNOWN) {
				Toast.makeText(FindLocation.this, R.string.stores_not_loaded, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	} // end class PutStoresOnMap


	
} // END class FindLocation
