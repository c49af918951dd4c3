/*
 * Lists every taxi from Transportation with its description and contact number, and a tap on a row
 * starts a phone call to that row's number. The cursor is kept in a field so the click handler can
 * read the tapped row from it.
 */
package id.gits.gosukabumi;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import id.gits.gosukabumi.model.Transportation;

/**
 * The taxis of the city; a tap calls one.
 */
public class TransportTaxiActivity extends SherlockListActivity {

	/**
	 * Managed by the activity; onListItemClick moves it to the tapped row to read the number.
	 */
	private Cursor cur;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is set, so the list activity's default list fills the screen.
		getSupportActionBar().setTitle("Taxi");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		cur = new Transportation(this).getAllTaxi();
		startManagingCursor(cur);
		setListAdapter(new SimpleCursorAdapter(this, R.layout.row_taxi, cur,
				new String[] { Transportation.DESCRIPTION, Transportation.CONTACT },
				new int[] { R.id.taxi_description, R.id.taxi_number }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position equals the cursor row, since the adapter shows every row in cursor
		// order.
		cur.moveToPosition(position);
		String number = cur.getString(cur.getColumnIndex(Transportation.CONTACT));
		// ACTION_CALL dials at once instead of opening the dialer, and needs the call-phone
		// permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}
}
