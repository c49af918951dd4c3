/*
 * Login screen whose two buttons route through onClick to either the sign-up screen or a login
 * attempt. A login with both fields filled runs LoginTask, which posts user_ID and password as a
 * form in the background and returns the raw body or null. The task's onPostExecute reads the JSON
 * status, stores the data object through Utils.login and closes the screen; otherwise it shows a
 * toast naming the failure. Sign-up is started for a result, so a successful registration closes
 * this screen too.
 */
package id.gits.gosukabumi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import id.gits.gosukabumi.utils.Constants;
import id.gits.gosukabumi.utils.Utils;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SherlockActivity implements OnClickListener {
	Context ctx = this;
	/**
	 * Request code that onActivityResult matches to recognise the sign-up result.
	 */
	private final int RC_REGISTER = 0;
	private EditText user_etext;
	private EditText pass_etext;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);
		
		user_etext = (EditText) findViewById(R.id.inp_username);
		pass_etext = (EditText) findViewById(R.id.inp_password);
		
		Button SignUpBtn = (Button) findViewById(R.id.signup_btn);
		Button LoginBtn = (Button) findViewById(R.id.login_btn);
		
		SignUpBtn.setOnClickListener(this);
		LoginBtn.setOnClickListener(this);
	}
	
	public void registerActivity(View v){		
		
	    Intent i = new Intent(this,SignUpActivity.class);
	    startActivityForResult(i, RC_REGISTER);
	    
	}
	
	public void loginActivity(View v){		
		
		// Checks the trimmed text, so fields holding only spaces count as empty; the task itself
		// sends the untrimmed text.
		if(user_etext.getText().toString().trim().equals("") || pass_etext.getText().toString().trim().equals("")){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please fill username and password")
			       .setCancelable(true)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			LoginTask task = new LoginTask();
			task.execute();
		}
		
	    
	}		
	
	@Override
	public void onClick(View v) {
		// onCreate wires both buttons to this one listener; any other id falls through and does
		// nothing.
		switch(v.getId()){
		
		case R.id.signup_btn:
			registerActivity(v);
			break;
			
		case R.id.login_btn:
			loginActivity(v);
			break;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch(requestCode) {
		case RC_REGISTER:
			// Only RESULT_OK from sign-up finishes this screen; a cancelled sign-up returns the
			// user here.
			if(resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	public static void startThisActivity(Context ctx) {
		Intent in = new Intent(ctx, LoginActivity.class);
		ctx.startActivity(in);
	}
	
	
	
	private class LoginTask extends AsyncTask<Void, Void, String>{
		
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// ProgressDialog.show already displays the dialog, so the next call acts on a dialog
			// that is already showing.
			dialog = ProgressDialog.show(ctx, "", "Loading. Please wait...", true, true);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			
			// Capacity 2 matches the two form fields.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			nameValuePairs.add(new BasicNameValuePair("user_ID", user_etext.getText().toString()));		  
			nameValuePairs.add(new BasicNameValuePair("password", pass_etext.getText().toString()));
			
			String result = null;
			
			//http post
			try{
			    HttpClient httpclient = new DefaultHttpClient();
			    HttpPost httppost = new HttpPost(Constants.JSON_LOGIN_URL);
			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    HttpResponse response = httpclient.execute(httppost);
			    HttpEntity entity = response.getEntity();		            
	            //convert response to string
	            result = EntityUtils.toString(entity);	            
			}catch(Exception e){
				 // Any failure in the request or in reading the body lands here and leaves result
				 // null, which onPostExecute reports as a connection error.
				 Log.e("log_tag", "Error in http connection "+e.toString());
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject objRes = new JSONObject(result);
					// Expects a status field equal to "success"; any other value is treated as
					// wrong credentials, and a missing field or non-JSON body throws into the
					// catch below.
					if (objRes.getString("status").equals("success")) {
						dialog.cancel();
						// the screen closes only once the session is stored
						if (Utils.login(ctx, objRes.getJSONObject("data").toString())) {
							((Activity) ctx).finish();
						} else {
							// Reached when Utils.login reports that the data could not be stored;
							// the screen stays open.
							Toast.makeText(ctx, "Error login!", Toast.LENGTH_LONG).show();
						}
					} else {
						dialog.cancel();
						Toast.makeText(ctx, "Wrong username or password. Try again!", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					dialog.cancel();
					Toast.makeText(ctx, "Error login!", Toast.LENGTH_LONG).show();
				}
			} else {
				// A null result means the request itself failed, not that the server refused the
				// login.
				dialog.cancel();
				Toast.makeText(ctx, getString(R.string.error_internet), Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
