/*
 * Plain JUnit tests, run without Robolectric, of Vehicle and StoreLocation. A Vehicle built from
 * the portal's XML bytes takes a status code and, only on success, its fields. A Vehicle built
 * with the full constructor computes the due date by calendar and by driving habit, and the due
 * odometer, from its last change and its own or the default intervals. StoreLocation turns a
 * store-list answer into a list that is empty, never null, on any failure.
 */
package com.calnorio.personaltouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnorio.personaltouch.EStickerActivity.StatusCodes;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * The rules of the portal's answers and of the due date and odometer.
 */
public class VehicleTest {

	/**
	 * A full success answer. Numbers with thousands separators, such as 45,000, must parse to
	 * plain ints.
	 */
	static final String ANSWER = "<eSticker status=\"Success\"><vehicle vin=\"VIN1\" year=\"2003\" make=\"Honda\" model=\"Accord\" avgDailyTravel=\"50\">"
			+ "<lastOilChange date=\"10/01/2026\" odometer=\"45,000\" oil=\"5W-30\"/>"
			+ "<oilChangePreferences intervalMonths=\"6\" intervalDistance=\"3,000\"/>"
			+ "<loyaltyProgram name=\"CLUB\" description=\"Oil Club\" trackPoints=\"TRUE\"/>"
			+ "<reward pointsToRedeem=\"500\">Free oil change</reward>"
			+ "<activity currentPoints=\"320\" currentExpirationDate=\"12/31/2027\" lastRewardDate=\"03/15/2026\"/>"
			+ "</vehicle></eSticker>";

