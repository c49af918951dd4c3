/*
 * An immutable holder for one trip's fields, which are set only through the constructor and read
 * through getters; it also defines the numeric time-status codes.
 */
package id.gits.gosukabumi.kumang;

public class TripKumang {

	private String tripName = "";
	private String tripDesc = "";
	private String tripDate = "";
	private int tripID = 0;
	private int poiID = 0;
	private int tripTS = 0;
	private int tripCat = 0;
	
	/**
	 * TripAddKumang saves TODAY, UPCOMING or LATER from the radio buttons and maps stored values 1
	 * to 3 back by literal numbers, so changing these values breaks that round trip.
	 */
	public static int TRIP_DONE = 0;
	public static int TRIP_TODAY = 1;
	public static int TRIP_UPCOMING = 2;
	public static int TRIP_LATER = 3;
	
	public TripKumang(int tripID, int poiId, String tripName, String tripDesc, int tripTS, String tripDate, int tripCat){
		this.tripID = tripID;
		this.poiID = poiId;
		this.tripName = tripName;
		this.tripDesc = tripDesc;
		this.tripTS = tripTS;
		this.tripDate = tripDate;
		this.tripCat = tripCat;
	}
	
	 public int getPoiID (){
		 return this.poiID;
	 }
	 
	 public String getName(){
		 return this.tripName;
	 }
	 
	 public String getDesc(){
		 return this.tripDesc;
	 }
	 
	 public String getDate(){
		 return this.tripDate;
	 }
	 
	 public int getID(){
		 return this.tripID;
	 }
	 
	 public int getTimeStatus(){
		 return this.tripTS;
	 }
	 
	 public int getCategory(){
		 return this.tripCat;
	 }
	
	
	
}
