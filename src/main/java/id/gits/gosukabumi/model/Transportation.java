/*
 * Queries public transport lines in tbltransportation and their stops in tblwaypoints, where each
 * stop names its line in transport_ID. Route searches treat a stop's _id order within one line as
 * the order along the route: getCursorEnd, getCursorWithTransCodeandBiggerId and getNextWP only
 * accept stops with a larger _id than the starting one, and getDirectRoute checks that two names
 * appear in sequence. Stops with an empty wp_LatLng are left out of the map and list queries.
 * Returned cursors are open and belong to the caller; getTypeFromTransId and getAllPoint close
 * theirs.
 */
package id.gits.gosukabumi.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import id.gits.gosukabumi.database.DatabaseHelper;

public class Transportation implements BaseColumns {

	public static String TABLE_NAME 			= "tbltransportation";
	public static String TABLE_NAME_WAYPOINTS	= "tblwaypoints";
	/**
	 * Values stored in transport_Type; getAllTaxi and getAllBus filter on literal type strings
	 * instead.
	 */
	public static String TYPE_ANGKOT			= "ANGKOT";			
	public static String TYPE_BISKOT			= "BISKOT";
	
	//columns tbltransportation
	public static String TRANS_TYPE				= "transport_Type";
	public static String TRANS_CODE				= "transport_Code";
	public static String CITY_ID				= "city_ID";
	public static String CONTACT				= "contact_Number";
	public static String DESCRIPTION			= "description";
	public static String PICTURE				= "picture";
	
	//columns tblwaypoint
	public static String WP_TRANSPORT			= "transport_ID";
	public static String WP_NAME				= "wp_Name";
	public static String WP_LATLANG				= "wp_LatLng";
	
	private DatabaseHelper dh;
	
	public Transportation(Context context) {
        dh = DatabaseHelper.getInstance(context);
    }
	
	//tblwaypoint
	public Cursor getCursorEnd(String wp_to, String transCode, int id_wayPoint){		
		// Finds stops named wp_to on the given line that lie after the stop id_wayPoint, ordered
		// by _id so the first row is the nearest one. transCode is compared with transport_ID.
		Cursor cur = dh.getDB().query(TABLE_NAME_WAYPOINTS, null, WP_NAME+" = ? AND "
									+WP_TRANSPORT+"=?"
									+" AND "+_ID+">'"+id_wayPoint+"'", new String[]{wp_to, transCode}, null, null, _ID);
		return cur;
	}
	
	//tbltransportation
	public Cursor getCursorWithTransId(String transType, String transId){		
		// Both the _id and the type must match, so a right id with the wrong type gives an empty
		// cursor.
		Cursor cur = dh.getDB().query(TABLE_NAME, null, _ID+"=? "
				+"AND "+TRANS_TYPE+" = ?", new String[]{transId, transType}, null, null, null);
		return cur;
	}
	
	//tblwaypoint
	public Cursor getCursorWithTransCodeandBiggerId(String transCode, int id_wayPoint){		
		// Returns every stop of the line after id_wayPoint, in table order.
		Cursor cur = dh.getDB().query(TABLE_NAME_WAYPOINTS, null, WP_TRANSPORT+"=?"
										+" AND "+_ID+">'"+id_wayPoint+"'", new String[]{transCode}, null, null, null);
		return cur;
	}
	
	//tblwaypoint
	public Cursor getPointStart(String startPoint, String type){		
		// Finds every stop with that exact name, on any line.
		Cursor cur = dh.getDB().query(TABLE_NAME_WAYPOINTS, null, WP_NAME+"=?", 
										new String[]{startPoint}, null, null, null);
		return cur;
	}
	
	public String getTypeFromTransId(String transID){
		// transID must be an existing _id, since the first row is read without checking.
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, _ID+" = ?", 
				new String[]{transID}, null, null, null);
		cursor.moveToFirst();
		
