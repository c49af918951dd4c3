/*
 * Stores trip entries in one SQLite table, tb_trip, with calls to insert, update, delete and query
 * rows. The constructor opens a writable database through OpenHelper, creating the table on first
 * use, and every method then works on that one connection until close. A row holds a point of
 * interest, description, time status, optional date text, category and a done flag, and
 * getTripsCursor splits rows into done and pending lists.
 */
package id.gits.gosukabumi.kumang;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class DatabaseManagerKumang {
    private static final String DATABASE_NAME = "gits-tripplanner.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_TRIP = "tb_trip";
    private Context context = null;
    private SQLiteDatabase db;
    String[] fields_old= new String[]{"_id", "poi_name", "poi_id", "trip_desc", "trip_time_status", "trip_date", "trip_category"};
    
	/**
	 * Binds only the three placeholders; time status 1, no date and category 1 are fixed.
	 */
	private static final String INSERT_TRIP = "insert into "  
            + TABLE_TRIP + "(poi_name, poi_id, trip_desc, trip_time_status, trip_date, trip_category)"  
            + " values (?, ?, ?, 1, NULL, 1)";

    SQLiteStatement insertTripStmt;
    
    /**
     * Opening here throws if the database cannot be opened.
     */
    public DatabaseManagerKumang(Context context) {
        this.context = context;
        OpenHelper openHelper = new OpenHelper(this.context);
        this.db = openHelper.getWritableDatabase();
        this.insertTripStmt = this.db.compileStatement(INSERT_TRIP);
    } 
    
    
    
    // Insert into trip for new trip item (no date)
    public long insertTrip(int id_poi, String trip_name, String trip_desc, int trip_ts, int trip_category){
    	// Returns the new row id, or -1 if the insert fails; new rows start with done_status 0.
    	ContentValues cv = new ContentValues();
        cv.put("poi_name", trip_name);
        cv.put("poi_id", id_poi);
        cv.put("trip_desc", trip_desc);
        cv.put("trip_time_status", trip_ts);
        cv.put("trip_category", trip_category);
        cv.put("done_status", 0);
        return db.insert(TABLE_TRIP, null, cv);
     }
    
    // Insert into trip for new trip item (with date)
    public long insertTrip(int id_poi, String trip_name, String trip_desc, int trip_ts, String trip_date, int trip_category){
    	ContentValues cv = new ContentValues();
        cv.put("poi_name", trip_name);
        cv.put("poi_id", id_poi);
        cv.put("trip_desc", trip_desc);
        cv.put("trip_time_status", trip_ts);
        // The date is stored as given; TripAdapterKumang parses it as dd-MM-yyyy.
        cv.put("trip_date", trip_date);
        cv.put("trip_category", trip_category);
        cv.put("done_status", 0);
        return db.insert(TABLE_TRIP, null, cv);
     }
     
     /**
      * Rewrites every column except _id and returns how many rows changed, 0 for an unknown id.
      */
     public long updateTrip(int id_trip, int id_poi, String trip_name, String trip_desc, int trip_ts, String trip_date, int trip_category, boolean trip_done){
    	 	ContentValues cv = new ContentValues();
    	 	cv.put("poi_name", trip_name);
	        cv.put("poi_id", id_poi);
	        cv.put("trip_desc", trip_desc);
	        cv.put("trip_time_status", trip_ts);
	        cv.put("trip_date", trip_date);
	        cv.put("trip_category", trip_category);
	        cv.put("done_status", trip_done);
	        return db.update(TABLE_TRIP, cv, "_id = "+id_trip, null);
     }
     
     public long updateDoneStatus(int id_trip, boolean trip_done){
 	 	ContentValues cv = new ContentValues();
 	 	// Changes only the done flag; the other columns stay as they are.
 	 	cv.put("done_status", trip_done);
        return db.update(TABLE_TRIP, cv, "_id = "+id_trip, null);
     }
     
     public void updateTimeStatusTrip(String id_trip, int timestatus){
    	 // The time status goes into the SQL text as a number, while the id is bound as a
    	 // parameter.
    	 String sql = "UPDATE "+TABLE_TRIP+" SET trip_time_status = " + timestatus + " WHERE _id = ?";
         db.execSQL(sql, new Object[]{id_trip});
     }
     
     public void removeTrip(String id_trip) {
    	 String sql = "DELETE FROM "+TABLE_TRIP+" WHERE _id = ?";
         db.execSQL(sql, new Object[]{id_trip});
     }
     
     public Cursor getTrip(String id_trip) {
         
    	 Cursor c = db.query(TABLE_TRIP, null, "_id = ?",  
                 new String[]{id_trip}, null, null, null);
    	 // No match gives null; otherwise the cursor already sits on its row and the caller must
    	 // close it.
    	 if (c.moveToFirst() == false) {
    		 c.close();
    		 c= null;
    	 }
         return c;
     }
     
     // status 0 lists the done trips, any other status lists the pending trips with that time status
     public Cursor getTripsCursor(int status_trip) {
    	 Cursor c;
    	 if(status_trip == TripKumang.TRIP_DONE)
	    	c = db.query(TABLE_TRIP, null, "done_status > 0"+status_trip,  
	                 null, null, null, "trip_date asc");
    	 else
    	   c = db.query(TABLE_TRIP, null, "trip_time_status = "+status_trip+" AND done_status <= 0" ,  
                 null, null, null, "trip_date asc");
    	 
         return c;
     }

     
     
    public void close() {
        db.close();
    }
    
    private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}  
		@Override
		public void onCreate(SQLiteDatabase db) { 
		    db.execSQL("CREATE TABLE " + TABLE_TRIP + " (_id INTEGER PRIMARY KEY, poi_name TEXT, poi_id INTEGER, trip_desc TEXT, trip_time_status INTEGER, done_status INTEGER, trip_date TEXT, trip_category INTEGER)");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    Log.w("Example",
		            "Upgrading database, this will drop tables and recreate.");
		    // Any version change drops the table and recreates it empty, losing every saved trip.
		    db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP);
		    onCreate(db);
		}
    }
}
