/*
 * Holds one vehicle's service and loyalty data, fetched from a remote service as XML and used to
 * work out when the next oil change is due. getVehicleFromAutopollNET posts the client name,
 * vehicle ID and UUID, reads the whole response body, and hands the bytes to the byte-array
 * constructor. That constructor sets a status code from the root element and fills fields only on
 * success. The due-date methods all start from the last oil change date string parsed by
 * getLastOilChangeCalendar, then add a month or day interval, using caller-given defaults when the
 * stored preferences are zero. String setters parse server text and keep numeric fields from going
 * below zero.
 */
package com.calnorio.personaltouch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class Vehicle 
{
	/**
	 * Endpoint that receives the form-encoded POST in getVehicleFromAutopollNET.
	 */
	private static final String HTTP_GET_ESTICKER = "http://vehicle-service.example/ESticker/GetESticker";
	/**
	 * Names read from the response XML: vehicle, lastOilChange, oilChangePreferences,
	 * loyaltyProgram, reward and activity are element names, most others are attribute names read
	 * from those elements, and status is an attribute on the root.
	 */
	private static final String NODENAME_VEHICLE = "vehicle";
	private static final String NODENAME_VEHICLE_ID = "vin";
	private static final String NODENAME_MODELYEAR = "year";
	private static final String NODENAME_MAKE = "make";
	private static final String NODENAME_MODEL = "model";
	private static final String NODENAME_AVG_DAILY_TRAVEL = "avgDailyTravel";
	private static final String NODENAME_LAST_OIL_CHANGE = "lastOilChange";
	private static final String NODENAME_DATE = "date";
	private static final String NODENAME_ODOMETER = "odometer";
	private static final String NODENAME_OIL = "oil";
	private static final String NODENAME_OIL_CHANGE_PREFERENCES = "oilChangePreferences";
	private static final String NODENAME_INTERVAL_MONTHS = "intervalMonths";
	private static final String NODENAME_INTERVAL_DISTANCE = "intervalDistance";
	private static final String NODENAME_LOYALTY_PROGRAM = "loyaltyProgram";
	private static final String NODENAME_NAME = "name";
	private static final String NODENAME_DESCRIPTION = "description";
	private static final String NODENAME_TRACKS_POINTS = "trackPoints";
	private static final String NODENAME_REWARD = "reward";
	private static final String NODENAME_POINTS_TO_REDEEM = "pointsToRedeem";
	private static final String NODENAME_ACTIVITY = "activity";
	private static final String NODENAME_CURRENT_POINTS = "currentPoints";
	private static final String NODENAME_CURRENT_EXPIRATION = "currentExpirationDate";
	private static final String NODENAME_LAST_REWARD_DATE = "lastRewardDate";
	private static final String NODENAME_STATUS_CODE = "statusCode";
	private static final String NODENAME_STATUS_MSG = "status";
	
	private String vehicleID;
	private String modelYear;
	private String make;
	private String model;
	/**
	 * Average distance driven per day; every constructor and setter keeps it at zero or above, and
	 * the driving-habit due date uses it only when it exceeds 10.
	 */
	private double avgDailyTravel;
	private String lastOilChangeDate;
	private int lastOilChangeOdometer;
	private String lastOilUsed;
	/**
	 * Zero in either interval means no preference; the due-date methods then use the default
	 * passed by the caller.
	 */
	private int intervalPreferenceMonths;
	private int intervalPreferenceDistance;
	/**
	 * Loyalty fields are stored without null checks, so they stay null after the no-argument and
	 * XML constructors unless the response supplies them.
	 */
	private String loyaltyProgram;
	private String loyaltyDescription;
	private String loyaltyExpiration;
	private String loyaltyPoints;
	private String loyaltyPointsToRedeem;
	private String loyaltyReward;
	private String loyaltyLastRewardDate;
	private boolean trackPoints;
	
	/**
	 * Starts as UNKNOWN and is replaced by the XML constructor or by setStatusCode; callers read
	 * it to tell a filled vehicle from a failed lookup.
	 */
	private EStickerActivity.StatusCodes statusCode = EStickerActivity.StatusCodes.UNKNOWN;
	
	/**
	 * Blank vehicle with empty text, zero numbers, null loyalty fields and the UNKNOWN status;
	 * getVehicleFromAutopollNET uses it when no response body arrived.
	 */
	public Vehicle()
	{
		vehicleID = "";
		modelYear = "";
		make = "";
		model = "";
		avgDailyTravel = 0d;
		lastOilChangeDate = "";
		lastOilChangeOdometer = 0;
		lastOilUsed = "";
		intervalPreferenceMonths = 0;
		intervalPreferenceDistance = 0;
	}
	
	/**
	 * Builds a vehicle from stored values: null text becomes empty, non-positive numbers become
	 * zero, loyaltyGoal is kept as the points to redeem, and trackPoints counts as true only when
	 * it equals 1, so 0 or 2 give false.
	 */
	public Vehicle(String vehicleID, String modelYear, String make, String model,
			double avgDailyTravel, String lastOilChangeDate, int lastOilChangeOdometer,
			String lastOilUsed, int intervalPreferenceMonths, int intervalPreferenceDistance,
			String loyaltyProgram, String loyaltyDescription, String loyaltyExpiration, String loyaltyPoints, String loyaltyGoal,
			String loyaltyReward, String lastRewardDate, int trackPoints)
	{
		this.vehicleID = vehicleID == null ? "" : vehicleID;
		this.modelYear = modelYear == null ? "" : modelYear;
		this.make = make == null ? "" : make;
		this.model = model == null ? "" : model;
		this.avgDailyTravel = avgDailyTravel > 0 ? avgDailyTravel : 0d;
		this.lastOilChangeDate = lastOilChangeDate == null ? "" : lastOilChangeDate;
		this.lastOilChangeOdometer = lastOilChangeOdometer > 0 ? lastOilChangeOdometer : 0;
		this.lastOilUsed = lastOilUsed == null ? "" : lastOilUsed;
		this.intervalPreferenceMonths = intervalPreferenceMonths > 0 ? intervalPreferenceMonths : 0;
		this.intervalPreferenceDistance = intervalPreferenceDistance > 0 ? intervalPreferenceDistance : 0;
		this.loyaltyProgram = loyaltyProgram;
		this.loyaltyDescription = loyaltyDescription;
		this.loyaltyExpiration = loyaltyExpiration;
		this.loyaltyPoints = loyaltyPoints;
		this.loyaltyPointsToRedeem = loyaltyGoal;
		this.loyaltyReward = loyaltyReward;
		this.loyaltyLastRewardDate = lastRewardDate;
		this.trackPoints = trackPoints == 1;
	}
	
	//get vehicle information from XML in byte array
	public Vehicle(byte[] xmlByteArray)
	{
		// Same defaults as the no-argument constructor, so a failed or unsuccessful parse still
		// leaves empty text and zero numbers rather than nulls.
		vehicleID = "";
		modelYear = "";
		make = "";
		model = "";
		avgDailyTravel = 0d;
		lastOilChangeDate = "";
		lastOilChangeOdometer = 0;
		lastOilUsed = "";
		intervalPreferenceMonths = 0;
		intervalPreferenceDistance = 0;
		
		try
		{
			// Any failure here or below, such as a null or malformed byte array, lands in the
			// catch and sets ERROR_PARSING_XML.
			Element root = parseXml(xmlByteArray);
			
			//get the status message
			if (root.getAttributeNode(NODENAME_STATUS_MSG) != null)
			{
				// Maps the root status text to a status code; an unlisted text gives
				// UNKNOWN_ERROR, a missing attribute leaves UNKNOWN, and only SUCCESS leads to
				// reading the data below.
				if (root.getAttributeNode(NODENAME_STATUS_MSG).getValue().equals("Success"))
					statusCode = EStickerActivity.StatusCodes.SUCCESS;
				else if (root.getAttributeNode(NODENAME_STATUS_MSG).getValue().equals("No Data"))
					statusCode = EStickerActivity.StatusCodes.NOT_FOUND;
				else if (root.getAttributeNode(NODENAME_STATUS_MSG).getValue().equals("No Oil Change History"))
					statusCode = EStickerActivity.StatusCodes.NO_OIL_CHANGE;
				else if (root.getAttributeNode(NODENAME_STATUS_MSG).getValue().equals("DB Connection Error"))
					statusCode = EStickerActivity.StatusCodes.DB_CONNECTION_ERROR;
				else
					statusCode = EStickerActivity.StatusCodes.UNKNOWN_ERROR;
			}

			if (statusCode == EStickerActivity.StatusCodes.SUCCESS)
			{
				//get vehicle
				NodeList items = root.getElementsByTagName(NODENAME_VEHICLE);
				// getElementsByTagName searches the whole tree; only the first matching element is
				// read, and attributes not named here are ignored. Each section below follows the
				// same pattern.
				if (items.getLength() > 0)
				{
					NamedNodeMap attributes = items.item(0).getAttributes();
					for (int i = 0; i < attributes.getLength(); i++)
					{
						String nodeName = attributes.item(i).getNodeName();
						if (nodeName.equals(NODENAME_VEHICLE_ID))
							vehicleID = attributes.item(i).getNodeValue();
						if (nodeName.equals(NODENAME_MODELYEAR))
							modelYear = attributes.item(i).getNodeValue();
						if (nodeName.equals(NODENAME_MAKE))
							make = attributes.item(i).getNodeValue();
						if (nodeName.equals(NODENAME_MODEL))
							model = attributes.item(i).getNodeValue();
						// Goes through the String setter, so a non-numeric value gives 0 instead
						// of stopping the parse.
						if (nodeName.equals(NODENAME_AVG_DAILY_TRAVEL))
							setAvgDailyTravel(attributes.item(i).getNodeValue());
					}
				}
				
				//get last oil change
				items = root.getElementsByTagName(NODENAME_LAST_OIL_CHANGE);
				if (items.getLength() > 0)
				{
					NamedNodeMap attributes = items.item(0).getAttributes();
					for (int i = 0; i < attributes.getLength(); i++)
					{
						String nodeName = attributes.item(i).getNodeName();
						if (nodeName.equals(NODENAME_DATE))
							lastOilChangeDate = attributes.item(i).getNodeValue();
						// The String setter strips commas, so an odometer text of 45,000 stores
						// 45000.
						if (nodeName.equals(NODENAME_ODOMETER))
							setLastOilChangeOdometer(attributes.item(i).getNodeValue());
						if (nodeName.equals(NODENAME_OIL))
							lastOilUsed = attributes.item(i).getNodeValue();
					}
				}
				
				//get oil change interval preferences specified by user
				items = root.getElementsByTagName(NODENAME_OIL_CHANGE_PREFERENCES);
				if (items.getLength() > 0)
				{
					NamedNodeMap attributes = items.item(0).getAttributes();
					for (int i = 0; i < attributes.getLength(); i++)
					{
						String nodeName = attributes.item(i).getNodeName();
						// Both preferences go through clamping setters; a missing attribute leaves
						// zero, which later means the caller's default applies.
						if (nodeName.equals(NODENAME_INTERVAL_MONTHS))
							setIntervalPreferenceMonths(attributes.item(i).getNodeValue());
						if (nodeName.equals(NODENAME_INTERVAL_DISTANCE))
							setIntervalPreferenceDistance(attributes.item(i).getNodeValue());
					}
				}
				
				//get loyalty program information if applicable
				items = root.getElementsByTagName(NODENAME_LOYALTY_PROGRAM);
				if (items.getLength() > 0)
				{
					NamedNodeMap attributes = items.item(0).getAttributes();
					for (int i = 0; i < attributes.getLength(); i++)
					{
						String nodeName = attributes.item(i).getNodeName();
						if (nodeName.equals(NODENAME_NAME))
							setLoyaltyProgram(attributes.item(i).getNodeValue());
						if (nodeName.equals(NODENAME_DESCRIPTION))
							setLoyaltyDescription(attributes.item(i).getNodeValue());
						// Boolean.parseBoolean gives true only for the text true in any letter
						// case; any other value, including 1, gives false.
						if (nodeName.equals(NODENAME_TRACKS_POINTS))
							setTracksPoints(Boolean.parseBoolean(attributes.item(i).getNodeValue()));
					}
				}
				
				// The reward element carries the points needed as an attribute and the reward
				// itself as its text content, which also takes in the text of any child elements.
				items = root.getElementsByTagName(NODENAME_REWARD);
				if (items.getLength() > 0)
				{
					NamedNodeMap attributes = items.item(0).getAttributes();
					for (int i = 0; i < attributes.getLength(); i++)
					{
						String nodeName = attributes.item(i).getNodeName();
						if (nodeName.equals(NODENAME_POINTS_TO_REDEEM))
							setLoyaltyPointsToRedeem(attributes.item(i).getNodeValue());
					}
					//get text value of REWARD node (the reward)
					setLoyaltyReward(items.item(0).getTextContent());
				}			
				
				// Current points, their expiration and the last reward date are kept as the raw
				// attribute strings, with no parsing.
				items = root.getElementsByTagName(NODENAME_ACTIVITY);
				if (items.getLength() > 0)
				{
					NamedNodeMap attributes = items.item(0).getAttributes();
					for (int i = 0; i < attributes.getLength(); i++)
					{
						String nodeName = attributes.item(i).getNodeName();
						if (nodeName.equals(NODENAME_CURRENT_POINTS))
							setLoyaltyPoints(attributes.item(i).getNodeValue());
						if (nodeName.equals(NODENAME_CURRENT_EXPIRATION))
							setLoyaltyExpiration(attributes.item(i).getNodeValue());
						if (nodeName.equals(NODENAME_LAST_REWARD_DATE))
							setLoyaltyLastRewardDate(attributes.item(i).getNodeValue());
					}
				}					
			}
		}
		catch (Exception e)
		{
			//something went wrong while parsing
			statusCode = EStickerActivity.StatusCodes.ERROR_PARSING_XML;
			// Fields filled before the exception keep their values even though the status now
			// reports a parse error.
			e.getMessage();
		} 
	}

	/**
	 * Parses the portal's XML answer and returns its root element; the portal's store list is read
	 * the same way.
	 */
	static Element parseXml(byte[] xmlByteArray) throws Exception
	{
		//parse XML data
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//refuse DTDs and entity expansion where the parser supports it
		try
		{
			// Asks the parser to reject any document containing a DOCTYPE; a parser without this
			// feature throws, and that is ignored so parsing still goes ahead.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (Exception featureException)
		{
			//parser does not support this feature
		}
		// Entity references are left unexpanded in the tree rather than replaced by their text.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Parses from memory, so the whole response must already be in the array; a parse error
		// propagates to the caller.
		Document dom = builder.parse(new ByteArrayInputStream(xmlByteArray));
		return dom.getDocumentElement();
	}

	/**
	 * Posts the three app values as form fields and always returns a Vehicle, either parsed from
	 * the body or blank with a status for the exception that stopped the request.
	 */
	public static Vehicle getVehicleFromAutopollNET(String appClientName, String appVehicleID, String appUUID)
	{
		//setup connection string to get XML data for vehicle information
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(HTTP_GET_ESTICKER);
		//byte array to return XML data from HTTP POST request
		byte[] responseByteArray = null;
		// Read only when no body was captured; each catch block sets it to the kind of failure.
		EStickerActivity.StatusCodes statusCode = EStickerActivity.StatusCodes.UNKNOWN;
		
		try 
		{
			// Add POST parameters to send URL and data parameters to server
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("appClientName", appClientName));
			nameValuePairs.add(new BasicNameValuePair("appVIN", appVehicleID));
			nameValuePairs.add(new BasicNameValuePair("appUUID", appUUID));
			//get response
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    
			HttpResponse response = httpclient.execute(httppost);
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			response.getEntity().writeTo(outstream);
			// Assigned only after the whole body is read, so any exception leaves it null and
			// leads to the status-only path below.
			responseByteArray = outstream.toByteArray();
		} 
	    catch (ClientProtocolException e)
		{
			statusCode = EStickerActivity.StatusCodes.CLIENT_PROTOCOL_EXCEPTION;
			e.getMessage();
		} 
		catch (IOException e) 
		{
			statusCode = EStickerActivity.StatusCodes.IO_EXCEPTION;
			e.getMessage();
		}
		catch (Exception e)
		{
			statusCode = EStickerActivity.StatusCodes.UNKNOWN_ERROR;
			e.getMessage();
		}
		finally
		{
			//close the client's connections
			httpclient.getConnectionManager().shutdown();
		}
		//return new vehicle populated with XML response 
		//or a new vehicle with only a status code if exceptions occurred
		Vehicle v;
		// A null array means the request failed; an empty or non-XML body still goes to the
		// parsing constructor and comes back as ERROR_PARSING_XML.
		if (responseByteArray == null)
		{
			v = new Vehicle();
			v.setStatusCode(statusCode);
		}
		else
			v = new Vehicle(responseByteArray);
		return v;
	}
	
	public String getYMM()
	{
		// Joins year, make and model with single spaces; empty parts still get their spaces, so a
		// blank vehicle gives two spaces.
		return modelYear + " " + make + " " + model;
	}

	public String getServiceDueOdometer(int intervalPreferenceDefaultDistance)
	{
		// Adds the preferred distance, or the default when none is set, to the last odometer
		// reading: 42000 with no preference and a default of 5000 gives 47000.
		int mileageIntervalToUse = intervalPreferenceDistance > 0 ? intervalPreferenceDistance : intervalPreferenceDefaultDistance;
		return Integer.valueOf(lastOilChangeOdometer + mileageIntervalToUse).toString();
	}
	
	/**
	 * Uses the month-interval due date unless the distance interval would be reached, at the
	 * average daily travel, in fewer than months times 30 days; then it returns the last change
	 * plus those days. Returns null when the last oil change date cannot be parsed.
	 */
	public Calendar getServiceDueByDrivingHabitCalendar(int intervalPreferenceDefaultMonths, int intervalPreferenceDefaultDistance)
	{
		Calendar cal = null;
		try
		{
			//get calendar object of date to compare to calculated date based on driving habit
			cal = getServiceDueDateCalendar(intervalPreferenceDefaultMonths);
			//days till maintenance are based on average daily travel; a month is approximated as 30 days
			int mileageIntervalToUse = intervalPreferenceDistance > 0 ? intervalPreferenceDistance : intervalPreferenceDefaultDistance;
			// Worked example with no preferences, defaults of 6 months and 5000, and an average of
			// 50 per day: 5000 / 50 = 100 days, which is under 6 × 30 = 180, so the due date
			// becomes the last change plus 100 days.
			int dateIntervalInDaysToUse = (intervalPreferenceMonths > 0 ? intervalPreferenceMonths : intervalPreferenceDefaultMonths) * 30;
			if (avgDailyTravel > 10) //only change date if more than 10 miles are driven per day
			{
				// The int is divided by a double and the result truncated, so 5000 / 45.5 = 109.89
				// gives 109 days.
				int daysTillDistanceReached = (int)(mileageIntervalToUse / avgDailyTravel);
				//use the driving habit date only if the distance is reached before the date interval
				if (daysTillDistanceReached < dateIntervalInDaysToUse)
				{
					//cast last date of oil change to calendar object to manipulate
					cal = getLastOilChangeCalendar();
					//add number of days till mileage reached to get new maintenance schedule date
					cal.add(Calendar.DATE, daysTillDistanceReached);
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
			cal = null;
		}
		return cal;
	}
	
	public String getServiceDueByDrivingHabit(int intervalPreferenceDefaultMonths, int intervalPreferenceDefaultDistance)
	{
		//default to getServiceDueDate if something fails
		String serviceDueDateFormatted = getServiceDueDate(intervalPreferenceDefaultMonths);
		//attempt to get calendar based on driving habit
		try
		{
			// A null calendar makes cal.getTime throw, which is caught and leaves the
			// month-interval date string; that string is itself empty when the last change date is
			// unparseable.
			Calendar cal = getServiceDueByDrivingHabitCalendar(intervalPreferenceDefaultMonths, intervalPreferenceDefaultDistance);
			//format to return
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			serviceDueDateFormatted = sdf.format(cal.getTime());
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		return serviceDueDateFormatted;
	}
	
	//parse the last oil change date (MM/dd/yyyy) into a calendar object
	public Calendar getLastOilChangeCalendar()
	{
		Calendar cal = null;
		try 
		{
			// Reads fixed positions of an MM/dd/yyyy string: characters 0-1 month, 3-4 day, 6-9
			// year. Separators are never checked, and a string shorter than 10 characters, null,
			// or with non-numeric parts throws and yields null.
			int year = Integer.parseInt(lastOilChangeDate.subSequence(6, 10).toString());
			int month = Integer.parseInt(lastOilChangeDate.subSequence(0, 2).toString()) - 1;//java dates have months starting from 0
			int day = Integer.parseInt(lastOilChangeDate.subSequence(3, 5).toString());
			// getInstance starts from the current moment and set leaves its time of day in place.
			// The calendar is lenient by default, so an out-of-range month or day rolls over
			// instead of failing.
			cal = Calendar.getInstance();
			cal.set(year, month, day);
		}
		catch (Exception e)
		{
			//the date is probably bad; returning null is all that needs to happen
			cal = null;
		}

		return cal;
	}
	
	public Calendar getServiceDueDateCalendar(int intervalPreferenceDefaultMonths)
	{
		Calendar calServiceDue = null;
		try
		{
			// A null from getLastOilChangeCalendar makes add throw, which is caught and returns
			// null. Adding months keeps the day of month but clamps it to the target month's
			// length, so day 31 plus one month into a 30-day month gives day 30.
			calServiceDue = getLastOilChangeCalendar();
			//add the preferred month interval, or the default when none is set
			calServiceDue.add(Calendar.MONTH, intervalPreferenceMonths > 0 ? intervalPreferenceMonths : intervalPreferenceDefaultMonths);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			calServiceDue = null;
		}
		return calServiceDue;
	}
	
	public String getServiceDueDate(int intervalPreferenceDefaultMonths)
	{
		String returnVal = "";
		try
		{
			// Returns an empty string when the due date cannot be computed, because the null
			// calendar makes getTime throw.
			Calendar calServiceDue = getServiceDueDateCalendar(intervalPreferenceDefaultMonths);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			returnVal = sdf.format(calServiceDue.getTime());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnVal;
	}
	
	public EStickerActivity.StatusCodes getStatusCode()
	{
		return statusCode;
	}
	public void setStatusCode(EStickerActivity.StatusCodes statusCode)
	{
		this.statusCode = statusCode;
	}
	public String getVehicleID() {
		return vehicleID;
	}
	public void setVehicleID(String vehicleID) {
		this.vehicleID = vehicleID == null ? "" : vehicleID;
	}
	public String getModelYear() {
		return modelYear;
	}
	public void setModelYear(String modelYear) {
		this.modelYear = modelYear == null ? "" : modelYear;
	}
	public String getMake() {
		return make;
	}
	public void setMake(String make) {
		this.make = make == null ? "" : make;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model == null ? "" : model;
	}
	public double getAvgDailyTravel() {
		return avgDailyTravel;
	}
	public String getAvgDailyTravelFormattedString()
	{
		// Always two decimals with no forced integer digit: 12.5 gives 12.50, 123.456 gives
		// 123.46, and 0 gives .00.
		DecimalFormat df = new DecimalFormat("##.00");   
	    return df.format(avgDailyTravel);   
	}
	public void setAvgDailyTravel(double avgDailyTravel) {
		this.avgDailyTravel = avgDailyTravel > 0 ? avgDailyTravel : 0d;
	}
	public void setAvgDailyTravel(String avgDailyTravelString)
	{
		try
		{
			this.avgDailyTravel = Double.parseDouble(avgDailyTravelString);
			// Negative values become 0, as does null text or text that fails to parse.
			this.avgDailyTravel = avgDailyTravel < 0 ? 0d : avgDailyTravel;
		}
		catch (Exception e)
		{
			this.avgDailyTravel = 0d;
		}
	}
	public String getLastOilChangeDate() {
		return lastOilChangeDate;
	}
	public void setLastOilChangeDate(String lastOilChangeDate) {
		// Unlike most text setters this one keeps null as given; getLastOilChangeCalendar then
		// returns null and the due-date methods give null or an empty string.
		this.lastOilChangeDate = lastOilChangeDate;
	}
	public int getLastOilChangeOdometer() {
		return lastOilChangeOdometer;
	}
	public void setLastOilChangeOdometer(int lastOilChangeOdometer) {
		this.lastOilChangeOdometer = lastOilChangeOdometer > 0 ? lastOilChangeOdometer : 0;
	}
	public void setLastOilChangeOdometer(String lastOilChangeOdometerString) {
		try
		{
			// Commas are stripped before parsing, so 1,200 reads as 1200; null, non-numeric or
			// out-of-int-range text gives 0, and negatives are raised to 0.
			this.lastOilChangeOdometer = Integer.parseInt(lastOilChangeOdometerString.replace(",", ""));
			this.lastOilChangeOdometer = lastOilChangeOdometer < 0 ? 0 : lastOilChangeOdometer;
		}
		catch (Exception e)
		{
			this.lastOilChangeOdometer = 0;
		}
	}
	public String getLastOilUsed() {
		return lastOilUsed;
	}
	public void setLastOilUsed(String lastOilUsed) {
		this.lastOilUsed = lastOilUsed == null ? "" : lastOilUsed;
	}
	public int getIntervalPreferenceMonths() {
		return intervalPreferenceMonths;
	}
	public void setIntervalPreferenceMonths(int intervalPreferenceMonths) {
		this.intervalPreferenceMonths = intervalPreferenceMonths > 0 ? intervalPreferenceMonths : 0;
	}
	public void setIntervalPreferenceMonths(String intervalPreferenceMonthsString)
	{
		try
		{
			// Same comma stripping and zero fallback as the odometer setter; zero here means the
			// caller's default month interval applies.
			this.intervalPreferenceMonths = Integer.parseInt(intervalPreferenceMonthsString.replace(",", ""));
			this.intervalPreferenceMonths = intervalPreferenceMonths < 0 ? 0 : intervalPreferenceMonths;
		}
		catch (Exception e)
		{
			this.intervalPreferenceMonths = 0;
		}
	}
	public int getIntervalPreferenceDistance() {
		return intervalPreferenceDistance;
	}
	public void setIntervalPreferenceDistance(int intervalPreferenceDistance) {
		this.intervalPreferenceDistance = intervalPreferenceDistance > 0 ? intervalPreferenceDistance : 0;
	}
	public void setIntervalPreferenceDistance(String intervalPreferenceDistanceString)
	{
		try
		{
			// Same parsing as the month setter; zero means the caller's default distance applies.
			this.intervalPreferenceDistance = Integer.parseInt(intervalPreferenceDistanceString.replace(",", ""));
			this.intervalPreferenceDistance = intervalPreferenceDistance < 0 ? 0 : intervalPreferenceDistance;
		}
		catch (Exception e)
		{
			this.intervalPreferenceDistance = 0;
		}
	}
	public String getLoyaltyProgram() {
		return loyaltyProgram;
	}
	/**
	 * Loyalty setters store values as given, null included.
	 */
	public void setLoyaltyProgram(String loyaltyProgram) {
		this.loyaltyProgram = loyaltyProgram;
	}
	public String getLoyaltyExpiration() {
		return loyaltyExpiration;
	}
	public void setLoyaltyExpiration(String loyaltyExpiration) {
		this.loyaltyExpiration = loyaltyExpiration;
	}
	public String getLoyaltyPoints() {
		return loyaltyPoints;
	}
	public void setLoyaltyPoints(String loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}
	public String getLoyaltyPointsToRedeem() {
		return loyaltyPointsToRedeem;
	}
	public void setLoyaltyPointsToRedeem(String loyaltyPointsToRedeem) {
		this.loyaltyPointsToRedeem = loyaltyPointsToRedeem;
	}
	public String getLoyaltyReward() {
		return loyaltyReward;
	}
	public void setLoyaltyReward(String loyaltyReward) {
		this.loyaltyReward = loyaltyReward;
	}
	/**
	 * Set from the trackPoints attribute or from the int flag in the stored-values constructor;
	 * false when neither gave true.
	 */
	public boolean isTracksPoints() {
		return trackPoints;
	}
	public void setTracksPoints(boolean tracksPoints) {
		this.trackPoints = tracksPoints;
	}
	public String getLoyaltyLastRewardDate() {
		return loyaltyLastRewardDate;
	}
	public void setLoyaltyLastRewardDate(String loyaltyLastRewardDate) {
		this.loyaltyLastRewardDate = loyaltyLastRewardDate;
	}
	public String getLoyaltyDescription() {
		return loyaltyDescription;
	}
	public void setLoyaltyDescription(String loyaltyDescription) {
		this.loyaltyDescription = loyaltyDescription;
	}

}
