/*
 * Reads and writes rows of the tblpoi table through the shared database from DatabaseHelper, and
 * joins them with the category table for category views. Each instance takes the connection in its
 * constructor and every method goes straight to it, so instances hold no POI data of their own.
 * Methods that return a Cursor hand back an open cursor the caller must close, while the
 * single-value getters close their own. The two save methods write server rows with replace, and
 * saveAllPopular also resets the isPopular flag first.
 */
package id.gits.gosukabumi.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import id.gits.gosukabumi.database.DatabaseHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Poi implements BaseColumns {

	public static String TABLE_NAME				= "tblpoi";
	
	/**
	 * Same value as BaseColumns._ID, declared again here so the class's own constant is used in
	 * its queries.
	 */
	public static String _ID 					= "_id";
	public static String POI_ID					= "poi_ID";
	public static String NAME 					= "poi_Name";
	public static String CATEGORY_ID 			= "poicat_ID";
	public static String LATITUDE 				= "poi_Lat";
	public static String LONGITUDE 				= "poi_Lng";
	public static String ADDRESS 				= "poi_Address";
	public static String CITY_ID 				= "city_ID";
	public static String POSTAL_CODE 			= "postal_Code";
	public static String PHONE1 				= "phone1";
	public static String PHONE2 				= "phone2";
	public static String DESCRIPTION 			= "description";
	public static String PICTURE 				= "picture";
	public static String VIDEO					= "video";
	public static String CAT_IMAGE				= "cat_Image";	
	public static String CONTRIBUTOR_ID			= "contributor_ID";
	public static String MIN_PRICE				= "min_Price";
	public static String MAX_PRICE				= "max_Price";
	public static String DATE_MODIFIED 			= "modified_Date";
	/**
	 * Holds 1 for rows in the current popular set and 0 otherwise; saveAllPopular rewrites it and
	 * getAllPopular filters on it.
	 */
	public static String IS_POPULAR			= "isPopular";
	public static String DISTANCE 				= "distance";
	/**
	 * Record count callers can pass as limit to the getAllPoi methods; nothing in this class reads
	 * it.
	 */
	public static int DEFAULT_LIMIT = 40;
	
	private DatabaseHelper dh;
	
	public Poi(Context context) {
        dh = DatabaseHelper.getInstance(context);
    }
	
	/***********GPS ********/
	public String getLatitude(int poiId){
		// Reads the first matching row without checking for one, so poiId must be an existing _id;
		// the cursor is closed before returning.
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, _ID+ " ='" + poiId +"'", null, null, null, null, null);
		cursor.moveToFirst();
		
		String latitude = cursor.getString(cursor.getColumnIndex(LATITUDE));
		cursor.close();
		return latitude;
	}
	
	public String getLongitude(int poiId){
		Cursor cursor= dh.getDB().query(TABLE_NAME, null, _ID+ " ='" + poiId +"'", null, null, null, null, null);
		cursor.moveToFirst();
		String longitude = cursor.getString(cursor.getColumnIndex(LONGITUDE));
		cursor.close();
		return longitude;
	}
	
	/**
	 * Clears the popular flag on every row before writing the new list, so a POI left out of data
	 * stops counting as popular. replace deletes any row clashing on a unique key and inserts the
	 * given values, so each entry either adds a POI or overwrites it whole.
	 */
	public void saveAllPopular(List<ContentValues> data){
		ContentValues cv = new ContentValues();
		cv.put(IS_POPULAR, 0);
		dh.getDB().update(TABLE_NAME, cv, IS_POPULAR +"=1", null);
		
		ContentValues row;
		for(int i = 0; i < data.size(); i++){
			row = data.get(i);
			dh.getDB().replace(TABLE_NAME, "", row);
		}
	}
	
	/**
	 * Same upsert as saveAllPopular, but the isPopular flag of rows not in data is left alone.
	 */
	public void saveAllUpdate(List<ContentValues> data){
		ContentValues row;
		for(int i = 0; i < data.size(); i++){
			row = data.get(i);
			dh.getDB().replace(TABLE_NAME, "", row);
		}
	}
	

	
	public Cursor getAllPoi(String filterSort, int limit){
		
		String lmt = null;
		// A limit of 0 or less leaves LIMIT null, so every row comes back; 40 becomes the string
		// "40". filterSort is passed as the ORDER BY text, null meaning no set order.
		if (limit > 0)
			lmt = String.valueOf(limit);			
		return dh.getDB().query(TABLE_NAME, null, null, null,null,null, filterSort, lmt);
	}
	
	public Cursor getAllPoiByName(String filterName, String filterSort, int limit){
		
		String lmt = null;
		if (limit > 0)
			lmt = String.valueOf(limit);			
		// The name filter is wrapped in % on both sides, so "sari" matches any name containing it,
		// and SQLite's LIKE ignores ASCII case. It goes in as a bound argument, so quotes in it
		// need no escaping.
		return dh.getDB().query(TABLE_NAME, null, NAME+ " LIKE ?", new String[]{"%" +filterName+"%"},null,null, filterSort, lmt);
	}
	
	public Cursor getAllPoiByCategory(String cat_id, String filterSort, int limit){
		
		String lmt = null;
		if (limit > 0)
			lmt = String.valueOf(limit);			
		// Matches the POI's own category id exactly; POIs whose category is a child of cat_id are
		// not included, unlike getAllByParent.
		return dh.getDB().query(TABLE_NAME, null, CATEGORY_ID+" = ?", new String[]{cat_id},null,null, filterSort, lmt);
	}
	
	public Cursor getDetailPoi(int idPoi){		
		return dh.getDB().query(TABLE_NAME, null, _ID+ "  = "+idPoi, null,null,null, null);
	}
	
	/**
	 * Joins each POI to its category and keeps those whose parent is the given top-level category,
	 * sorted by name. The getAll queries below differ only in that parent id, which
	 * getAllByParent takes as a parameter.
	 */
	public Cursor getAllRestaurant(){
		String sqlQuery = "SELECT "+TABLE_NAME+".* FROM "+TABLE_NAME+
				  		","+ Category.TABLE_NAME+" WHERE "+Category.PARENT+
				  		"= '"+Category.CATID_WISATA_KULINER+"' AND "+
				  		CATEGORY_ID+"="+ Category.TABLE_NAME+"."+Category._ID+
				  		" ORDER BY "+NAME;
		return dh.getDB().rawQuery(sqlQuery, null);
	}		
	
	public Cursor getAllShopping(){
		String sqlQuery = "SELECT "+TABLE_NAME+".* FROM "+TABLE_NAME+
				","+ Category.TABLE_NAME+" WHERE "+Category.PARENT+
				"= '"+Category.CATID_BELANJA+"' AND "+
				CATEGORY_ID+"="+ Category.TABLE_NAME+"."+Category._ID+
				" ORDER BY "+NAME;
		return dh.getDB().rawQuery(sqlQuery, null);
	}	
	
	public Cursor getAllHotel(){
		String sqlQuery = "SELECT "+TABLE_NAME+".* FROM "+TABLE_NAME+
				","+ Category.TABLE_NAME+" WHERE "+Category.PARENT+
				"= '"+Category.CATID_HOTEL+"' AND "+
				CATEGORY_ID+"="+ Category.TABLE_NAME+"."+Category._ID+
				" ORDER BY "+NAME;
		return dh.getDB().rawQuery(sqlQuery, null);
	}
	
	public Cursor getAllAttraction(){
		String sqlQuery = "SELECT "+TABLE_NAME+".* FROM "+TABLE_NAME+
				","+ Category.TABLE_NAME+" WHERE "+Category.PARENT+
				"= '"+Category.CATID_WISATA_ALAM+"' AND "+
				CATEGORY_ID+"="+ Category.TABLE_NAME+"."+Category._ID+
				" ORDER BY "+NAME;
		return dh.getDB().rawQuery(sqlQuery, null);
	}	
	
	public Cursor getAllByParent(String parentId){
		String sqlQuery = "SELECT "+TABLE_NAME+".* FROM "+TABLE_NAME+
				","+ Category.TABLE_NAME+" WHERE "+Category.PARENT+
				"= ? AND "+
				CATEGORY_ID+"="+ Category.TABLE_NAME+"."+Category._ID+
				" ORDER BY "+NAME;
		// The parent id is bound as an argument, so any top-level category can be listed without a
		// new method.
		return dh.getDB().rawQuery(sqlQuery, new String[]{parentId});
	}
	
	public Cursor getAllTransportation(){
		return dh.getDB().query(TABLE_NAME, null, null, null,null,null, NAME);
	}
	
	public Cursor getAllPopular(){
		// Returns the rows flagged by the last saveAllPopular, in name order.
		return dh.getDB().query(TABLE_NAME, null, IS_POPULAR+"= 1", null,null,null, NAME);
	}
	
	public Date getLastDateModified(){
		// Sorting the text column descending picks the newest date because yyyy-MM-dd strings sort
		// in date order.
		Cursor c = dh.getDB().query(TABLE_NAME, null, null, null,null,null, DATE_MODIFIED + " DESC", "1");		
		// Stays null when the table is empty, the column is NULL or the text does not parse.
		Date modifiedDate = null;
		if(c.moveToFirst()){	
			String strDate = c.getString(c.getColumnIndex(Poi.DATE_MODIFIED));			
			if (strDate != null){
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// parse reads only the leading yyyy-MM-dd part, so a trailing time such as
					// 10:00:00 is ignored.
					modifiedDate = df.parse(strDate);
				} catch (ParseException e) {
				}				
			}
		}
		c.close();
		
		return modifiedDate;
	} 
	
	// Get Poi Category
	public Cursor getSubCategoryByPoiId(int poiId) {
	    // Returns category columns, not POI columns, for the POI with that _id: one row normally,
	    // none if the id or its category is absent.
	    String sqlQuery = "SELECT "+Category.TABLE_NAME+".* FROM "+TABLE_NAME+" JOIN "+Category.TABLE_NAME+" "+
					  "ON "+Category.TABLE_NAME+"."+Category._ID+" = "+Poi.CATEGORY_ID+
					  " WHERE "+Poi.TABLE_NAME+"."+Poi._ID+" = "+poiId;
	    Cursor c = dh.getDB().rawQuery(sqlQuery, null);
	    return c;
	} 
	
	public Cursor getCategoryByParentId(String catId) {
	    // Lists the direct children of a category, matched on its parent column.
	    Cursor cursor = dh.getDB().query(Category.TABLE_NAME, null, 
	    		Category.PARENT+"=?", new String[]{catId}, null, null, null, null);
	    
	    return cursor;
	} 
	
	public Cursor getCategoryById(String catId) {
	    Cursor cursor = dh.getDB().query(Category.TABLE_NAME, null, 
	    		Category._ID+"=?", new String[]{catId}, null, null, null, null);
	    
	    return cursor;
	}
	
} // end of class
