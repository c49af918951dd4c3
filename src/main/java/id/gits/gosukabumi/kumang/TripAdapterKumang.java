/*
 * Lists trip rows from a cursor: SimpleCursorAdapter creates and binds each view, then getView
 * fills and styles its fields itself from the same cursor, kept in mC. The date is coloured by
 * comparing it with today to the day, done rows turn grey, and an empty description or missing
 * date is hidden. Each of these styles is also set back in the other case, so a recycled row does
 * not keep another row's look.
 */
package id.gits.gosukabumi.kumang;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import id.gits.gosukabumi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TripAdapterKumang extends SimpleCursorAdapter{
	Context mContext;
	Cursor mC;
	Calendar calendar;
	boolean todaystarted = false;
	boolean upcomingstarted = false;
	boolean laterstarted = false;
	TripAdapterListenerKumang listener;
	int buffer = 0;
	/**
	 * The date view's text colours as first inflated, restored for dates after today.
	 */
	ColorStateList defaultDateColor;
	
	public TripAdapterKumang(Context context, int layout, Cursor c, String[] from, int[] to) { 
		super(context, layout, c, from, to);
		mC = c;
		mContext = context;
		calendar = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The superclass binds the from and to columns and recycles views; the fields below are
		// then overwritten.
		View view = super.getView(position, convertView, parent);  
		TextView id_trip = (TextView) view.findViewById(R.id.txttripid);
		TextView name = (TextView) view.findViewById(R.id.txttripname);
		TextView desc = (TextView) view.findViewById(R.id.txttripdesc);
		TextView date = (TextView) view.findViewById(R.id.txttripdate);
		TextView ts = (TextView) view.findViewById(R.id.txttripts);
		// the first row is a new one, still in the layout's colour
		if (defaultDateColor == null) defaultDateColor = date.getTextColors();
		
		
		// Moving mC to this position makes the reads below match the row; a position it cannot
		// reach falls back to the plain bound view.
		if(mC.moveToPosition(position)) {
			String dateString = mC.getString(mC.getColumnIndex("trip_date"));
			
			// The text "null" counts as a missing date, just like SQL NULL.
			if(dateString!=null && !dateString.equals("null")){
				 Date today = new Date();
				 Date datecomparison = new Date();
			        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			            try {
							datecomparison = sdf.parse(dateString);
							// Formatting today and parsing it back drops the time of day, so a
							// trip dated today compares equal. A trip dated the day before parses
							// to an earlier midnight, compareTo is negative and the date turns
							// red.
							String s = sdf.format(today);
							today = sdf.parse(s);
						} catch (ParseException e) {
							// unparsable date: keep the defaults
						}
			        int datepassed = 0;
			        // 0 means today and is shown blue. A negative result means a past date, shown
			        // red. Future dates get the default colour back, also in a recycled row.
			        if(!(datecomparison.equals(today)))
			              datepassed = datecomparison.compareTo(today);
			        if(datepassed == 0)
			        	date.setTextColor(Color.parseColor("#0094DE"));
			        if(datepassed < 0)
			        	date.setTextColor(Color.parseColor("#DA251C"));
			        if(datepassed > 0)
			        	date.setTextColor(defaultDateColor);
			}
		
			   
			
			id_trip.setText(mC.getString(mC.getColumnIndex("_id")));
			name.setText(mC.getString(mC.getColumnIndex("poi_name")));
			String strdesc = mC.getString(mC.getColumnIndex("trip_desc"));
			if(strdesc!=null && !strdesc.equals("")){
				desc.setVisibility(View.VISIBLE);
				desc.setText(strdesc);
			} else {
				desc.setVisibility(View.GONE);
			}	
			
			// Any positive done_status counts as done.
			int isDone = mC.getInt(mC.getColumnIndex("done_status"));
			
			// Done rows get a grey background; the others none, also in a recycled row.
			if(isDone > 0)
				view.setBackgroundColor(Color.GRAY);
			else
				view.setBackgroundColor(Color.TRANSPARENT);
			
			if(dateString!=null && !dateString.equals("null")) {
				date.setVisibility(View.VISIBLE);
				date.setText(dateString);
			} else
				date.setVisibility(View.GONE);
			
			// Shows the time status as its stored number.
			ts.setText(mC.getString(mC.getColumnIndex("trip_time_status")));		
		} else {
			view = super.getView(position, convertView, parent);
		}
		return view;
	} 

        
}
