/*
 * A list page, used as one page of the pager, showing the points of interest of one category.
 * onCreate restores the category id if one was saved, queries that category's POIs ordered by
 * name, hands the cursor to the activity to manage, and binds it through MyListAdapter. The
 * adapter fills each row's name, address, distance and image by hand. Tapping a row opens the
 * detail screen for that row's id.
 */
package id.gits.gosukabumi;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import id.gits.gosukabumi.imageloader.ImageLoader;
import id.gits.gosukabumi.model.Poi;
import id.gits.gosukabumi.utils.Constants;
import id.gits.gosukabumi.utils.Utils;

public final class PoiListFragment extends SherlockListFragment {
    private Context ctx;
	private String mCatId;

    private static Cursor cur;

    private static final String KEY_CAT_ID = "PoiFragment:CatId";

    public static PoiListFragment newInstance(String catId) {
    	PoiListFragment f = new PoiListFragment();
        // Set on the field directly; a fragment the system recreates gets its id back from the
        // saved state read in onCreate.
        f.mCatId = catId;
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Saved state takes priority over the field, which is empty after the system rebuilds the
        // fragment.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CAT_ID)) {
        	mCatId  = savedInstanceState.getString(KEY_CAT_ID );
        }

        ctx = getSherlockActivity();
        
        Poi poi = new Poi(getSherlockActivity());
        cur = poi.getAllPoiByCategory(mCatId, Poi.NAME, 0);
        // The activity then deactivates, requeries and closes the cursor along with its own
        // lifecycle.
        getSherlockActivity().startManagingCursor(cur);

        SimpleCursorAdapter adapter = new MyListAdapter(ctx, cur);
        setListAdapter(adapter);
    }
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poi_list, container, false);
        
        return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the category survives recreation.
        outState.putString(KEY_CAT_ID, mCatId );
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		String nama="Food";
		// id is the row's _id from the cursor, narrowed to int. The category name passed is the
		// fixed "Food", which the detail screen shows as its initial title.
		PoiDetailActivity.startThisActivity(ctx, (int)id, nama);
	}

	private class MyListAdapter extends SimpleCursorAdapter {
		
		private ImageLoader imageLoader;
		
		public MyListAdapter(Context context, Cursor cur) {
			// Empty from and to arrays leave nothing for the base class to bind; getView fills
			// every view itself.
			super(context, R.layout.row_poi_list, cur, new String[] {}, new int[] {});
			imageLoader = new ImageLoader(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Reuses a recycled row when given one and inflates a new row only when none exists.
			if (convertView == null) {
				vi = getSherlockActivity().getLayoutInflater().inflate(R.layout.row_poi_list, null);
			}
			
			ImageView image = ((ImageView) vi.findViewById(R.id.poi_image));
			TextView poi = ((TextView) vi.findViewById(R.id.poi_name));
			TextView address = ((TextView) vi.findViewById(R.id.poi_address));
			TextView distance = ((TextView) vi.findViewById(R.id.poi_distance));
		    
		    // getItem returns the shared cursor moved to this position, so the reads below come
		    // from that row.
		    Cursor cur = (Cursor) getItem(position);
		    poi.setText(cur.getString(cur.getColumnIndex("poi_Name")));
		    address.setText(cur.getString(cur.getColumnIndex("poi_Address")));		
		    
		    // A null distance hides the view, so a recycled row never keeps an old value visible.
		    String strDistance = Utils.getDistanceFromMyLocation(ctx, Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LATITUDE))), Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LONGITUDE))));
		    if(strDistance!=null) {
		    	distance.setVisibility(View.VISIBLE);
		    	distance.setText(strDistance + " km");
		    } else {
		    	distance.setVisibility(View.GONE);
		    }
		    
		    // set poi image
		    String urlImage = Constants.POI_IMAGE_URL + cur.getString(cur.getColumnIndex(Poi.PICTURE));
		    urlImage = urlImage.replaceAll(" ", "%20");
		    // The tag records which URL this row's image view is meant to show, since a recycled
		    // row changes URL.
		    image.setTag(urlImage);
		    imageLoader.DisplayImage(urlImage, (Activity) ctx, image);

			return vi;
		}
	}
}
