/*
 * A screen for creating or editing a trip. The user picks a category, then a POI from that
 * category, writes a description, chooses a time status and may set a date, then saves through
 * DatabaseManagerKumang. An "id" intent extra above zero switches to edit mode, where initEditData
 * fills the form and finds the category again from the stored POI id. The category spinner drives
 * the POI spinner: each category selection rebuilds the POI adapter, and poiIdSpinner carries a
 * POI to preselect across that rebuild. The date is kept in theDate as dd-MM-yyyy text and is
 * saved only while dateSetted is true.
 */
package id.gits.gosukabumi.kumang;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.R;
import id.gits.gosukabumi.TripListActivity;
import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.model.Poi;

import java.util.Calendar;
import java.util.Map;

public class TripAddKumang extends SherlockActivity {
    /**
     * True while the user has picked a date or the edited trip had one; only then is theDate
     * saved.
     */
    boolean dateSetted = false;
    EditText txtDesc;
	CheckBox cbDone;
	RadioGroup rTS;
	Spinner sp_poi;
	Spinner sp_cat;
	/**
	 * Cursor behind the POI spinner; initPoiSpinner replaces it for categories 0 to 6 and keeps it
	 * for any other position.
	 */
	private Cursor listPoi;
	Button btnDate;
	Button btnRemoveDate;
	Category category ;
	Poi poi ;
	
	static final int DATE_DIALOG_ID = 666;
	 
	/**
	 * Today's date with a 1-based month, set by setCurrentDateOnView; the date picker dialog opens
	 * at these values.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Holds dd-MM-yyyy text, which can be today's date while dateSetted is false; save ignores it
	 * in that case.
	 */
	String theDate="";
	
	DatabaseManagerKumang dbm;
	