	private static byte[] bytes(String xml) {
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The last change date, daily travel and the two preferred intervals vary; the odometer is
	 * always 45000 and the loyalty fields are empty.
	 */
	private static Vehicle vehicle(String lastOilChangeDate, double avgDailyTravel, int months, int distance) {
		return new Vehicle("VIN1", "2003", "Honda", "Accord", avgDailyTravel, lastOilChangeDate, 45000, "5W-30",
				months, distance, null, null, null, null, null, null, null, 0);
	}

	@Test
	public void eachPortalStatusMapsToItsCode() {
		// Only the status attribute matters, whatever the root is named. It is matched exactly:
		// lowercase success gives UNKNOWN_ERROR.
		assertEquals(StatusCodes.SUCCESS, new Vehicle(bytes("<e status=\"Success\"/>")).getStatusCode());
		assertEquals(StatusCodes.NOT_FOUND, new Vehicle(bytes("<e status=\"No Data\"/>")).getStatusCode());
		assertEquals(StatusCodes.NO_OIL_CHANGE, new Vehicle(bytes("<e status=\"No Oil Change History\"/>")).getStatusCode());
		assertEquals(StatusCodes.DB_CONNECTION_ERROR, new Vehicle(bytes("<e status=\"DB Connection Error\"/>")).getStatusCode());
		assertEquals(StatusCodes.UNKNOWN_ERROR, new Vehicle(bytes("<e status=\"success\"/>")).getStatusCode());
		// A missing status gives UNKNOWN, and a body that is not XML gives ERROR_PARSING_XML
		// rather than an exception.
		assertEquals(StatusCodes.UNKNOWN, new Vehicle(bytes("<e/>")).getStatusCode());
		assertEquals(StatusCodes.ERROR_PARSING_XML, new Vehicle(bytes("<html><body>Error 500")).getStatusCode());
	}

	@Test
	public void aParsedAnswerFillsEveryField() {
		Vehicle v = new Vehicle(bytes(ANSWER));
		assertEquals("VIN1", v.getVehicleID());
		// The year, make and model are joined with single spaces.
		assertEquals("2003 Honda Accord", v.getYMM());
		assertEquals(50d, v.getAvgDailyTravel(), 0);
		assertEquals("10/01/2026", v.getLastOilChangeDate());
		assertEquals(45000, v.getLastOilChangeOdometer());
		assertEquals("5W-30", v.getLastOilUsed());
		assertEquals(6, v.getIntervalPreferenceMonths());
		assertEquals(3000, v.getIntervalPreferenceDistance());
		assertEquals("CLUB", v.getLoyaltyProgram());
		assertEquals("Oil Club", v.getLoyaltyDescription());
		assertTrue(v.isTracksPoints());
		// The loyalty points and dates stay strings, exactly as they appear in the answer.
		assertEquals("500", v.getLoyaltyPointsToRedeem());
		assertEquals("Free oil change", v.getLoyaltyReward());
		assertEquals("320", v.getLoyaltyPoints());
		assertEquals("12/31/2027", v.getLoyaltyExpiration());
		assertEquals("03/15/2026", v.getLoyaltyLastRewardDate());
	}

	@Test
	public void anAnswerOtherThanSuccessKeepsTheDefaults() {
		// Even with a full vehicle element, a status other than Success leaves the defaults: an
		// empty VIN, a zero odometer and null loyalty fields.
		Vehicle v = new Vehicle(bytes(ANSWER.replace("Success", "No Data")));
		assertEquals("", v.getVehicleID());
		assertEquals(0, v.getLastOilChangeOdometer());
		assertNull(v.getLoyaltyProgram());
	}

	@Test
	public void theDueDateByCalendarAddsThePreferredOrDefaultMonths() {
		// The argument is the default number of months, used only when the vehicle's own months is
		// 0. Six preferred months move the date six months to the same day, a zero preference uses
		// the default three, and a date in another format gives an empty string instead of an
		// exception.
		assertEquals("04/01/2027", vehicle("10/01/2026", 0, 6, 0).getServiceDueDate(3));
		assertEquals("01/01/2027", vehicle("10/01/2026", 0, 0, 0).getServiceDueDate(3));
		assertEquals("", vehicle("2026-10-01", 0, 0, 0).getServiceDueDate(3));
	}

	@Test
	public void theDueDateByDrivingHabitComesWhenTheDistanceIsReachedFirst() {
		// 3000 at 50 a day is 60 days, before 3 months counted as 90 days
		assertEquals("11/30/2026", vehicle("10/01/2026", 50, 0, 0).getServiceDueByDrivingHabit(3, 3000));
		// 3000 at 20 a day is 150 days, after 90 days
		assertEquals("01/01/2027", vehicle("10/01/2026", 20, 0, 0).getServiceDueByDrivingHabit(3, 3000));
		// 10 a day or less never moves the date
		assertEquals("01/01/2027", vehicle("10/01/2026", 10, 0, 0).getServiceDueByDrivingHabit(3, 30));
		// the vehicle's own distance: 6000 at 50 a day is 120 days, before 6 months
		assertEquals("01/29/2027", vehicle("10/01/2026", 50, 6, 6000).getServiceDueByDrivingHabit(3, 3000));
		// An empty last change date gives an empty string rather than a date.
		assertEquals("", vehicle("", 50, 0, 0).getServiceDueByDrivingHabit(3, 3000));
	}

	@Test
	public void theDueOdometerAddsThePreferredOrDefaultDistance() {
		// The vehicle's own 5000 added to the 45000 odometer gives 50000. With 0, the default 3000
		// gives 48000, returned as a string without separators.
		assertEquals("50000", vehicle("10/01/2026", 0, 0, 5000).getServiceDueOdometer(3000));
		assertEquals("48000", vehicle("10/01/2026", 0, 0, 0).getServiceDueOdometer(3000));
	}

	@Test
	public void theStoreListGivesEachStoreAndNeverNull() {
		String answer = "<eSticker status=\"Success\"><store name=\"Downtown\" info=\"Open 8-6\" address=\"1 Main St\" city=\"Denver\""
				+ " state=\"CO\" zip=\"80202\" latitudeE6=\"39749800\" longitudeE6=\"-104999300\"/><store name=\"New\"/></eSticker>";
		// The second argument is the status of the request so far; UNKNOWN leaves the decision to
		// the XML itself.
		List<StoreLocation> stores = StoreLocation.getStoreLocations(bytes(answer), StatusCodes.UNKNOWN);
		assertEquals(2, stores.size());
		StoreLocation store = stores.get(0);
		assertEquals("Downtown|Open 8-6|1 Main St|Denver|CO|80202", store.getStoreName() + "|" + store.getStoreInfo() + "|"
				+ store.getAddress() + "|" + store.getCity() + "|" + store.getState() + "|" + store.getZip());
		// The coordinates are integer microdegrees, taken straight from the latitudeE6 and
		// longitudeE6 attributes.
		assertEquals(39749800, store.getLatitudeE6());
		assertEquals(-104999300, store.getLongitudeE6());
		// a store without coordinates is kept, to be placed by its address
		assertEquals(0, stores.get(1).getLatitudeE6());

		// Each failure yields an empty list: an IO_EXCEPTION passed in, whatever the bytes hold; a
		// status other than Success; truncated XML; and no bytes at all.
		assertTrue(StoreLocation.getStoreLocations(bytes(answer), StatusCodes.IO_EXCEPTION).isEmpty());
		assertTrue(StoreLocation.getStoreLocations(bytes(answer.replace("Success", "No Data")), StatusCodes.UNKNOWN).isEmpty());
		assertTrue(StoreLocation.getStoreLocations(bytes("<eSticker status=\"Success\"><store"), StatusCodes.UNKNOWN).isEmpty());
		assertTrue(StoreLocation.getStoreLocations(new byte[0], StatusCodes.UNKNOWN).isEmpty());
	}
}
