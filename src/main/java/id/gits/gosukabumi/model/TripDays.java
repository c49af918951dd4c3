/*
 * Holds one trip stop in memory: its date, POI name and done flag, set in the constructor and read
 * only through getters.
 */
package id.gits.gosukabumi.model;

import android.provider.BaseColumns;

public class TripDays implements BaseColumns {
	
	private String mDate;
	private String mPoiName;
	private boolean mIsDone;
	
	public TripDays(String date, String poiName, boolean isDone){
		mDate = date;
		mPoiName = poiName;
		mIsDone = isDone;
	}
	
	public String getmDate() {
		return mDate;
	}
	
	public String getmPoiName() {
		return mPoiName;
	}
	
	public boolean ismIsDone(){
		return mIsDone;
	}
}
