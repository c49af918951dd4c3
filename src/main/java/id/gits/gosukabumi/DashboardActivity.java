/*
 * Builds the home screen: a grid of buttons that open category lists and other screens, an
 * action-bar menu for POI updates and navigation, a featured pager, and a label showing the
 * address of the last cached GPS fix. onCreate wires the buttons to onClick and starts a location
 * request through MyLocation, whose callback stores latitude and longitude as strings in private
 * shared preferences. It then prompts when the GPS provider is off and reverse-geocodes the cached
 * fix into the label. The update item runs GetUpdateTask, which fetches POIs changed since the
 * newest stored modification date on a background thread and saves them on the UI thread. The ctx,
 * poi and dialog fields are shared between the activity and its inner classes.
 */
package id.gits.gosukabumi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import id.gits.gosukabumi.compass.Compass;
import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.utils.Constants;
import id.gits.gosukabumi.utils.JsonHelper;
import id.gits.gosukabumi.utils.MyLocation;
import id.gits.gosukabumi.views.FeaturedFragmentAdapter;
import id.gits.gosukabumi.views.PageIndicator;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardActivity extends SherlockFragmentActivity implements View.OnClickListener {
	
	/**
	 * A new task is assigned on every tap of the update item, because an AsyncTask instance can be
	 * executed only once.
	 */
	private GetUpdateTask getUpdateTask;
	/**
	 * Created in onCreate; GetUpdateTask reads the last modification date from it and saves
	 * results through it, so the task depends on onCreate having run.
	 */
	private Poi poi;
	/**
	 * Shown by GetUpdateTask.onPreExecute and cancelled by onPostExecute of the same task.
	 */
	private ProgressDialog dialog;
	private Thread downloaderThread;
	/**
	 * Lets inner classes and anonymous runnables reach the activity as a Context, or cast it to
	 * Activity for runOnUiThread.
	 */
	private Context ctx = this;

	/**
	 * Item ids 1 to 6 must match the cases in onOptionsItemSelected. Id 1 is the update action; 2
	 * to 6 sit in the overflow submenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, "Update POI")
				.setIcon(R.drawable.ic_ab_refresh)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		SubMenu topSubMenu = menu.addSubMenu("Action Item");
		topSubMenu.add(1, 2, Menu.NONE, "About");
		topSubMenu.add(1, 3, Menu.NONE, "Rate 5 stars");
		topSubMenu.add(1, 5, Menu.NONE, "My Trip");
		topSubMenu.add(1, 6, Menu.NONE, "Login");
		topSubMenu.add(1, 4, Menu.NONE, "Exit");
		
		// getItem returns the item that stands for the submenu itself, so the icon and
		// show-as-action set here style the overflow button, which is always shown.
		MenuItem subMenuItem = topSubMenu.getItem();
		subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		
		// Returning true is what makes the menu appear.
		return true;
	}
	
	
	 public boolean checkInternetConnection() {
		 ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 // Returns false when there is no active network; otherwise true only if that network
		 // reports itself both available and connected.
		 return conMgr.getActiveNetworkInfo() != null
				 && conMgr.getActiveNetworkInfo().isAvailable()
				 && conMgr.getActiveNetworkInfo().isConnected();
	 }
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids come from onCreateOptionsMenu; an unknown id matches no case, but true is still
		// returned, so the event counts as handled.
		switch (item.getItemId()) {
		case 1:
			getUpdateTask = new GetUpdateTask();
			getUpdateTask.execute();
			break;
		case 2:
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.dialog_about, null);
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setView(view);
			dialog.setTitle("About");
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,
								int which)
						{
							dialog.cancel();
						}
					});
			dialog.show();
			break;
		case 3:
			Intent myIntent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=id.gits.gosukabumi"));
			startActivity(myIntent);
			break;
		case 4:
			finish();
			break;
		case 5:
			TripListActivity.startThisActivity(this, false);
			break;
		case 6:
			LoginActivity.startThisActivity(this);
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dashboard);
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// This cached fix can be null when the GPS provider has none; updateWithNewLocation then
		// shows its fallback text.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		// Home icon and title are hidden so the custom action bar layout is the only content
		// shown.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		findViewById(R.id.btn_cat_restaurant).setOnClickListener(this);
		findViewById(R.id.btn_cat_hotel).setOnClickListener(this);
		findViewById(R.id.btn_cat_attraction).setOnClickListener(this);
		findViewById(R.id.btn_cat_shopping).setOnClickListener(this);
		findViewById(R.id.btn_cityinfo).setOnClickListener(this);
		findViewById(R.id.btn_info).setOnClickListener(this);
		findViewById(R.id.btn_police).setOnClickListener(this);
		findViewById(R.id.btn_news).setOnClickListener(this);
		findViewById(R.id.btn_cat_rs).setOnClickListener(this);
		findViewById(R.id.btn_traffic).setOnClickListener(this);
		findViewById(R.id.btn_compass).setOnClickListener(this);
		findViewById(R.id.btn_cat_mesjid).setOnClickListener(this);

		poi = new Poi(this);
		// checkLocation only starts an asynchronous request; the label filled by
		// updateWithNewLocation uses the cached fix from above, not that request's result.
		checkLocation();
		PeringatanGPS();
		updateWithNewLocation(location);
		
        // The adapter uses the support fragment manager, so the featured pages are fragments owned
        // by this activity.
        mAdapter = new FeaturedFragmentAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        
	}

	/**
	 * checkLocation asks this helper for a fix; the result arrives through MyLocationResult.
	 */
	public MyLocation myLocation = new MyLocation();
	
	private void checkLocation() {
		// When getLocation returns false the toast shows at once; otherwise the outcome is
		// delivered later to MyLocationResult.gotLocation.
		if (!myLocation.getLocation(this, new MyLocationResult()))
			Toast.makeText(this, "Kita tidak dapat menemukan posisi Anda !", Toast.LENGTH_LONG).show();
	}
	

	public class MyLocationResult extends MyLocation.LocationResult {

		@Override
		public void gotLocation(final Location location) {
			// A null fix only shows a toast, posted through runOnUiThread so it lands on the UI
			// thread whichever thread delivers the callback.
			if (location == null) {

				((Activity) ctx).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ctx, "Kita tidak dapat menemukan posisi Anda ! ", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				// Coordinates are saved as strings, for example a latitude of -6.9 becomes "-6.9";
				// commit writes synchronously, and its boolean result is not checked.
				SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFS_CITYGUIDE,
						SherlockFragmentActivity.MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
				prefsPrivateEditor.putString(Constants.PREFS_MY_LAT, String.valueOf(location.getLatitude()));
				prefsPrivateEditor.putString(Constants.PREFS_MY_LONG, String.valueOf(location.getLongitude()));
				prefsPrivateEditor.commit();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Category buttons each open PoiListActivity with a category id and a title from string
		// resources; the rest open their own screens, and unmatched ids do nothing.
		switch (v.getId()) {
		case R.id.btn_cat_hotel:
			PoiListActivity.startThisActivity(this, Category.CATID_HOTEL,
					getString(R.string.cat_hotels));
			break;
		case R.id.btn_cat_attraction:
			PoiListActivity.startThisActivity(this,
					Category.CATID_WISATA_ALAM, getString(R.string.cat_attractions));
			break;
		case R.id.btn_cat_shopping:
			PoiListActivity.startThisActivity(this, Category.CATID_BELANJA,
					getString(R.string.cat_shopping));
			break;
		case R.id.btn_cat_restaurant:
			PoiListActivity.startThisActivity(this,
					Category.CATID_WISATA_KULINER, getString(R.string.cat_food_drinks));
			break;
		case R.id.btn_cat_mesjid:
			PoiListActivity.startThisActivity(this,
					Category.CATID_MESJID, getString(R.string.cat_mesjid));
			break;
		case R.id.btn_cat_rs:
			PoiListActivity.startThisActivity(this, Category.CATID_RS,
					getString(R.string.cat_rs));
			break;
		case R.id.btn_police:
			PoiListActivity.startThisActivity(this, Category.CATID_POLISI,
					getString(R.string.cat_polisi));
			break;
		case R.id.btn_traffic:
			LalinsmiActivity.startThisActivity(this);
			break;
		case R.id.btn_compass:
			Intent i = new Intent(this, Compass.class);
			startActivity(i);
			break;
		case R.id.btn_news:
			NewsActivity.startThisActivity(this,true);
			break;
		case R.id.btn_info:
			InfoSukabumiActivity.startThisActivity(this);
			break;
		case R.id.btn_cityinfo:
			CityInfoActivity.startThisActivity(this);
			break;
		default:
			break;
		}
	}

	// When coming from a home click, activities above the dashboard are cleared
	public static void startThisActivity(Context ctx, boolean isHomeClick) {
		Intent intent = new Intent(ctx, DashboardActivity.class);
		if (isHomeClick) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		ctx.startActivity(intent);
	}
	
	/**
	 * Only the GPS provider is checked; when it is off a dialog offers the location settings
	 * screen or a warning toast, and when it is on a confirmation toast is shown.
	 */
	private void PeringatanGPS(){
		final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
		if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("GPS Anda sedang tidak aktif !\n Apakah Anda ingin mengaktifkannya?")
		        .setCancelable(false)
		        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
		            public void onClick(final DialogInterface dialog, final int id) {
		        
		                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		            	startActivity(myIntent);
		            }

					
		        })
		        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
		            public void onClick(final DialogInterface dialog, final int id) {
		                
		        
		                Toast.makeText(getBaseContext(), "Untuk mengakses falitas ini,\nAnda harus menyalakan GPS terlebih dahulu !", 80000).show();
		        
		                dialog.cancel();
		            }
		        });
		    final AlertDialog alert = builder.create();
		    alert.show();
		    
		    
		}
		else
		{
			Toast.makeText(this, "GPS is already on" , Toast.LENGTH_LONG).show();
		}
	}
	
	private class GetUpdateTask extends AsyncTask<Void, Void, List<ContentValues>> {

		/**
		 * Runs off the UI thread, so it only fetches and returns the list; saving and toasts
		 * happen in onPostExecute.
		 */
		@Override
		protected List<ContentValues> doInBackground(Void... params) {
			List<ContentValues> list;
			Date date = poi.getLastDateModified();
			if (date != null) {
				// getYear counts from 1900, so 1900 is added back; a date in 2013 gives 113, which
				// becomes 2013.
				list = JsonHelper.getUpdatePoi(date.getDate(),
						date.getMonth(), date.getYear() + 1900);
			} else {
				// With no stored modification date, the request starts from 1 1 1900.
				list = JsonHelper.getUpdatePoi(1,
						1, 1900);
			}
			return list;
		}
		
		@Override
		protected void onPreExecute(){
			// Arguments are context, no title, message, not indeterminate, and cancelable, so Back
			// can close the dialog while the fetch keeps running.
			dialog = ProgressDialog.show(ctx , null, "Silahkan Tunggu...",false, true);
		}

		@Override
		protected void onPostExecute(List<ContentValues> result) {
			// The dialog is closed before the result is checked, so it goes away in both branches.
			dialog.cancel();
			// A null list is taken as a network failure, and nothing is saved.
			if(result == null){
				Toast.makeText(ctx, R.string.error_internet, Toast.LENGTH_LONG).show();
			}else{
				poi.saveAllUpdate(result);
				Toast.makeText(ctx, "POI has successfully updated", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * Reverse-geocodes a fix into the position label: up to ten addresses are requested and only
	 * the first is used. With lines "A" and "B" and country "C" the text is "A,B,C". No fix or an
	 * IOException leaves the fallback text; an empty result list yields an empty string, so the
	 * label shows only its prefix.
	 */
	private void updateWithNewLocation(Location location) {
		TextView Myposisi = (TextView)findViewById(R.id.posisiAnda);
		String addressString = "Alamat tidak ditemukan !";
		if (location != null) {

			double lat = location.getLatitude();
			double lng = location.getLongitude();

			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			try {
				List<Address> addresses = geocoder.getFromLocation(lat, lng,
						10);

				StringBuilder sb = new StringBuilder();
				if (addresses.size() > 0) {
					Address address = addresses.get(0);

					// Every address line up to getMaxAddressLineIndex is appended. The country name
					// follows the last comma.
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
						sb.append(address.getAddressLine(i)).append(",");

					sb.append(address.getCountryName());
				}
				addressString = sb.toString();
			} catch (IOException e) {
			}

		}

		Myposisi.setText("Posisi anda : "+addressString);

	}
	
	 /**
	  * Assigned in onCreate; the pager keeps a reference to the adapter.
	  */
	 FeaturedFragmentAdapter mAdapter;
	    ViewPager mPager;
	    PageIndicator mIndicator;
}
