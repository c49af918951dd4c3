/*
 * Stores user-built trips: a named row in tbltrip and its planned stops in tbltripdays, each with
 * a date, a POI name, a done flag and an is_temp state. Editing works through is_temp: 0 is a
 * saved stop, 1 a stop added during an edit, 2 a stop marked for removal. updateTrip commits an
 * edit by deleting the 2 rows and resetting the rest to 0, while cancelUpdateTrip drops the 1 rows
 * and resets the rest, which restores rows marked 2. getAllTempTripDays shows the edit in progress
 * and getAllTripDays the saved state.
 */
package id.gits.gosukabumi.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import id.gits.gosukabumi.database.DatabaseHelper;

import java.util.List;
import java.util.Map;

public class Trip implements BaseColumns{

	public static String TABLE_NAME = "tbltrip";
	public static String TABLE_NAME_DAYS = "tbltripdays";
	
	public static String _ID = "_id";
	public static String NAME = "name";
	
	public static String DAYS_ID = "_id";
	public static String DAYS_TRIP_ID = "trip_id";
	public static String DAYS_DATE = "date";
	public static String DAYS_POI_NAME = "poi_name";
	public static String DAYS_IS_TEMP = "is_temp"; //Simpan temporary untuk edit, kalau ok simpan ke table asli. 
	public static String DAYS_IS_DONE = "is_done";
	
	private DatabaseHelper dh;

	public Trip(Context context) {
        dh = DatabaseHelper.getInstance(context);
    }
	
	public Cursor getAllTrip(){		
		return dh.getDB().query(TABLE_NAME, null, null, null, null, null, null, "40");
	}
	
	public int delete(int tripId) {
		
		// Deletes the days first so none are left pointing at a removed trip; returns the number
		// of tbltrip rows deleted.
		dh.getDB().delete(TABLE_NAME_DAYS, DAYS_TRIP_ID + " = " + tripId, null);
		return dh.getDB().delete(TABLE_NAME, _ID + " = " + tripId, null);
	}
	
	public int tempDeleteTripDays(int tripDaysId){
		ContentValues cv = new ContentValues();
		// Only marks the row; updateTrip later removes it or cancelUpdateTrip restores it.
		cv.put(DAYS_IS_TEMP, 2);
		return dh.getDB().update(TABLE_NAME_DAYS, cv, DAYS_ID+ " = " + tripDaysId, null);
	}
	
	public Cursor getAllTripDays(int tripId){		
		// Rows whose is_temp is NULL also fail the <> tests and are left out.
		return dh.getDB().query(TABLE_NAME_DAYS, null, DAYS_TRIP_ID+ " = " + tripId+" AND "+DAYS_IS_TEMP+" <> 1 AND "+DAYS_IS_TEMP+" <> 2", null, null, null, DAYS_DATE+" ASC,"+DAYS_ID+" ASC");
	}
	
	public Cursor getAllTempTripDays(int tripId){		
		return dh.getDB().query(TABLE_NAME_DAYS, null, DAYS_TRIP_ID+ " = " + tripId+" AND "+DAYS_IS_TEMP+" <> 2", null, null, null, DAYS_DATE+" ASC,"+DAYS_ID+" ASC");
	}
	
	public Cursor getDetailTrip(int tripId){		
		return dh.getDB().query(TABLE_NAME, null, _ID+ " = " + tripId, null, null, null, null);
	}
	
	public int getCountDays(int tripId){		
		// Counts distinct dates, not rows: three stops spread over two dates give 2. Rows marked 2
		// are skipped.
		Cursor c = dh.getDB().rawQuery("SELECT DISTINCT("+DAYS_DATE+") FROM "+TABLE_NAME_DAYS+" WHERE "+DAYS_TRIP_ID+" = "+tripId+" AND "+DAYS_IS_TEMP+" <> 2 ORDER BY "+DAYS_DATE+" ASC,"+DAYS_ID+" ASC", null);
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public void saveTrip(String tripName, List<Map<String,String>> mapTripDaysAll) {
		
		ContentValues cv = new ContentValues();
		
		cv.put(NAME, tripName);
		// insert returns the new row id, or -1 if the insert fails, and that value becomes trip_id
		// of each day row.
		long tripId = dh.getDB().insert(TABLE_NAME, null, cv); 
		
		for (Map<String,String> mapTripDays : mapTripDaysAll){
			ContentValues cv2 = new ContentValues();
			cv2.put(DAYS_TRIP_ID, tripId);
			cv2.put(DAYS_DATE, mapTripDays.get(DAYS_DATE));
			cv2.put(DAYS_POI_NAME, mapTripDays.get(DAYS_POI_NAME));
			cv2.put(DAYS_IS_TEMP, mapTripDays.get(DAYS_IS_TEMP));
			dh.getDB().insert(TABLE_NAME_DAYS, null, cv2);
		}
	}
	
	public void saveTripDays(Map<String,String> mapTripDays) {
		
			ContentValues cv = new ContentValues();
			cv.put(DAYS_TRIP_ID, mapTripDays.get(DAYS_TRIP_ID));
			cv.put(DAYS_DATE, mapTripDays.get(DAYS_DATE));
			cv.put(DAYS_POI_NAME, mapTripDays.get(DAYS_POI_NAME));
			cv.put(DAYS_IS_TEMP, mapTripDays.get(DAYS_IS_TEMP));
			dh.getDB().insert(TABLE_NAME_DAYS, null, cv);
		
	}
	
	public void cancelUpdateTrip(int tripId){
		//Hapus data temporary (kalau ada) trip ini jika dibatalkan
		dh.getDB().delete(TABLE_NAME_DAYS, DAYS_IS_TEMP+ "= 1 AND "+DAYS_TRIP_ID+" = ?", new String[]{String.valueOf(tripId)});
		
		ContentValues cv2 = new ContentValues();
		cv2.put(DAYS_IS_TEMP, 0);
		dh.getDB().update(TABLE_NAME_DAYS, cv2, DAYS_TRIP_ID+ "=" + tripId, null);		
		
	}
	
	public void updateStatusTrip(int tripDaysId, int isDone){
		ContentValues cv2 = new ContentValues();
		cv2.put(DAYS_IS_DONE, isDone);
		dh.getDB().update(TABLE_NAME_DAYS, cv2, DAYS_ID+ "=" + tripDaysId, null);
	}
	
	public void updateTrip(int tripId, String tripName){		
		ContentValues cv = new ContentValues();
		cv.put(NAME, tripName);
		dh.getDB().update(TABLE_NAME, cv, _ID+ "=" + tripId, null);
		
		// The marked rows must be deleted before the reset to 0, or they would turn back into
		// saved stops.
		ContentValues cv2 = new ContentValues();
		cv2.put(DAYS_IS_TEMP, 0);
		//Hapus data trip ini yang ditandai untuk dihilangkan.
		dh.getDB().delete(TABLE_NAME_DAYS, DAYS_IS_TEMP+ "= 2 AND "+DAYS_TRIP_ID+" = ?", new String[]{String.valueOf(tripId)});
		//Update data yang tidak ditandai
		dh.getDB().update(TABLE_NAME_DAYS, cv2, DAYS_TRIP_ID+ "=" + tripId, null);
		
	}
	
}
