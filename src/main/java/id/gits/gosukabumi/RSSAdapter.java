/*
 * Binds feed items to list rows, showing each item's title and its publish date formatted as a
 * day, full month name and year.
 */
package id.gits.gosukabumi;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * News rows: the title and the date of each feed item.
 */
public class RSSAdapter extends ArrayAdapter<RSSFeed.RSSItem> {

	/**
	 * Row layout resource, inflated by getView when the list has no recycled row to offer.
	 */
	private int layout;

	public RSSAdapter(Context context, int layout, List<RSSFeed.RSSItem> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			// Passing the parent with attachToRoot false lets the row's layout params apply while
			// the list itself adds the row.
			vi = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		RSSFeed.RSSItem item = getItem(position);
		((TextView) vi.findViewById(R.id.rss_title)).setText(item.getTitle());
		((TextView) vi.findViewById(R.id.rss_date)).setText(
				DateFormat.format("dd MMMM yyyy", item.getPublishDate()));
		// The same view comes back when it was recycled, now showing this position's item.
		return vi;
	}
}
