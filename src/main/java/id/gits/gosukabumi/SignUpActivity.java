/*
 * Sign-up form for a new account. Confirm checks the fields in a fixed order and shows an alert
 * for the first one that fails; if all pass, ExecuteRegister sends a form-encoded POST. The
 * server's JSON "status" decides the outcome: "success" opens LoginActivity and finishes this
 * screen, and anything else ends in a failure toast. mYear, mMonth and mDay are shared by the date
 * dialog, its callback and the birthday button's label.
 */
package id.gits.gosukabumi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import id.gits.gosukabumi.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity implements
		View.OnClickListener {

	private EditText username;
	private EditText email;
	private EditText password;
	private EditText password2;
	private Spinner gender;
	private EditText firstname;
	private EditText lastname;
	private EditText phone;

	Context ctx = this;
	private Intent pindahClass;

	private Button mPickDate;

	/**
	 * mMonth is zero-based, as Calendar and DatePicker use it, so January is 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 0;

	private Button sign;
	
	private String urli = "http://signup.example/api/index.php/user/register";

	final SignUpActivity this_class = this;
	
	JSONArray doaharian = null;

	/**
	 * Returns true only when there is an active network that is both available and connected. With
	 * no active network at all, for example in airplane mode, it returns false.
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected())
			return true;
		else
			return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		gender = (Spinner) findViewById(R.id.spinner);

		this.firstname = (EditText) findViewById(R.id.inp_first_name);
		this.lastname = (EditText) findViewById(R.id.inp_last_name);
		this.email = (EditText) findViewById(R.id.inp_email);
		this.username = (EditText) findViewById(R.id.inp_regusername);
		this.password = (EditText) findViewById(R.id.inp_regpassword);
		this.password2 = (EditText) findViewById(R.id.inp_confirm_password);
		this.phone = (EditText) findViewById(R.id.inp_phone);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.genders_array,
						R.layout.row_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner's first entry, position 0, is treated by the confirm check as no gender
		// chosen.
		gender.setAdapter(adapter);

		// capture our View elements
		mPickDate = (Button) findViewById(R.id.birthday);

		// add a click listener to the button
		mPickDate.setOnClickListener(this);

		sign = (Button) findViewById(R.id.confirm);
		sign.setOnClickListener(this);

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Until the user picks a date, the picker opens at today.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	// updates the date in the TextView
	private void updateDatePickerDisplay() {
		// Gives a two-digit day, the full month name in the device's default locale and a
		// four-digit year. Once set, the button no longer shows the not-set text, so the birthday
		// check passes.
		SimpleDateFormat sdf_format = new SimpleDateFormat("dd MMMM yyyy");
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		mPickDate.setText(sdf_format.format(c.getTime()));
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// The button text is how a chosen birthday is detected at confirm time.
			updateDatePickerDisplay();
		}
	};

	/**
	 * Create a new dialog for date picker
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only DATE_DIALOG_ID is handled; any other id returns null. With showDialog, this method
		// is called only the first time, and later calls reuse the same picker.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthday:
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.confirm:
			// Validation Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// One builder serves every validation branch; only the message differs.
			builder.setCancelable(true)
					.setTitle(
							getString(R.string.register_validation_title))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();
						}
					});
			
			// The checks run in order and only the first failure is reported, for example an empty
			// username hides a bad email.
			if (username.getText().toString().trim().equals("")) {

				builder.setMessage("Please fill username");

				AlertDialog alert = builder.create();
				alert.show();

			} else if (password.getText().toString().trim().equals("")) {
				builder.setMessage("Please fill password");

				AlertDialog alert = builder.create();
				alert.show();

			} else if (!password.getText().toString().trim()
					.equals(password2.getText().toString().trim())) {
				builder.setMessage("The password and password confirmation do not match");

				AlertDialog alert = builder.create();
				alert.show();
				password2.setText("");

			} else if (email.getText().toString().trim().equals("")) {
				builder.setMessage("Please fill email");

				AlertDialog alert = builder.create();
				alert.show();

			} else if (!Utils.emailValidation(email.getText().toString()
					.trim())) {
				builder.setMessage("Invalid email");

				AlertDialog alert = builder.create();
				alert.show();
				
			} else if(gender.getSelectedItemPosition() == 0){
				builder.setMessage("Please set gender");

				AlertDialog alert = builder.create();
				alert.show();

			} else if(mPickDate.getText().toString().trim().equals(getString(R.string.register_birthday_not_set))){
				builder.setMessage("Please set birthday");

				AlertDialog alert = builder.create();
				alert.show();

			} else {
				// A new task is made for each click, because an AsyncTask instance can run only
				// once.
				new ExecuteRegister().execute();
			}

			break;
		default:
			break;
		}
	}
	
	public class ExecuteRegister extends
	AsyncTask<Void, Void, Void>{
	
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// When offline, only a toast is shown, but the task still goes on to doInBackground.
			// The request then fails, and onPostExecute reports the failure.
			if (checkInternetConnection()) {
				dialog = ProgressDialog.show(this_class, "",
						"Loading News ..", true, true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling the progress dialog cancels the task with interruption. A
						// cancelled task does not get onPostExecute, so no failure toast appears.
						ExecuteRegister.this.cancel(true);
					}
				});

			}else{
				Toast.makeText(
						getApplicationContext(),
						"Koneksi Terputus.!!",
						Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			try{
				String user_id = URLEncoder.encode(username.getText().toString(),"utf-8");
				// The confirmation field is sent. Validation already ensured it equals the
				// password once both are trimmed.
				String pass = URLEncoder.encode(password2.getText().toString(),"utf-8");
				String _email = URLEncoder.encode(email.getText().toString(),"utf-8");
				String first_name = URLEncoder.encode(firstname.getText().toString(),"utf-8");
				String last_name = URLEncoder.encode(lastname.getText().toString(),"utf-8");
				String tlp = URLEncoder.encode(phone.getText().toString(),"utf-8");
				// The gender sent is the text of the selected spinner entry, encoded like the
				// other fields.
				String jk = URLEncoder.encode(gender.getSelectedItem().toString(),"utf-8");
	
				// sent as a form body, so the password is not part of the address
				String form = "user_ID="+user_id+"&password="+pass+"&email="+_email+"&mobile="+tlp+
						"&first_Name="+first_name+ "&last_Name="+ last_name
						+ "&gender="	+ jk;
	
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost(urli);
				// The body is the already-encoded form string, so it is plain ASCII with the
				// matching content type.
				StringEntity body = new StringEntity(form);
				body.setContentType("application/x-www-form-urlencoded");
				request.setEntity(body);
				String status = null;
	
				try {
					// status stays null after any network, HTTP or JSON failure, which the check
					// below treats as a refusal.
					status = new JSONObject(EntityUtils.toString(client.execute(request).getEntity())).getString("status");
				} catch (ClientProtocolException e) {        
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The connection manager is shut down after every attempt, whatever the outcome.
				client.getConnectionManager().shutdown();
	
				// only a registration the server accepted goes on to login
				if ("success".equals(status)) {
					pindahClass = new Intent(this_class, LoginActivity.class);
					startActivity(pindahClass);
					// Calling finish here marks the activity as finishing before onPostExecute
					// runs, and that suppresses the failure toast.
					finish();
				}
	
	
			}
			catch (UnsupportedEncodingException e) {
			    //the system doesn't support UTF-8
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			// no dialog is shown when there was no connection
			if (dialog != null) {
				dialog.cancel();
			}
			// isFinishing is true only when the success path above called finish; every other
			// outcome shows the toast.
			if (!isFinishing()) {
				Toast.makeText(ctx, "Registration failed. Try again!", Toast.LENGTH_LONG).show();
			}
	    }
		
		
	}
}
