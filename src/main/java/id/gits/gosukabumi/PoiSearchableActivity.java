/*
 * Searches the local Poi store by name and lists the matching places. A search arrives either as
 * an ACTION_SEARCH intent, in onCreate or onNewIntent, or when Enter is pressed in the keyword
 * box. Every search closes the previous cursor, runs a new query and builds a fresh adapter over
 * the result. Each row shows the place's name, address, distance from the user and picture.
 * Tapping a row opens PoiDetailActivity for that place.
 */
package id.gits.gosukabumi;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import id.gits.gosukabumi.imageloader.ImageLoader;
import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.utils.Constants;
import id.gits.gosukabumi.utils.Utils;

public class PoiSearchableActivity extends SherlockListActivity implements View.OnKeyListener {

	private Context ctx = this;

	/**
	 * Cursor of the current results. This activity owns it and closes it when the next search
	 * replaces it.
	 */
	Cursor c;
	PoisAdapter adapter;

	private Poi poi;

	private SharedPreferences sharedPreferences;

	private EditText inpKeyword;

	/**
	 * Parsed from strings stored in preferences. When nothing is stored, the defaults "-6" and
	 * "107" are used; a stored non-numeric string would make parseDouble throw.
	 */
	Double myLatitude;
	Double myLongitude;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_search);

		getSupportActionBar().setTitle("Search Result");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Runs before inpKeyword is assigned, which is why handleIntent looks up the keyword view
		// by id itself.
		handleIntent(getIntent());

		inpKeyword = (EditText) findViewById(R.id.inp_keyword);

		inpKeyword.setOnKeyListener(this);

	}




	private void initListView(){

		adapter = new PoisAdapter(this, c);
		setListAdapter(adapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Updating the stored intent makes a later getIntent return this newest search rather than
		// the one that created the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		poi = new Poi(this);

		sharedPreferences = getSharedPreferences(Constants.PREFS_CITYGUIDE, 0);
		myLatitude = Double.parseDouble(sharedPreferences.getString(Constants.PREFS_MY_LAT, "-6"));
		myLongitude = Double.parseDouble(sharedPreferences.getString(Constants.PREFS_MY_LONG, "107"));

		// For any other action, preferences are still read but no search runs and the list stays
		// empty.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);

			((TextView) findViewById(R.id.inp_keyword)).setText(query);

			doMySearch(query);

		}
	}


	private void doMySearch(String query){
		// the results of the last search are let go
		if (c != null) c.close();
		c = poi.getAllPoiByName(query, Poi.NAME, 0);
		// A new adapter is built over the new cursor on every search rather than swapping the
		// cursor into the old one.
		initListView();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// For a cursor adapter, getItem returns the cursor moved to that row, so the id column
		// below belongs to the tapped place.
		Cursor cur = (Cursor) adapter.getItem(position);
		// "Detail" is passed in the slot where other callers pass a category name.
		PoiDetailActivity.startThisActivity(ctx, cur.getInt(cur.getColumnIndex(Poi._ID)), "Detail");
	}




	private class PoisAdapter extends SimpleCursorAdapter {
		public ImageLoader imageLoader;
		public PoisAdapter(Context ctx, Cursor c) {
			// The empty from/to arrays mean the base adapter binds nothing by itself; getView
			// fills every field of the row.
			super(ctx, R.layout.row_poi_list, c, new String[]{}, new int[]{});
			imageLoader=new ImageLoader(ctx);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder viewHolder;

			// A recycled row view is reused when one is given, but the holder is rebuilt on each
			// call, so the four child lookups repeat for every row.
			if (vi == null) {
				vi = getLayoutInflater().inflate(R.layout.row_poi_list, null);
			} 
			
			viewHolder = new ViewHolder();

			viewHolder.placeImage = (ImageView) vi.findViewById(R.id.poi_image);
			viewHolder.placeName = (TextView) vi.findViewById(R.id.poi_name);
			viewHolder.placeAddress = (TextView) vi.findViewById(R.id.poi_address);
			viewHolder.placeDistance = (TextView) vi.findViewById(R.id.poi_distance);
			
			Cursor item = (Cursor) getItem(position);

			viewHolder.placeName.setText(item.getString(item.getColumnIndex("poi_Name")));
			viewHolder.placeAddress.setText(item.getString(item.getColumnIndex("poi_Address")));

			//Distance
			String strDistance = Utils.getDistanceFromMyLocation(ctx, Double.parseDouble(item.getString(item.getColumnIndex(Poi.LATITUDE))), 
					Double.parseDouble(item.getString(item.getColumnIndex(Poi.LONGITUDE))));
			if (strDistance != null){
				viewHolder.placeDistance.setVisibility(View.VISIBLE);
				viewHolder.placeDistance.setText(strDistance + " km");

			} else{
				// GONE rather than INVISIBLE, so the row takes no space for the missing distance.
				viewHolder.placeDistance.setVisibility(View.GONE);
			}

			String urlImage = Constants.POI_IMAGE_URL + item.getString(item.getColumnIndex(Poi.PICTURE));
			urlImage = urlImage.replaceAll(" ", "%20");
			viewHolder.placeImage.setTag(urlImage);

			//download image
			imageLoader.DisplayImage(urlImage,(Activity) ctx, viewHolder.placeImage);


			return vi;
		}


	}

	public static class ViewHolder {
		public ImageView placeImage;
		public TextView placeName;
		public TextView placeAddress;
		public TextView placeDistance;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (v.getId()) {
		case R.id.inp_keyword:
			if (keyCode == KeyEvent.KEYCODE_ENTER) {

				doMySearch(inpKeyword.getText().toString());
			}

			break;

		default:
			break;
		}
		// Returning false leaves the key event unconsumed, so the EditText still handles it
		// normally.
		return false;
	}

}
