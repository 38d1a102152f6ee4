package com.calnorio.personaltouch;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A store of the client, as the portal's store list gives it: a status attribute on the root and
 * one store element a store, with its fields as attributes. A coordinate of 0 is unknown, and
 * FindLocation geocodes the address for it.
 */
public class StoreLocation
{
	private static final String NODENAME_STORE = "store";
	private static final String NODENAME_NAME = "name";
	private static final String NODENAME_INFO = "info";
	private static final String NODENAME_ADDRESS = "address";
	private static final String NODENAME_CITY = "city";
	private static final String NODENAME_STATE = "state";
	private static final String NODENAME_ZIP = "zip";
	private static final String NODENAME_LATITUDE_E6 = "latitudeE6";
	private static final String NODENAME_LONGITUDE_E6 = "longitudeE6";
	private static final String NODENAME_STATUS_MSG = "status";

	private String storeName;
	private String storeInfo;
	private String address;
	private String city;
	private String state;
	private String zip;
	private int latitudeE6;
	private int longitudeE6;

	/**
	 * Never returns null: a bad or empty answer, an answer whose status is not "Success", or a
	 * request that ended in an error status gives an empty list.
	 */
	public static ArrayList<StoreLocation> getStoreLocations(byte[] xmlByteArray, EStickerActivity.StatusCodes status)
	{
		ArrayList<StoreLocation> storeLocations = new ArrayList<StoreLocation>();
		// after an error the bytes are no whole answer
		if (status != EStickerActivity.StatusCodes.UNKNOWN && status != EStickerActivity.StatusCodes.SUCCESS)
			return storeLocations;
		try
		{
			Element root = Vehicle.parseXml(xmlByteArray);
			if (root.getAttribute(NODENAME_STATUS_MSG).equals("Success"))
			{
				NodeList items = root.getElementsByTagName(NODENAME_STORE);
				for (int i = 0; i < items.getLength(); i++)
				{
					// a missing attribute reads as an empty string
					Element item = (Element) items.item(i);
					StoreLocation storeLocation = new StoreLocation();
					storeLocation.storeName = item.getAttribute(NODENAME_NAME);
					storeLocation.storeInfo = item.getAttribute(NODENAME_INFO);
					storeLocation.address = item.getAttribute(NODENAME_ADDRESS);
					storeLocation.city = item.getAttribute(NODENAME_CITY);
					storeLocation.state = item.getAttribute(NODENAME_STATE);
					storeLocation.zip = item.getAttribute(NODENAME_ZIP);
					storeLocation.latitudeE6 = parseE6(item.getAttribute(NODENAME_LATITUDE_E6));
					storeLocation.longitudeE6 = parseE6(item.getAttribute(NODENAME_LONGITUDE_E6));
					storeLocations.add(storeLocation);
				}
			}
		}
		catch (Exception e)
		{
			//something went wrong while parsing, so no store is trusted
			storeLocations.clear();
		}
		return storeLocations;
	}

	// an empty or unparsable coordinate is 0, unknown
	private static int parseE6(String coordinate)
	{
		try
		{
			return Integer.parseInt(coordinate);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public String getStoreName() {
		return storeName;
	}
	public String getStoreInfo() {
		return storeInfo;
	}
	public String getAddress() {
		return address;
	}
	public String getCity() {
		return city;
	}
	public String getState() {
		return state;
	}
	public String getZip() {
		return zip;
	}
	public int getLatitudeE6() {
		return latitudeE6;
	}
	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}
	public int getLongitudeE6() {
		return longitudeE6;
	}
	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}
}
