/*
 * Shows one point of interest read from the local database by the row id in the launching intent,
 * and loads its visitor comments in a background task. onCreate wires the buttons and reads the
 * extras. initData then fills in the name, address, phone, description, price, image, distance and
 * a "Category: Subcategory" title from the cursor, and starts GetCommentsTask; its result is
 * turned into inflated rows by initReviewListView. The cursor stays open in cur until onDestroy
 * because the trip dialog reads the POI name from it later. Buttons lead to a phone call, a maps
 * route and the review screen, and the action bar leads to a trip planner entry or the parent
 * category list.
 */
package id.gits.gosukabumi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.imageloader.ImageLoader;
import id.gits.gosukabumi.kumang.DatabaseManagerKumang;
import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.model.Comment;
import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.model.Transportation;
import id.gits.gosukabumi.utils.Constants;
import id.gits.gosukabumi.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiDetailActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Kept so the anonymous dialog listeners, where this refers to the listener, can pass the
	 * activity as a Context.
	 */
	private Context ctx = this;
	
	private int poiId;
	private String catName;
	private String catId, longitude, latitude;
	private TextView vAddress, vName, vPhone;
	private Cursor cur;
	private Poi poi;
	
	/**
	 * Keys of the comment maps that GetCommentsTask returns; initReviewListView reads _ID, USER,
	 * DATE and COMMENT from each entry.
	 */
	public static final String COMMENT = "comment";
	public static final String DATE = "datetime";
	public static final String _ID = "_id";
	public static final String USER = "user_ID";
	public static final String ID = "comment_ID";
	public static final String POI_ID = "poi_ID";
	private int poi_Id;
	JSONArray commentArray = null;
	private LinearLayout vListViewReview;
	final PoiDetailActivity this_class =this;
	
	/**
	 * Replaced wholesale by the background task's result in onPostExecute; it starts empty so
	 * initReviewListView never sees null.
	 */
	private List<Map<String, String>> listReviews = new ArrayList<Map<String, String>>();
	private ArrayList<HashMap<String, String>> commentList = new ArrayList<HashMap<String, String>>();
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is what onOptionsItemSelected matches to open the trip chooser.
		menu.add(0, 0, 0, "Add to my trip").setIcon(R.drawable.ic_ab_favorite).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				// create trip
				CharSequence[] items = {"Today","Upcoming", "Later"};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Kapan rencana Anda pergi kesana ?");
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	// add the trip to database
				    	DatabaseManagerKumang dbm = new DatabaseManagerKumang(ctx);
				    	// Reads from the cursor kept open since initData, still positioned on its
				    	// first row, so this is the name of the POI on screen.
				    	String poiName = cur.getString(cur.getColumnIndex(Poi.NAME));
				    	// which is 0, 1 or 2 for Today, Upcoming and Later, and is stored as 1 to
				    	// 3; for example, picking Later saves 3.
				    	long i = dbm.insertTrip(poiId, poiName, "", which+1, 1);
				    	// Only a positive returned row id counts as success; otherwise the user is
				    	// shown nothing.
				    	if (i > 0) {
				    		Toast.makeText(ctx, "Added to trip planner!", Toast.LENGTH_LONG).show();
				    	}
				    	// Closed inside the listener because each tap opens its own manager.
				    	dbm.close();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
				break;
				
			case android.R.id.home:
				// Up navigation goes one level above the POI's category: it looks up the category
				// row, then the row named by its PARENT column, and reopens that parent's list.
				Cursor catCursor = poi.getCategoryById(catId);
				catCursor.moveToFirst();
				Cursor parentCursor = poi.getCategoryById(catCursor.getString(catCursor.getColumnIndex(Category.PARENT)));
				parentCursor.moveToFirst();
				String parentCatId = parentCursor.getString(parentCursor.getColumnIndex(Category._ID));
				String parentCatName = parentCursor.getString(parentCursor.getColumnIndex(Category.NAME));
				
				catCursor.close();
				parentCursor.close();
				// true adds FLAG_ACTIVITY_CLEAR_TOP, so an existing list screen in the back stack
				// is reused and the screens above it finish.
				PoiListActivity.startThisActivity(this, parentCatId , parentCatName, true);
				break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_detail);
		
		vListViewReview=(LinearLayout) findViewById(R.id.listReview);
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.btn_maps).setOnClickListener(this);
		findViewById(R.id.btn_add_review).setOnClickListener(this);
		
		
		// Defaults to 0 when the extra is absent.
		poiId = getIntent().getIntExtra(Poi._ID, 0);
		catName = getIntent().getStringExtra(Category.NAME);
		poi_Id = getIntent().getIntExtra(Poi.POI_ID, 0);
		
		// The initial title is the passed category name; initData may replace it with Category:
		// Subcategory.
		getSupportActionBar().setTitle(catName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		initData();
	}
	
	
	private void initData() {
		poi = new Poi(this);
		cur = poi.getDetailPoi(poiId);
		String dataCategory="",dataSubcategory="";
		// Everything below, including the comment fetch, runs only when the POI row exists;
		// otherwise the layout keeps its defaults and catId, latitude and longitude stay null.
		if (cur.moveToFirst()) {
			catId = cur.getString(cur.getColumnIndex(Poi.CATEGORY_ID));
			longitude = cur.getString(cur.getColumnIndex(Poi.LONGITUDE));
			latitude = cur.getString(cur.getColumnIndex(Poi.LATITUDE));
			
			vName = ((TextView) findViewById(R.id.poi_name));
			vName.setText(cur.getString(cur.getColumnIndex(Poi.NAME)));
			
			vAddress = ((TextView) findViewById(R.id.poi_address));
			vAddress.setText(cur.getString(cur.getColumnIndex(Poi.ADDRESS)));	
			
			vPhone = ((TextView) findViewById(R.id.poi_phone));
			vPhone.setText(cur.getString(cur.getColumnIndex(Poi.PHONE1)));
			// An empty phone number hides both the number and the call button, so onClick never
			// dials an empty tel: URI.
			vPhone.setVisibility(vPhone.getText().toString().equals("")?View.GONE: View.VISIBLE);
			if(vPhone.getText().toString().equals("")) findViewById(R.id.btn_call).setVisibility(View.GONE);
			
			String desc = cur.getString(cur.getColumnIndex(Poi.DESCRIPTION));
			// Turns the literal backslash-r backslash-n sequences stored in the text into real
			// line breaks.
			desc = desc.replace("\\r\\n", "\n");
			((TextView) findViewById(R.id.poi_description)).setText(desc);
		
			// set price range
			TextView vPrice = (TextView) findViewById(R.id.poi_price);
			int minPrice = cur.getInt(cur.getColumnIndex(Poi.MIN_PRICE));
			int maxPrice = cur.getInt(cur.getColumnIndex(Poi.MAX_PRICE));
			// Shown only when both bounds are nonzero. For example, min 15000 and max 50000 gives
			// "Rp 15,000 - Rp 50,000" with default-locale grouping (a comma in an English locale),
			// while a max of 0 hides the line.
			if(minPrice!=0&&maxPrice!=0){
				vPrice.setText("Rp " + NumberFormat.getInstance().format(minPrice) + " - Rp " + NumberFormat.getInstance().format(maxPrice));
			}else{
				vPrice.setVisibility(View.GONE);
			}
				
			ImageView vImage = (ImageView) findViewById(R.id.poi_image);
			String urlImage = Constants.POI_IMAGE_URL + cur.getString(cur.getColumnIndex(Poi.PICTURE));
			// Encodes spaces in the file name so the URL stays valid; the tag records which URL
			// this view is meant to show.
			urlImage = urlImage.replaceAll(" ", "%20");
			vImage.setTag(urlImage);
			ImageLoader imageLoader = new ImageLoader(this);
			imageLoader.DisplayImage(urlImage, this, vImage);

			// title shows "Category: Subcategory"
			Cursor cSubCat = poi.getSubCategoryByPoiId(poiId);
			
			// The title changes only if a subcategory exists. Its PARENT id then gives the top
			// category, and if that lookup finds nothing the title reads ": Subcategory" with an
			// empty left part.
			if(cSubCat.moveToFirst()){
				dataSubcategory=cSubCat.getString(cSubCat.getColumnIndex(Category.NAME));
				String parentId = cSubCat.getString(cSubCat.getColumnIndex(Category.PARENT));
				// Closed before cSubCat is reassigned to the parent query; the close after this
				// block then closes whichever cursor cSubCat holds by then.
				cSubCat.close();
				cSubCat=poi.getCategoryById(parentId);
				if(cSubCat.moveToFirst()){
						dataCategory=cSubCat.getString(cSubCat.getColumnIndex(Category.NAME));
				}
				getSupportActionBar().setTitle((Utils.capitalize(dataCategory)+": "+Utils.capitalize(dataSubcategory)));
			}
			cSubCat.close();
			
			
			TextView vDistance = ((TextView) findViewById(R.id.poi_distance));
			// Coordinates are stored as text and parsed to doubles; a null result means no
			// distance can be shown, so the view is hidden.
			String distance = Utils.getDistanceFromMyLocation(this, Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LATITUDE))), Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LONGITUDE))));
			if(distance!=null) {
				vDistance.setVisibility(View.VISIBLE);
				vDistance.setText(distance + " km");
			} else {
				vDistance.setVisibility(View.GONE);
			}			
			
			
			//init list view
			GetCommentsTask getCommentTask = new GetCommentsTask();
			// Started last, after the views exist, since onPostExecute writes into the review
			// container on the UI thread.
			getCommentTask.execute();
			
		}
		
		
	}

	
	/**
	 * Runs from onPostExecute. It clears the review container, then adds a row_review row for
	 * each comment that GetCommentsTask fetched for this POI in the background. Each entry needs
	 * _id, user_ID, datetime and comment; a missing key throws and ends the loop, keeping earlier
	 * entries.
	 */
	private void initReviewListView() {
		// Clears rows from any earlier load so repeated calls do not duplicate reviews.
		vListViewReview.removeAllViews();
		try {
			// JSONArray wraps each map as a JSONObject, so the loop below reads each entry with
			// getString by key.
			commentArray = new JSONArray(listReviews);
	     
			for(int i = 0; i < commentArray.length(); i++){
				JSONObject c = commentArray.getJSONObject(i);
	         
				String id	= c.getString(_ID);
				String nama	= c.getString(USER);
				String waktu	= c.getString(DATE);
				String komen	= c.getString(COMMENT);
				
	         
				HashMap<String, String> map = new HashMap<String, String>();
	         
				map.put(_ID, id);
				map.put(USER, nama);
				map.put(DATE, waktu);
				map.put(COMMENT, komen);
             
				commentList.add(map);
				// Inflated with the container as parent so it gets the right layout params, but
				// not attached; it is added explicitly below.
				View row = getLayoutInflater().inflate(R.layout.row_review, vListViewReview, false);
				((TextView) row.findViewById(R.id.review_nama)).setText(nama);
				((TextView) row.findViewById(R.id.review_waktu)).setText(waktu);
				((TextView) row.findViewById(R.id.review_comment)).setText(komen);
				vListViewReview.addView(row);
             
	            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		// Closed only here because the trip dialog reads this cursor for the whole life of the
		// screen.
		cur.close();
		super.onDestroy();
	}
	
	/**
	 * A plain launch that does not clear the back stack.
	 */
	public static void startThisActivity(Context ctx, int poiId, String catName) {
		startThisActivity(ctx, poiId, catName, false);
	}
	
	/**
	 * Only Poi._ID and Category.NAME are sent. When isHomeClick is true, FLAG_ACTIVITY_CLEAR_TOP
	 * brings an existing instance forward and finishes the screens above it.
	 */
	public static void startThisActivity(Context ctx, int poiId, String catName, boolean isHomeClick) {
		Intent intent = new Intent(ctx, PoiDetailActivity.class);
		intent.putExtra(Poi._ID, poiId);
		intent.putExtra(Category.NAME, catName);

		if (isHomeClick) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		ctx.startActivity(intent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null ;
	    // Only id 0 builds a dialog; any other id returns null.
	    switch(id) {
	    case 0:
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("What transportation do you want to take?")
	               .setCancelable(true)
	               .setPositiveButton("Taxi", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                       // Taxi opens its own screen with just the POI id.
	                       Intent intent = new Intent(ctx, TransportTaxiActivity.class);
	               		   intent.putExtra(Poi._ID, poiId);
	               		   startActivity(intent);
	                   }
	               })
	               .setNegativeButton("Angkot", new DialogInterface.OnClickListener() {
	            	   // Angkot and Bus open the same screen and differ only in the TRANS_TYPE
	            	   // extra.
	            	   public void onClick(DialogInterface dialog, int id) {
	            		   Intent intent = new Intent(ctx, TransportAngkotActivity.class);
	            		   intent.putExtra(Poi._ID, poiId);
	            		   intent.putExtra(Transportation.TRANS_TYPE, Transportation.TYPE_ANGKOT);
	            		   startActivity(intent);
	            	   }
	               })
	               .setNeutralButton("Bus", new DialogInterface.OnClickListener() {
	            	   public void onClick(DialogInterface dialog, int id) {
	            		   Intent intent = new Intent(ctx, TransportAngkotActivity.class);
	            		   intent.putExtra(Poi._ID, poiId);
	            		   intent.putExtra(Transportation.TRANS_TYPE, Transportation.TYPE_BISKOT);
	            		   startActivity(intent);
	            	   }
	               });
	        dialog = builder.create();
	        break;
	    }
	    return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			// ACTION_CALL dials directly using the number shown in vPhone; initData hides this
			// button when that number is empty.
			Intent numberIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+vPhone.getText().toString()));
		    startActivity(numberIntent);
			break;
		case R.id.btn_maps:
			// Opens a maps URL with the POI as the route destination, latitude then longitude, as
			// read in initData.
			Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+latitude+","+longitude));
		    startActivity(mapIntent);
			break;
		case R.id.btn_transport:
			// Dialog id 0 is the transport chooser built in onCreateDialog.
			showDialog(0);
			break;
		case R.id.btn_add_review:
			
			 // Passes the displayed name and address, so the review screen shows the same POI
			 // details as this one.
			 PoiReviewActivity.startThisActivity(this, poiId, vName.getText().toString(), vAddress.getText().toString(), catName);
			break;
		}
	}
	
	/**
	 * Loads the POI's comments off the UI thread; the loading row is shown before the load and
	 * hidden after it, whatever the outcome.
	 */
	private class GetCommentsTask extends AsyncTask<Void, Void, List<Map<String, String>>> {
		
		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {
			// The comment lookup takes the POI id as a string.
			return Comment.getCommentsByPoi(poiId+"");
		}
		
		@Override
		protected void onPreExecute () {
			// show loading image
			findViewById(R.id.layout_row_loading).setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			// hide load image
			findViewById(R.id.layout_row_loading).setVisibility(View.GONE);
			// A null result leaves the current reviews unchanged and only hides the loading row.
			if (result != null) {
				listReviews = result;
				initReviewListView();
			}
		}
	}
}