		String type = cursor.getString(cursor.getColumnIndex(TRANS_TYPE));
		cursor.close();
		return type;
	}
	
	public Cursor getAllTrans(){		
		// Returns at most 40 lines, in no set order.
		return dh.getDB().query(TABLE_NAME, null, null, null, null, null, null, "40");
	}
	
	public Cursor getDetailTrans(int idTrans){
		return dh.getDB().query(TABLE_NAME, null, _ID+" = "+idTrans, null, null, null, null);
	}
	
	public Cursor getAllTaxi(){
		return dh.getDB().query(TABLE_NAME, null, TRANS_TYPE +" = 'TAXI'", null, null, null, DESCRIPTION);
	}	
	
	public Cursor getAllBus(){
		return dh.getDB().query(TABLE_NAME, null, TRANS_TYPE +" = 'BISKOT'", null, null, null, DESCRIPTION);
	}
	
	public Cursor getAllAngkot1(){
		// Every stop with coordinates, one row per stop, so a name shared by several lines appears
		// several times.
		Cursor cur = dh.getDB().query(TABLE_NAME_WAYPOINTS, null, WP_LATLANG +" <>''", null, 
				null, null, null);
		return cur;
	}
	
	// grouped by waypoint name so each name appears once
	public Cursor getAllAngkot(){
		Cursor cur = dh.getDB().query(TABLE_NAME_WAYPOINTS, null, WP_LATLANG +" <>''", null, 
				WP_NAME, null, null);
		return cur;
	}
	
	public Cursor getAllWPByType(String type) {
		// Joins each stop to its line so the filter can use the line's transport_Type; results are
		// sorted by stop name.
		String sqlQuery = "SELECT "+TABLE_NAME_WAYPOINTS+".* FROM "+TABLE_NAME_WAYPOINTS
		+" JOIN "+TABLE_NAME+" ON "+TABLE_NAME+"."+_ID+" = "+TABLE_NAME_WAYPOINTS+" ."+
		Transportation.WP_TRANSPORT+ " WHERE "+ Transportation.WP_LATLANG+" "
		+ "<> '' AND "+Transportation.TRANS_TYPE+"= ? ORDER BY "+Transportation.WP_NAME;
		Cursor cursor = dh.getDB().rawQuery(sqlQuery, new String[]{type});
		return cursor;
	}
	
	public Cursor getDistinctWPByType(String type) {
		// Gives each distinct stop name once; the constant 1 as _id supplies the _id column that
		// Android's CursorAdapter requires, so these ids are not row ids.
		String sqlQuery = "SELECT DISTINCT(wp_Name) as "+Transportation.WP_NAME+", 1 as "+Transportation._ID+" FROM "+TABLE_NAME_WAYPOINTS
		+" JOIN "+TABLE_NAME+" ON "+TABLE_NAME+"."+_ID+" = "+TABLE_NAME_WAYPOINTS+" ."+
		Transportation.WP_TRANSPORT+ " WHERE "+ Transportation.WP_LATLANG+" "
		+ "<> '' AND "+Transportation.TRANS_TYPE+"= ? ORDER BY "+Transportation.WP_NAME;
		Cursor cursor = dh.getDB().rawQuery(sqlQuery, new String[]{type});
		return cursor;
	}
	
	public String[] getAllPoint(){
		Cursor cur = dh.getDB().query(TABLE_NAME_WAYPOINTS, null, WP_LATLANG +" <>''", null, 
				null, null, null);
		
		int count = 0;
		// Starts as "none" and is overwritten by each stop name read, so it ends holding the name
		// of the last row, or "none" when no stop has coordinates.
		String[] point={"none"};
		if(cur.moveToFirst()){
			while(!cur.isAfterLast()){
				point[0]= cur.getString(cur.getColumnIndex(WP_NAME));
				count++;
				cur.moveToNext();
			}
		}
		cur.close();
		return point;
		
	}
	
	public Cursor getDirectRoute(String type, String transport1, String transport2) {
	    // group_concat joins each line's stop names with commas, and HAVING keeps lines whose
	    // joined text holds transport1 and later transport2: with route A,B,C, asking for A then C
	    // matches but C then A does not. Both are substring matches, so a name inside a longer
	    // name also counts.
	    String sqlQuery = "SELECT "+TABLE_NAME+".*, group_concat("+Transportation.WP_NAME
	    				  +") AS route FROM "+TABLE_NAME
						  +" JOIN "+TABLE_NAME_WAYPOINTS+" ON "+TABLE_NAME+"."+_ID+" = "+TABLE_NAME_WAYPOINTS+"."+WP_TRANSPORT+
						  " WHERE "+TRANS_TYPE+" = ? GROUP BY "+Transportation.WP_TRANSPORT+
						  " HAVING route LIKE ?";
	    Cursor cursor = dh.getDB().rawQuery(sqlQuery,
	    		new String[]{type, "%"+transport1+"%"+transport2+"%"});
	    return cursor;
	} 

	public Cursor getNextWP(String type, String transport1) {
	    // t1 is each stop whose name matches transport1 (LIKE with no added wildcards, so a
	    // case-insensitive whole match unless the caller adds %), t2 each stop on the same line
	    // with a larger _id, and the line row supplies the type filter; each result is a stop
	    // reachable from the start without changing lines.
	    String sqlQuery = "select t2.*, "+TABLE_NAME+".* from (select * from "
	    				  +TABLE_NAME_WAYPOINTS+" where "+WP_NAME+
	    				  " like ?) as t1, "+TABLE_NAME_WAYPOINTS+" as t2, "
	    				  +TABLE_NAME+" where  "+TABLE_NAME+"."+_ID+
	    				  " = t2."+WP_TRANSPORT+" AND "+TRANS_TYPE+" = ?"
	    				  +" AND t2."+_ID+" > t1."+_ID+
	    				  "  AND t1."+WP_TRANSPORT+" = t2."+WP_TRANSPORT;
	    Cursor cursor = dh.getDB().rawQuery(sqlQuery, new String[]{transport1, type});
	    return cursor;
	} 
	
}
