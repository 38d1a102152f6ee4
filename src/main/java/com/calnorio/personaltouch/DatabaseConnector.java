package com.calnorio.personaltouch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseConnector {
	// for debugging
    private static final String TAG = DatabaseConnector.class.getSimpleName();

    // defines the database info
    private static final String DATABASE_NAME = "estickerVehicles";
    private static final int DATABASE_VERSION = 2 ; // 1 ... 2 = added loyalty fields
    private SQLiteDatabase database; // database object
    private DatabaseOpenHelper databaseOpenHelper; // DatabaseOpenHelper object

    // database table names
    private static final String DB_TABLE_VEHICLES = "vehicles";
    
	// The columns in the database
	public static final String DB_FIELD_ID = "_id";
	public static final String DB_FIELD_VEHICLE_ID = "vehicleID";
	public static final String DB_FIELD_MODELYEAR = "modelYear";
	public static final String DB_FIELD_MAKE = "make";
	public static final String DB_FIELD_MODEL = "model";
	public static final String DB_FIELD_AVG_DAILY_TRAVEL = "avgDailyTravel";
	public static final String DB_FIELD_LAST_OIL_CHANGE_DATE = "lastOilChangeDate";
	public static final String DB_FIELD_LAST_OIL_CHANGE_ODOMETER = "lastOilChangeOdometer";
	public static final String DB_FIELD_LAST_OIL_USED = "lastOilUsed";
	public static final String DB_FIELD_INTERVAL_PREFERENCE_MONTHS = "intervalPreferenceMonths";
	public static final String DB_FIELD_INTERVAL_PREFERENCE_DISTANCE = "intervalPreferenceDistance";
	// added for version 2
	public static final String DB_FIELD_LOYALTY_PROGRAM = "loyaltyProgram";
	public static final String DB_FIELD_LOYALTY_DESCRIPTION = "loyaltyDescription";
	public static final String DB_FIELD_LOYALTY_POINTS = "loyaltyPoints";
	public static final String DB_FIELD_LOYALTY_GOAL = "loyaltyGoal";
	public static final String DB_FIELD_LOYALTY_TRACK_POINTS = "trackPoints";
	public static final String DB_FIELD_LOYALTY_EXPIRATION = "loyaltyExpiration";
	public static final String DB_FIELD_LOYALTY_REWARD = "loyaltyReward";
	public static final String DB_FIELD_LOYALTY_LAST_REWARD_DATE = "loyaltyLastRewardDate";

    // public constructor for DatabaseConnector
    public DatabaseConnector(Context context) {
    	// create a new DatabaseOpenHelper
        databaseOpenHelper = new DatabaseOpenHelper(context, DATABASE_NAME, 
                null, DATABASE_VERSION);
    }

    // open the database connection
    public void open() throws SQLException {
    	// create or open a database for reading/writing
        database = databaseOpenHelper.getWritableDatabase();
    }

    // close the database connection
    public void close() throws SQLException {
    	if (database != null) {
    		database.close();
    	}
    }
    
    public int updateVehicle(Vehicle vehicle, boolean updatePreferences) {
		int rowsAffected = 0;
		
		if (!vehicle.getVehicleID().equals("")) {
			ContentValues updateValues = new ContentValues();
			
			// add key-value pairs (values without a default)
			updateValues.put(DatabaseConnector.DB_FIELD_MODELYEAR, vehicle.getModelYear());
			updateValues.put(DatabaseConnector.DB_FIELD_MAKE, vehicle.getMake());
			updateValues.put(DatabaseConnector.DB_FIELD_MODEL, vehicle.getModel());
			updateValues.put(DatabaseConnector.DB_FIELD_AVG_DAILY_TRAVEL, vehicle.getAvgDailyTravel());
			updateValues.put(DatabaseConnector.DB_FIELD_LAST_OIL_CHANGE_DATE, vehicle.getLastOilChangeDate());
			updateValues.put(DatabaseConnector.DB_FIELD_LAST_OIL_CHANGE_ODOMETER, vehicle.getLastOilChangeOdometer());
			updateValues.put(DatabaseConnector.DB_FIELD_LAST_OIL_USED, vehicle.getLastOilUsed());
			
			if (updatePreferences) {
				// also update the user's interval preferences
				updateValues.put(DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_MONTHS, vehicle.getIntervalPreferenceMonths());
				updateValues.put(DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_DISTANCE, vehicle.getIntervalPreferenceDistance());
			}
			
			// added for version 2
			updateValues.put(DatabaseConnector.DB_FIELD_LOYALTY_PROGRAM, vehicle.getLoyaltyProgram());
			updateValues.put(DatabaseConnector.DB_FIELD_LOYALTY_DESCRIPTION, vehicle.getLoyaltyDescription());
			updateValues.put(DatabaseConnector.DB_FIELD_LOYALTY_POINTS, vehicle.getLoyaltyPoints());
			updateValues.put(DatabaseConnector.DB_FIELD_LOYALTY_GOAL, vehicle.getLoyaltyPointsToRedeem());
			updateValues.put(DatabaseConnector.DB_FIELD_LOYALTY_TRACK_POINTS, (vehicle.isTracksPoints() ? 1 : 0));
			updateValues.put(DatabaseConnector.DB_FIELD_LOYALTY_EXPIRATION, vehicle.getLoyaltyExpiration());
			updateValues.put(DatabaseConnector.DB_FIELD_LOYALTY_REWARD, vehicle.getLoyaltyReward());
			updateValues.put(DatabaseConnector.DB_FIELD_LOYALTY_LAST_REWARD_DATE, vehicle.getLoyaltyLastRewardDate());
			
			open(); // open the database
			try {
				rowsAffected = database.update(DatabaseConnector.DB_TABLE_VEHICLES, updateValues, 
						DatabaseConnector.DB_FIELD_VEHICLE_ID + "=?", new String[] {vehicle.getVehicleID()});
			} catch (Exception e) {
				Log.e(TAG, "Problem updating vehicle: " + e);
				rowsAffected = -1; // a failed update, not a missing row
			}
			close(); // close the database
		}
		
		return rowsAffected;
	}
    
    public int updateField(String vehicleID, String columnName, double value) {
		// double columns: avg daily travel
    	int rowsAffected = 0;

    	if (vehicleID != null && !vehicleID.equals("")) {
			ContentValues updateValues = new ContentValues();

			if (columnName.equals(DatabaseConnector.DB_FIELD_AVG_DAILY_TRAVEL)) {
	    		// add key-value pairs (values without a default)
				updateValues.put(columnName, value);
				
				open(); // open the database
				try {
					rowsAffected = database.update(DatabaseConnector.DB_TABLE_VEHICLES, updateValues, 
							DatabaseConnector.DB_FIELD_VEHICLE_ID + "=?", new String[] {vehicleID});
				} catch (Exception e) {
					Log.e(TAG, "Problem updating " + columnName + ": " + e);
					rowsAffected = -1; // a failed update, not a missing row
				}
				close(); // close the database
			}
    	}
    	
        return rowsAffected;
	} // end method updateField
    
    public int updateField(String vehicleID, String columnName, int value) {
    	// int columns: lastOilChangeOdometer, intervalPreferenceMonths, intervalPreferenceDistance
    	int rowsAffected = 0;

    	if (vehicleID != null && !vehicleID.equals("")) {
			ContentValues updateValues = new ContentValues();

			if (columnName.equals(DatabaseConnector.DB_FIELD_LAST_OIL_CHANGE_ODOMETER) ||
					columnName.equals(DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_MONTHS) ||
					columnName.equals(DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_DISTANCE)) {
	    		// add key-value pairs (values without a default)
				updateValues.put(columnName, value);
				
				open(); // open the database
				try {
					rowsAffected = database.update(DatabaseConnector.DB_TABLE_VEHICLES, updateValues, 
							DatabaseConnector.DB_FIELD_VEHICLE_ID + "=?", new String[] {vehicleID});
				} catch (Exception e) {
					Log.e(TAG, "Problem updating " + columnName + ": " + e);
					rowsAffected = -1; // a failed update, not a missing row
				}
				close(); // close the database
			}
    	}
    	
        return rowsAffected;
	} // end method updateField
    
    public int updateField(String vehicleID, String columnName, String value) {
		// values given as strings; numeric columns are converted before storing
    	int rowsAffected = 0;
    	ContentValues updateValues = new ContentValues();

    	if ((vehicleID != null && !vehicleID.equals("")) && 
    			(columnName != null && !columnName.equals("")) &&
    			(value != null)) {
			
			if (columnName.equals(DatabaseConnector.DB_FIELD_LAST_OIL_CHANGE_ODOMETER) ||
					columnName.equals(DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_DISTANCE) ||
					columnName.equals(DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_MONTHS)) {
				// have the following int columns stored as strings: lastOilChangeOdometer, intervalPreferenceDistance, intervalPreferenceMonths
				// convert to int, set default if bad conversion
				int newValue = 0; // default
				
				try {
					newValue = Integer.parseInt(value.replace(",", "")); // remove any commas that may be in the string
					if (!(newValue > 0)) {
						newValue = 0; // ensure the value is greater than zero
					}
				} catch (Exception e) {
					e.getMessage();
				}
				
				updateValues.put(columnName, newValue);
				
			} else if (columnName.equals(DatabaseConnector.DB_FIELD_AVG_DAILY_TRAVEL)) {
				// have the following double column stored as a strings: avgDailyTravel
				// convert to double, set default if bad conversion
				double newValue = 0.0; // default
				
				try {
					newValue = Double.parseDouble(value.replace(",", "")); // remove any commas that may be in the string
					if (!(newValue > 0)) {
						newValue = 0.0; // ensure the value is greater than zero
					}
				} catch (Exception e) {
					e.getMessage();
				}
				
				updateValues.put(columnName, newValue);
			} else {
				updateValues.put(columnName, value);
			}

			open(); // open the database
			try {
				rowsAffected = database.update(DatabaseConnector.DB_TABLE_VEHICLES, updateValues, 
						DatabaseConnector.DB_FIELD_VEHICLE_ID + "=?", new String[] {vehicleID});
			} catch (Exception e) {
				Log.e(TAG, "Problem updating " + columnName + ": " + e);
				rowsAffected = -1; // a failed update, not a missing row
			}
			close(); // close the database
			
    	}
    	
        return rowsAffected;
	} // end method updateField
    
    // insert a vehicle into the database
    public long insertRecord(Vehicle vehicle) {
    	ContentValues newRecord = new ContentValues(); // create new map of values, where column names are the keys
        
    	// add key-value pairs
        newRecord.put(DatabaseConnector.DB_FIELD_VEHICLE_ID, vehicle.getVehicleID());
        newRecord.put(DatabaseConnector.DB_FIELD_MODELYEAR, vehicle.getModelYear());
        newRecord.put(DatabaseConnector.DB_FIELD_MAKE, vehicle.getMake());
        newRecord.put(DatabaseConnector.DB_FIELD_MODEL, vehicle.getModel());
        newRecord.put(DatabaseConnector.DB_FIELD_AVG_DAILY_TRAVEL, vehicle.getAvgDailyTravel());
        newRecord.put(DatabaseConnector.DB_FIELD_LAST_OIL_CHANGE_DATE, vehicle.getLastOilChangeDate());
        newRecord.put(DatabaseConnector.DB_FIELD_LAST_OIL_CHANGE_ODOMETER, vehicle.getLastOilChangeOdometer());
        newRecord.put(DatabaseConnector.DB_FIELD_LAST_OIL_USED, vehicle.getLastOilUsed());
        newRecord.put(DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_MONTHS, vehicle.getIntervalPreferenceMonths());
        newRecord.put(DatabaseConnector.DB_FIELD_INTERVAL_PREFERENCE_DISTANCE, vehicle.getIntervalPreferenceDistance());
        
        // added for version 2
        newRecord.put(DatabaseConnector.DB_FIELD_LOYALTY_PROGRAM, vehicle.getLoyaltyProgram());
        newRecord.put(DatabaseConnector.DB_FIELD_LOYALTY_DESCRIPTION, vehicle.getLoyaltyDescription()); 
        newRecord.put(DatabaseConnector.DB_FIELD_LOYALTY_POINTS, vehicle.getLoyaltyPoints());
        newRecord.put(DatabaseConnector.DB_FIELD_LOYALTY_GOAL, vehicle.getLoyaltyPointsToRedeem());
        newRecord.put(DatabaseConnector.DB_FIELD_LOYALTY_TRACK_POINTS, (vehicle.isTracksPoints() ? 1 : 0));
        newRecord.put(DatabaseConnector.DB_FIELD_LOYALTY_EXPIRATION, vehicle.getLoyaltyExpiration());
        newRecord.put(DatabaseConnector.DB_FIELD_LOYALTY_REWARD, vehicle.getLoyaltyReward());
        newRecord.put(DatabaseConnector.DB_FIELD_LOYALTY_LAST_REWARD_DATE, vehicle.getLoyaltyLastRewardDate());

        open(); // open the database
        long rowNumber = database.insert(DB_TABLE_VEHICLES, null, newRecord); // return the row ID of the newly inserted row
        close(); // close the database
        
        return rowNumber;
    } // end method insertRecord
    
    public Cursor getRecord(String vehicleID) {
    	
        // query the database for the vehicle with the given ID
    	Cursor results = database.query(DB_TABLE_VEHICLES, // get detail
	            null, // all attributes
	            DatabaseConnector.DB_FIELD_VEHICLE_ID + "=?", // WHERE clause
	            new String[] {vehicleID}, null, null, null);
    	
    	return results;
    	
    } // end method getRecord
    
    // return a Cursor with all vehicle information in the database
    public Cursor getAllRecords() {
        return database.query(DB_TABLE_VEHICLES, 
                new String[] {DB_FIELD_ID, DB_FIELD_VEHICLE_ID, DB_FIELD_MODELYEAR,
                		DB_FIELD_MAKE, DB_FIELD_MODEL, DB_FIELD_AVG_DAILY_TRAVEL, 
                		DB_FIELD_LAST_OIL_CHANGE_DATE, DB_FIELD_LAST_OIL_CHANGE_ODOMETER, DB_FIELD_LAST_OIL_USED,
                		DB_FIELD_INTERVAL_PREFERENCE_MONTHS, DB_FIELD_INTERVAL_PREFERENCE_DISTANCE,
                		DB_FIELD_LOYALTY_PROGRAM, DB_FIELD_LOYALTY_DESCRIPTION, DB_FIELD_LOYALTY_POINTS, 
                		DB_FIELD_LOYALTY_GOAL, DB_FIELD_LOYALTY_TRACK_POINTS, DB_FIELD_LOYALTY_EXPIRATION,
                		DB_FIELD_LOYALTY_REWARD, DB_FIELD_LOYALTY_LAST_REWARD_DATE}, 
                	null, null, null, null, DB_FIELD_MODEL);
    } // end method getAllRecords
    
    // builds the Vehicle of the cursor's current row, as getAllRecords and getRecord return them
    public static Vehicle getVehicle(Cursor cVehicle) {
		return new Vehicle(cVehicle.getString(cVehicle.getColumnIndex("vehicleID")),
				cVehicle.getString(cVehicle.getColumnIndex("modelYear")),
				cVehicle.getString(cVehicle.getColumnIndex("make")),
				cVehicle.getString(cVehicle.getColumnIndex("model")),
				cVehicle.getDouble(cVehicle.getColumnIndex("avgDailyTravel")),
				cVehicle.getString(cVehicle.getColumnIndex("lastOilChangeDate")),
				cVehicle.getInt(cVehicle.getColumnIndex("lastOilChangeOdometer")),
				cVehicle.getString(cVehicle.getColumnIndex("lastOilUsed")),
				cVehicle.getInt(cVehicle.getColumnIndex("intervalPreferenceMonths")),
				cVehicle.getInt(cVehicle.getColumnIndex("intervalPreferenceDistance")),
				cVehicle.getString(cVehicle.getColumnIndex("loyaltyProgram")),
				cVehicle.getString(cVehicle.getColumnIndex("loyaltyDescription")),
				cVehicle.getString(cVehicle.getColumnIndex("loyaltyExpiration")),
				cVehicle.getString(cVehicle.getColumnIndex("loyaltyPoints")),
				cVehicle.getString(cVehicle.getColumnIndex("loyaltyGoal")),
				cVehicle.getString(cVehicle.getColumnIndex("loyaltyReward")),
				cVehicle.getString(cVehicle.getColumnIndex("loyaltyLastRewardDate")),
				cVehicle.getInt(cVehicle.getColumnIndex("trackPoints")));
    } // end method getVehicle
    
 // delete the vehicle with a specific ID from the database
    public void deleteRecord(String vehicleID) {
        open(); // open the database
        database.delete(DatabaseConnector.DB_TABLE_VEHICLES, DatabaseConnector.DB_FIELD_VEHICLE_ID + "=?", new String[] {vehicleID});
        close(); // close the database
    } // end method deleteRecord
        

    
    // Database Open Helper creates the database and opens/upgrades the database if necessary
    private class DatabaseOpenHelper extends SQLiteOpenHelper {

    	// constructor
        public DatabaseOpenHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        } // end constructor

        // creates a query for a fresh install of the database
        @Override
        public void onCreate(SQLiteDatabase db) {
        	String createQuery = "CREATE TABLE " + DB_TABLE_VEHICLES +
            		"(" + DB_FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    DB_FIELD_VEHICLE_ID + " TEXT, " +
                    DB_FIELD_MODELYEAR + " TEXT, " +
                    DB_FIELD_MAKE + " TEXT, " +
                    DB_FIELD_MODEL + " TEXT, " +
                    DB_FIELD_AVG_DAILY_TRAVEL + " DOUBLE, " +
                    DB_FIELD_LAST_OIL_CHANGE_DATE + " TEXT, " +
                    DB_FIELD_LAST_OIL_CHANGE_ODOMETER + " INTEGER, " +
                    DB_FIELD_LAST_OIL_USED + " TEXT, " +
                    DB_FIELD_INTERVAL_PREFERENCE_MONTHS + " INTEGER, " +
                    DB_FIELD_INTERVAL_PREFERENCE_DISTANCE + " INTEGER," +
                    DB_FIELD_LOYALTY_PROGRAM + " TEXT," + 
                    DB_FIELD_LOYALTY_DESCRIPTION + " TEXT," +
                    DB_FIELD_LOYALTY_POINTS + " TEXT," + 
                    DB_FIELD_LOYALTY_GOAL + " TEXT," +
                    DB_FIELD_LOYALTY_TRACK_POINTS + " INTEGER," +
                    DB_FIELD_LOYALTY_EXPIRATION + " TEXT," +
                    DB_FIELD_LOYALTY_REWARD + " TEXT," + 
                    DB_FIELD_LOYALTY_LAST_REWARD_DATE + " TEXT);";
            db.execSQL(createQuery); // execute the query to create the database and table
        } // end method onCreate
        
        // handles upgrading the database
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	if (oldVersion == 1 && newVersion == 2) {
        		try {
        			db.execSQL("ALTER TABLE " + DB_TABLE_VEHICLES + " ADD COLUMN " + DB_FIELD_LOYALTY_PROGRAM + " TEXT");
        			db.execSQL("ALTER TABLE " + DB_TABLE_VEHICLES + " ADD COLUMN " + DB_FIELD_LOYALTY_DESCRIPTION + " TEXT");
        			db.execSQL("ALTER TABLE " + DB_TABLE_VEHICLES + " ADD COLUMN " + DB_FIELD_LOYALTY_POINTS + " TEXT");
        			db.execSQL("ALTER TABLE " + DB_TABLE_VEHICLES + " ADD COLUMN " + DB_FIELD_LOYALTY_GOAL + " TEXT");
        			db.execSQL("ALTER TABLE " + DB_TABLE_VEHICLES + " ADD COLUMN " + DB_FIELD_LOYALTY_TRACK_POINTS + " INTEGER");
        			db.execSQL("ALTER TABLE " + DB_TABLE_VEHICLES + " ADD COLUMN " + DB_FIELD_LOYALTY_EXPIRATION + " TEXT");
        			db.execSQL("ALTER TABLE " + DB_TABLE_VEHICLES + " ADD COLUMN " + DB_FIELD_LOYALTY_REWARD + " TEXT");
        			db.execSQL("ALTER TABLE " + DB_TABLE_VEHICLES + " ADD COLUMN " + DB_FIELD_LOYALTY_LAST_REWARD_DATE + " TEXT");
        		} catch (Exception e) {
        			// something went wrong upgrading, so recreate the database from scratch
        			Log.d(TAG, "Problem upgrading database to version 2: " + e);
			        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_VEHICLES + ";");
			        onCreate(db);
        		}
        	}
        }
    } // end class DatabaseOpenHelper

} // end class DatabaseConnector