	/**
	 * Zero for a new trip and the row id when editing; onCreate reads it from the intent.
	 */
	int tripId;
	int poiIdSpinner; // POI to preselect the next time the POI spinner is filled
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	TripListActivity.startThisActivity(this, true); 
	            break;
	        default:
	            break;
	    }
	    return true;
	}
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Closed in onDestroy.
	  dbm = new DatabaseManagerKumang(getApplicationContext());
	  this.setContentView(R.layout.activity_trip_add);
	  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	  txtDesc = (EditText)findViewById(R.id.txtdesc);
	  rTS = (RadioGroup)findViewById(R.id.radioTimeStatus);
	  sp_poi = (Spinner)findViewById(R.id.inp_poi);
	  sp_cat = (Spinner)findViewById(R.id.inp_category);
	  cbDone = (CheckBox)this.findViewById(R.id.cb_done);
	  category = new Category();
	  poi = new Poi(this);
	  
	  
	  btnDate = (Button)this.findViewById(R.id.btnDate);
	  btnDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	  
	  initPoiSpinner(sp_poi, 1);
	  initCategorySpinner(sp_cat);
	  
	  btnRemoveDate = (Button)findViewById(R.id.btnRemoveDate);
	  btnRemoveDate.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
			// Only the flag is cleared; theDate keeps its text, but save reads it only while
			// dateSetted is true.
			btnDate.setText("Date not set");
			dateSetted = false;
			btnRemoveDate.setVisibility(View.GONE);
		}  
	  });
	  
	  Button btnAdd = (Button)findViewById(R.id.btnAdd);
	  btnAdd.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
			// The cursor adapter returns its cursor moved to the selected row, so the name and _id
			// columns belong to the chosen POI; a POI must be selected here.
			Cursor cur = (Cursor)sp_poi.getSelectedItem();
			String poiName = cur.getString(cur.getColumnIndex(Poi.NAME));
			int poiId = cur.getInt(cur.getColumnIndex(Poi._ID));
			String desc = txtDesc.getText().toString();
			// The layout checks Today, so one radio is always checked.
			int ts = rTS.getCheckedRadioButtonId();
			switch (ts) {
		        case R.id.radioToday:
		        	ts = TripKumang.TRIP_TODAY;
		            break;
		        case R.id.radioUpcoming:
		        	ts = TripKumang.TRIP_UPCOMING;
		            break;
		        case R.id.radioLater:
		        	ts = TripKumang.TRIP_LATER;
		            break;
		        default:
		            break;
			}
			
			// the id of the category chosen in the spinner
			int cat = Integer.parseInt(((Map<String, String>) sp_cat.getSelectedItem()).get(Category._ID));
			
			// Stays null when no date is set, so the trip is stored without one.
			String date = null;
			if (dateSetted)
				date = theDate;
			
			
			long res;
			// Only an update passes the done checkbox; a new trip is inserted without a done
			// value.
			if (tripId>0){ // edit
				res = dbm.updateTrip(tripId, poiId, poiName, desc, ts, date, cat, cbDone.isChecked());
			}else{ // new trip
				res = dbm.insertTrip(poiId, poiName, desc, ts, date, cat);
			}
			
			
			// A result of -1 means the write failed; the activity still finishes and leaves the
			// default cancelled result for the caller.
			if (res!=-1){
				setResult(RESULT_OK);
			}
			finish();
		}  
	  });
	  
	  // Runs before initEditData, so a stored date read there overrides the text for today in
	  // theDate.
	  setCurrentDateOnView();
	  
	  // check if this to edit
	  tripId = getIntent().getIntExtra("id", 0);
	  if (tripId>0){ //edit
		  initEditData();
	  }
	  
	  // Each category selection rebuilds the POI spinner from scratch, which also applies and
	  // clears any pending poiIdSpinner.
	  sp_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position maps to the POI list: 0 restaurant, 1 shopping, 2 hotel, 3 attraction,
			// 4 police, 5 health, 6 mosque. This matches the entries of getAllCategory.
			initPoiSpinner(sp_poi, position);
		}
	  });
	  
	 } 
	
	/**
	 * Fills the form from the stored trip: description, the date if one is present, the category,
	 * the POI to preselect, the time status and the done flag. Only in this mode does the button
	 * read Save and the done checkbox appear.
	 */
	private void initEditData(){
		((TextView)findViewById(R.id.btnAdd)).setText("Save");
		cbDone.setVisibility(View.VISIBLE);
		Cursor c = dbm.getTrip(tripId+"");
		startManagingCursor(c);
		txtDesc.setText(c.getString(c.getColumnIndex("trip_desc")));
		String strDate = c.getString(c.getColumnIndex("trip_date"));
		// Both a real null and the text "null" count as no date.
		if (strDate !=null && !strDate.equals("null")){
			dateSetted = true;
			theDate = strDate;
			btnDate.setText(strDate);
			btnRemoveDate.setVisibility(View.VISIBLE);
		}
			
		int poiId = c.getInt(c.getColumnIndex("poi_id"));
		
		Poi poi = new Poi(this);
		// The category spinner holds parent categories, so the POI's subcategory row is looked up
		// and its PARENT id, such as "30000", is matched against the _ID of each spinner entry.
		Cursor curSubCategory = poi.getSubCategoryByPoiId(poiId);
		startManagingCursor(curSubCategory);
		curSubCategory.moveToFirst();
		String catId = curSubCategory.getString(curSubCategory.getColumnIndex(Category.PARENT));
		
		boolean found = false;
		int i = 0;
		// Linear search by string id; i is incremented after the match, which is why i-1 is
		// selected below. If nothing matches, the loop runs to the end and the last entry is
		// selected.
		do{
			Map<String, String> mapCurrCat = (Map<String, String>)sp_cat.getItemAtPosition(i);
			String currId = mapCurrCat.get(Category._ID);
			if (currId.equals(catId)){
				found = true;
			}
			i++;
		}while(i<sp_cat.getAdapter().getCount() && found==false);
		sp_cat.setSelection((i-1)); // next func will call initPoiSp
		
		// Left for initPoiSpinner, which selects this POI once the category's list is loaded.
		poiIdSpinner = poiId;
		
		int stat = c.getInt(c.getColumnIndex("trip_time_status"));
		
		// The codes 1 to 3 equal TripKumang's TRIP_TODAY, TRIP_UPCOMING and TRIP_LATER; any other
		// value leaves the layout's default radio button checked.
		switch (stat) {
        case 1:
        	((RadioButton)this.findViewById(R.id.radioToday)).setChecked(true);
            break;
        case 2:
        	((RadioButton)this.findViewById(R.id.radioUpcoming)).setChecked(true);
            break;
        case 3:
        	((RadioButton)this.findViewById(R.id.radioLater)).setChecked(true);
            break;
        default:
            break;
		}
		
		int done = c.getInt(c.getColumnIndex("done_status"));
		
		// Any positive done_status counts as done.
		cbDone.setChecked(done>0);
	}
	
	// fills the POI spinner for the category at the given position
	private void initPoiSpinner(Spinner spinner, int categ){
    	// Each row shows only the Poi.NAME column in text1; SimpleCursorAdapter also needs the
    	// cursor's _id column, which the id search below depends on.
    	int viewIds[] = new int[]{android.R.id.text1};
    	String[] from = new String[]{Poi.NAME};
    	switch (categ){
    		case 0: listPoi = poi.getAllRestaurant(); break;
    		case 1: listPoi = poi.getAllShopping(); break;
    		case 2: listPoi = poi.getAllHotel(); break;
    		case 3: listPoi = poi.getAllAttraction(); break;
    		case 4: listPoi = poi.getAllByParent(Category.CATID_POLISI); break;
    		case 5: listPoi = poi.getAllByParent(Category.CATID_RS); break;
    		case 6: listPoi = poi.getAllByParent(Category.CATID_MESJID); break;
    	}
    	SimpleCursorAdapter adapterSub;
		adapterSub	= new SimpleCursorAdapter(this, R.layout.row_spinner, listPoi, from, viewIds);
		adapterSub.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);							
		spinner.setAdapter(adapterSub);
		
		// Runs only when a POI id is pending from edit mode. The id is reset to 0 afterwards, so
		// later category changes start at the first POI.
		if (poiIdSpinner>0){
			int i=0;
			boolean found = false;
			do{
				// For a cursor adapter the item id is the row's _id, narrowed to int here. As in
				// initEditData, a miss leaves the last row selected.
				int currId = (int)sp_poi.getItemIdAtPosition(i);
				if (currId==poiIdSpinner)
					found = true;
				i++;
			}while(i<sp_poi.getAdapter().getCount() && found==false);
			spinner.setSelection((i-1));
			poiIdSpinner = 0;
		}
	}

	/**
	 * The selected item is the category's Map, which is why save and initEditData cast
	 * getSelectedItem to Map and read _ID.
	 */
	private void initCategorySpinner(Spinner spinner){
		SimpleAdapter adapter = new SimpleAdapter(this, 
    			category.getAllCategory(),
    			R.layout.row_spinner, new String[]{Category.NAME}, new int[]{android.R.id.text1});
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(adapter);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// DatePickerDialog takes a 0-based month, so the 1-based field is reduced: month 3 opens
		// at index 2, the third month. Any other id yields no dialog.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month-1,day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

				// selectedMonth is 0-based, so 1 is added, and the day and month are zero-padded:
				// day 7 with index 0 gives "07-01-" followed by the year.
				String theDay = ""+selectedDay;
				String theMon = ""+(selectedMonth+1);
				String theYea = ""+selectedYear;
				if(selectedDay<10) {
					theDay = "0"+theDay;
				}
				if(selectedMonth+1<10) {
					theMon = "0"+theMon;
				}
				theDate = theDay+"-"+theMon+"-"+theYea;
				btnDate.setText(theDate);
				dateSetted = true;
				// Showing the remove button lets the user undo this choice.
				btnRemoveDate.setVisibility(View.VISIBLE);
			}
		};
		
		/**
		 * Stores today's date with a 1-based month and prepares theDate, but the button still
		 * reads "Date not set" and dateSetted is left as it is, so today's date is saved only if
		 * the user picks it.
		 */
		public void setCurrentDateOnView() {
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH)+1;
			day = c.get(Calendar.DAY_OF_MONTH);
			String theDay = ""+day;
			String theMon = ""+month;
			String theYea = ""+year;
			if(day<10) {
				theDay = "0"+theDay;
			}
			if(month<10) {
				theMon = "0"+theMon;
			}
			theDate = theDay+"-"+theMon+"-"+theYea;
			btnDate.setText("Date not set");
		}
		
		@Override
		protected void onDestroy() {
			// Releases the database manager created in onCreate.
			dbm.close();
			super.onDestroy();
		}
}
