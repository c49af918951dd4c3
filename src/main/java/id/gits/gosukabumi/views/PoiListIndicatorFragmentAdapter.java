/*
 * Supplies one PoiListFragment page per subcategory of a given category, titled with the
 * subcategory name. The constructor copies the subcategories from a cursor into a list of maps
 * once. getCount, getItem and getPageTitle all read that list, so the set of pages stays fixed
 * after construction.
 */
package id.gits.gosukabumi.views;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import id.gits.gosukabumi.PoiListFragment;
import id.gits.gosukabumi.model.Category;
import id.gits.gosukabumi.model.Poi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiListIndicatorFragmentAdapter extends
		FragmentPagerAdapter {
	
	protected final List<Map<String, String>> listSubCategory = new ArrayList<Map<String, String>>();

	public PoiListIndicatorFragmentAdapter(Context context, FragmentManager fm, String catId) {
		super(fm);
		// Each adapter keeps its own list, so an older pager still shows its own category's pages.
		Poi poi = new Poi(context);
		Cursor c = poi.getCategoryByParentId(catId);
		// moveToFirst is false for an empty result, which leaves the list empty and getCount at
		// zero.
		if (c.moveToFirst()) {
			do {
				Map<String, String> map = new HashMap<String, String>();
				map.put(Category.ID, c.getString(c.getColumnIndex(Category._ID)));
				map.put(Category.NAME, c.getString(c.getColumnIndex(Category.NAME)));
				
				listSubCategory.add(map);
			} while (c.moveToNext());
		}
		
		// The cursor can be closed here because each value has already been copied into a map as a
		// String.
		c.close();
	}

	@Override
	public Fragment getItem(int position) {
		return PoiListFragment.newInstance(listSubCategory.get(position).get(Category.ID));
	}

	@Override
	public int getCount() {
		return listSubCategory.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return listSubCategory.get(position).get(Category.NAME);
	}

}
