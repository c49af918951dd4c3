/*
 * Shows one trip's planned days as a list grouped under date headers, and lets the user mark a day
 * as done. onCreate takes the trip id from the launching intent, and each onResume runs initData,
 * which reloads the title and the day cursor and builds a fresh MyListAdapter. The adapter places
 * header rows among the cursor rows, so a list position and its cursor position differ by the
 * number of headers before it. A Done tap stores that day's id in selectedTripDaysDone and opens a
 * confirm dialog; its Yes writes the status and reloads the list.
 */
package id.gits.gosukabumi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.model.Trip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripViewActivity extends SherlockListActivity implements View.OnClickListener{

	MyListAdapter adapter;
	private int trip_id;
	private String trip_name;
	Trip trip;
	/**
	 * The day cursor behind the current adapter, kept so the next initData can close it.
	 */
	Cursor cur;
	Context ctx = this;
	/**
	 * Day id from the latest Done tap; the dialog's Yes handler reads it when clicked, not when
	 * the dialog is built.
	 */
	private int selectedTripDaysDone;
	private final int DIALOG_DONE = 0;
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu
            .add(0, 0, 0, "Edit trip")
            .setIcon(R.drawable.ic_ab_content_edit)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return true;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Every item returns true, including unmatched ids; id 0 is the "Edit trip" item added in
    	// onCreateOptionsMenu.
    	switch (item.getItemId()) {
            case 0:
            	showTripEdit();
                break;
            case android.R.id.home:
            	// The up arrow opens the trip list instead of finishing this activity.
            	TripListActivity.startThisActivity(ctx, true);
                break;
        }
        return true;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.activity_trip_view);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The launching intent must carry extras holding the trip id. The name extra sent by
		// startThisActivity is not read here; the title comes from the database.
		trip_id = this.getIntent().getExtras().getInt(Trip._ID);
		trip = new Trip(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes changes saved while another screen was on top show up
		// here.
		initData();
	}

	private void initData() {
		// get detail trip
		Cursor c = trip.getDetailTrip(trip_id);
		// Assumes the trip row exists; the name is read from the first row.
		c.moveToFirst();
		
		trip_name = c.getString(c.getColumnIndex(Trip.NAME));
		c.close();
		this.getSupportActionBar().setTitle(trip_name);
		
		// the days of the last load are let go
		if (cur != null) cur.close();
		cur = trip.getAllTripDays(trip_id);
		adapter = new MyListAdapter(this, cur);
		setListAdapter(adapter);
	}
	
	
	/**
	 * showDialog builds each id's dialog once and then reuses it, which is why the Yes handler
	 * reads selectedTripDaysDone only at click time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog d = null;
		switch (id){
		case DIALOG_DONE:{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_trip_planner_done)
			       .setCancelable(true)
			       .setPositiveButton(R.string.dialog_trip_planner_yes, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	   // Status 1 is the value getView shows as a plain OK label.
			        	   trip.updateStatusTrip(selectedTripDaysDone, 1);
			        	   initData();
			           }
			       })
			       .setNegativeButton(R.string.dialog_trip_planner_not_yet, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) 
			           {}
			        });
			d = builder.create();
			break;
		}
		}
		return d;
	}
	
	public void showTripAdd(View v) {
		Intent intent = new Intent(this, TripAddActivity.class);
    	startActivity(intent);
	}
	
	private void showTripEdit() {
		Intent intent = new Intent(this, TripEditActivity.class);
		intent.putExtra(Trip.NAME, trip_name);
		intent.putExtra(Trip._ID, trip_id);
		startActivity(intent);
	}
	
	/**
	 * listHeader holds, for each header, its list position ("idx") and its date ("title"). It is
	 * rebuilt inside getCount, so getItemViewType, getItem and getView need getCount to have run
	 * first.
	 */
	private class MyListAdapter extends SimpleCursorAdapter {

		private final int TYPE_HEADER = 1;
		private final int TYPE_NORMAL = 0;
		private List<Map<String, String>> listHeader;


		public MyListAdapter(Context context, Cursor cur) {
			// The from and to arrays are empty, so the superclass binds no columns and getView
			// fills every view itself.
			super(context, R.layout.row_trip_list, cur, new String[] {}, new int[] {});

		}

		/**
		 * Sets lastCountSection to the number of headers at or before position. Example with
		 * headers at 0 and 3: position 4 counts both and is normal; position 3 counts both and
		 * stops as a header.
		 */
		@Override
		public int getItemViewType(int position) {
			int item = TYPE_NORMAL;
			lastCountSection = 0;
			for (int i = 0; i < listHeader.size(); i++) {
				if(Integer.parseInt(listHeader.get(i).get("idx")) <= position)
					lastCountSection++;
				
				if(Integer.parseInt(listHeader.get(i).get("idx")) == position) {
					item = TYPE_HEADER;
					break;
				}
			}
			return item;
		}

		/**
		 * Starts a header wherever DAYS_DATE differs from the row before, so rows of one date must
		 * sit together in the cursor. The do-while reads the first row before testing, so it needs
		 * at least one row.
		 */
		private int getDaysDistinct () {
			int days = trip.getCountDays(trip_id);
			int idx = 0, i = 0;
			listHeader = new ArrayList<Map<String, String>>();
			cur.moveToFirst();
			String temp = "";
			do{
				String check = cur.getString(cur.getColumnIndex(Trip.DAYS_DATE));
				if(!temp.equals(check)) {
					temp = check;
					Map<String, String> map = new HashMap<String, String>();
					// header position = rows before it plus headers before it
					map.put("idx", (listHeader.size() + i)+"");
					map.put("title", check);
					listHeader.add(map);
					idx++;
				}
				i++;
			} while (cur.moveToNext());

			return days;
		}

		@Override
		public int getCount() {
			// An empty cursor gives 0 without calling getDaysDistinct. Otherwise the count is rows
			// plus getCountDays, e.g. rows dated A, A, B with a count of 2 give 5.
			return  super.getCount() == 0 ? 0 : super.getCount()+getDaysDistinct(); 
		}

		@Override
		public Object getItem(int position) {
			// A header has no cursor row, hence null. For a normal row, subtracting the headers
			// before it gives the cursor position: position 4 with headers at 0 and 3 maps to row
			// 2.
			return getItemViewType(position) == TYPE_NORMAL ? super.getItem(position - (lastCountSection)) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);

			if(type == TYPE_HEADER) {
				// The tag records which layout a recycled view came from; a view of the other kind
				// is inflated again.
				if (convertView == null || !convertView.getTag().equals(TYPE_HEADER)) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.row_header, parent, false);
					convertView.setTag(TYPE_HEADER);
				}

				// On a header, lastCountSection includes that header itself, so minus one is its
				// index in listHeader.
				String titleDate = listHeader.get(lastCountSection - 1).get("title");

				TextView title = (TextView) convertView.findViewById(R.id.list_header_title);
				title.setText(titleDate);

			} else { 
				if (convertView == null || !convertView.getTag().equals(TYPE_NORMAL)) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.row_trip_list, null);
					convertView.setTag(TYPE_NORMAL);
				}

				Cursor item = (Cursor)getItem(position);

				TextView name = (TextView) convertView
						.findViewById(R.id.trip_name);
				name.setText(item.getString(item.getColumnIndex(Trip.DAYS_POI_NAME)));
				
				Button done = (Button) convertView.findViewById(R.id.btn_done);
				final int statusDone = item.getInt(item.getColumnIndex(Trip.DAYS_IS_DONE));	
				final int daysId = item.getInt(item.getColumnIndex(Trip.DAYS_ID));
				
				// Done days show an OK label that ignores taps; the others get a listener holding
				// this row's day id.
				if(statusDone == 1) {
					done.setText("OK");
					done.setClickable(false);
					done.setBackgroundColor(Color.TRANSPARENT);
				} else {
					done.setText("Done");
					done.setClickable(true);
					done.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							selectedTripDaysDone = daysId;
							showDialog(DIALOG_DONE);
						}
					});
				}
				
			}

			return convertView;
		}

		/**
		 * Shared between calls: written by getItemViewType and read right after by getItem and
		 * getView for the same position.
		 */
		int lastCountSection;
	}

	@Override
	public void onClick(View v) {
		// Shows the dialog without storing a day id, so Yes applies to whichever id was stored
		// last.
		switch (v.getId()) {
		case R.id.btn_done:
			showDialog(DIALOG_DONE);
			break;
		}
	}
	
	public static void startThisActivity(Context ctx, int id, String name){
		startThisActivity(ctx, id, name, false);
	}
	
	public static void startThisActivity(Context ctx, int id, String name, boolean isHomeAsUp) {
		Intent intent = new Intent(ctx, TripViewActivity.class);
		intent.putExtra(Trip._ID, id);
		intent.putExtra(Trip.NAME, name);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance in the task
		// instead of stacking another copy.
		if(isHomeAsUp) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
}
