/*
 * Loads comment entries from a JSON endpoint into a list shown through a SimpleAdapter over
 * row_review. GetTaskComment checks connectivity and shows a cancelable dialog before the fetch,
 * then parses the comment array into commentList in the background. Its onPostExecute binds user,
 * date and comment text to the row's three text views. commentList and commentArray are activity
 * fields that the task writes, so a second run adds to the entries already held.
 */
package id.gits.gosukabumi;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import id.gits.gosukabumi.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapterActivity extends ListActivity {
 
	/**
	 * These constants serve both as JSON field names and as the map keys the adapter binds.
	 */
	public static final String _ID = "_id";
	public static final String USER = "user_ID";
	public static final String DATE = "datetime";
	public static final String COMMENT ="comment";
	public static final String ID = "comment_ID";
	public static final String POI_ID = "poi_ID";
	
    //Buat JSON Tag
    private static final String TAG_DATA = "comment";
   
    //Array Hashmap for ListView
    private ArrayList<HashMap<String, String>> commentList = new ArrayList<HashMap<String, String>>();
    
    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; a null active network gives false.
     */
    public boolean checkInternetConnection() {
		// Get Connectivity Manager
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Detect network connection
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * Kept so the inner and anonymous classes can pass the activity as a Context.
     */
    final ListAdapterActivity this_class = this;
    
   	@SuppressWarnings("unchecked")
	public void onPostExecute(){
   		
   		// Builds the same adapter as the task's onPostExecute, from whatever commentList holds at
   		// the time.
   		ListAdapter adapter = new SimpleAdapter(
		            	this_class,
		            	commentList,
		            	R.layout.row_review,
		            	new String[] {USER, DATE, COMMENT },
		            	new int[] { R.id.review_nama, R.id.review_waktu, R.id.review_comment });
		            
   		setListAdapter(adapter);
   	}
    JSONArray commentArray = null;

	public class GetTaskComment extends AsyncTask<Void, Void, Void> {
   	 
        ProgressDialog dialog;
        boolean failed;
        
		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
        	
            // Check for Network Connection Status
            if (checkInternetConnection()) {
                // The dialog is shown only when connected. With no connection, dialog stays null,
                // the fetch still runs, and the toast is the only notice.
                dialog = ProgressDialog.show(this_class, "", "Loading News ..", true,
                                true);

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog asks the task to cancel; onPostExecute is
                                // then not called, so no adapter is built for that run.
                                GetTaskComment.this.cancel(true);
                        }
                });
            } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Koneksi Terputus.!!",
                            Toast.LENGTH_SHORT).show();
            }
        }
				
		@Override
		protected Void doInBackground(Void... arg0) {
			
			JSONParser jParser = new JSONParser();
			 // getting JSON string from URL
			JSONObject json = jParser.getJSONFromUrl(Constants.JSON_TIPS_URL);
			 try {

			    // Getting Array of comments
			    commentArray = json.getJSONArray(TAG_DATA);
			    // looping through all comments
			    for(int i = 0; i < commentArray.length(); i++){
			        JSONObject c = commentArray.getJSONObject(i);
			             
			       // Storing each json item in variable
			      String id = c.getString(_ID
			    		  );
			      String nama = c.getString(USER
			    		  );
			      String waktu = c.getString(DATE
			    		  );
			      String komen = c.getString(COMMENT
			    		  );
			      // creating new HashMap
			      HashMap<String, String> map = new HashMap<String, String>();
			      // adding each child node to HashMap key => value
			      map.put(_ID, id);
			      // _id is stored in the map but never bound; only the three keys named in the
			      // adapter reach the row.
			      map.put(USER, nama);
			      map.put(DATE, waktu);
			      map.put(COMMENT, komen);
			      // adding HashList to ArrayList
			      commentList.add(map);
			    }
			   } catch (JSONException e) {
			    e.printStackTrace();
			    failed = true;
			   }
			return null;
		}
		
		@Override
		public void onPostExecute(Void unused ) {
            
// build simple adapter
            
            ListAdapter adapter = new SimpleAdapter(
            	this_class,
            	commentList,
            	R.layout.row_review,
            	new String[] {
            			USER, DATE, COMMENT 
            		},
            	new int[] {
            		R.id.review_nama, 
            		R.id.review_waktu,
            		R.id.review_comment 
            		}
            	);
                     
                        
            // The adapter is set even when parsing failed, so entries read before the failure
            // still show.
            setListAdapter(adapter);
            // no dialog is shown when there was no connection
            if (dialog != null) {
                dialog.cancel();
            }
            // an answer that could not be read is told, not shown as an empty list
            if (failed) {
                Toast.makeText(this_class, getString(R.string.error_internet), Toast.LENGTH_LONG).show();
            }
        }
		
	}
	
}
