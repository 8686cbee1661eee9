/*
 * Adds a student account to this device. It first fills the school autocomplete from the server.
 * On login it sends the typed id, school and password to the registration endpoint. Each returned
 * student is saved twice: as a row in the local SQLite table and as an entry in a JSON array kept
 * in shared preferences under "user_data". onCreate counts the table's rows into recordCount and
 * opens the long-lived handle sqdb that the response handler writes through. The login click
 * checks the saved JSON list first, so an email already saved (ignoring case) is not registered
 * again. After a save, the isNormalLogin flag is set and the password-change screen opens.
 */
package com.pridevio.clara;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dashboard.NetworkChecker;
import api.ApiEndpoints;
import callback.ResponseCallback;
import network.JsonRequestTask;

public class NormalLogin extends BaseActivity{
	EditText usernameField,passwordField;
	String username,password,schoolId,schoolName;
	AutoCompleteTextView schoolField;
	/**
	 * Maps each trimmed school name to its school_id and is filled by loadSchools. The login click
	 * looks up the trimmed field text here, so a typed name with no exact match leaves schoolId
	 * null.
	 */
	HashMap<String,String> schoolIdsByName = new HashMap<>();
	/**
	 * Backs the autocomplete adapter and holds the names in the order the server lists them.
	 */
	ArrayList<String> schoolNames = new ArrayList<String>();
	Button loginButton;
	/**
	 * Row count read once in onCreate. The response handler uses it to choose between inserting a
	 * new row (count 0) and overwriting the row with id 1.
	 */
	int recordCount;
	/**
	 * Serves as both the database file name and the table name.
	 */
	private static String dbname="SchoolParent";
	SQLiteDatabase database;
	Context ctx;
	private static String db_path="";
	SQLiteDatabase sqdb;
	String SQLITE_DB ;
	/**
	 * Sampled once in onCreate. The login click uses this snapshot rather than checking the
	 * network again.
	 */
	Boolean isConnected = false;
	NetworkChecker nc;
	SharedPreferences preferences;
	public void onBackPressed(){
		this.finish();

	}

	@Override
	protected void onDestroy() {
		// sqdb was opened in onCreate and stays open for the activity's whole life, so it is
		// closed here.
		sqdb.close();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActionBar actionBar=getSupportActionBar();
		actionBar.hide();
		try {
			// First handle, opened through the Context. It is only used to create the table and
			// read the row count, and it is closed at the end of this block.
			database=openOrCreateDatabase(dbname, Context.MODE_PRIVATE, null);
			// IF NOT EXISTS lets this run on every start without touching rows that are already
			// saved.
			database.execSQL("CREATE TABLE IF NOT EXISTS "+dbname+"(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar," +
					"student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");
			ctx=this;
			String countQuery = "select count(*) from "+dbname;
			Cursor mcursor = database.rawQuery(countQuery, null);
			mcursor.moveToFirst();
			// count(*) always yields exactly one row, so moveToFirst lands on it even when the
			// table is empty and the count is 0.
			recordCount = mcursor.getInt(0);
			mcursor.close();
			database.close();

		} catch (Exception e) {

			// If opening or counting fails, recordCount stays 0, so a later successful login
			// inserts a row instead of updating one.
			e.printStackTrace();
		}

		// Both branches resolve to the app's databases directory, where the database from the
		// Context call above lives. This makes sqdb open the same file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			db_path = getApplicationInfo().dataDir + "/databases/";
		} else {
			db_path = getFilesDir().getParentFile().getPath() + "/databases/";
		}
		SQLITE_DB = db_path + dbname;
		sqdb = SQLiteDatabase.openOrCreateDatabase(SQLITE_DB, null);
		nc = new NetworkChecker(getApplicationContext());
		isConnected = nc.isConnected();
		setContentView(R.layout.paren_newlogin1);
		preferences = getSharedPreferences("Users", MODE_PRIVATE);
		// ctx now holds the application context, which the network callbacks use for their toasts.
		ctx=getApplicationContext();
		usernameField=findViewById(R.id.etparenUsername1);
		passwordField=findViewById(R.id.etparenpwd1);
		schoolField=findViewById(R.id.mrng1);
		loginButton=findViewById(R.id.login_parensub1);
		final ImageView logoImg =findViewById(R.id.ivLogo);
		// Pressing Done on the keyboard runs the same click handler as the login button. Returning
		// true consumes the action; other actions keep their default handling.
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					loginButton.callOnClick();
					return true;
				}
				return false;
			}
		});
		// Schools are loaded only when online. Offline, a dialog that cannot be cancelled offers
		// only Retry, which restarts from SplashActivity and closes this screen.
		if (isConnected) {

			loadSchools();
		} else {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("Info");
			alert.setMessage("Internet not available, Please check your internet connectivity and try again");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.setButton("Retry", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(NormalLogin.this, SplashActivity.class);
					startActivity(i);
					finish();
				}
			});
			alert.setCancelable(false);
			alert.show();
		}
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View logButton) {
				if(isConnected){
					// The raw lengths are checked before trimming, so a field holding only spaces
					// passes this test.
					if(usernameField.length()>0&&passwordField.length()>0&&schoolField.length()>0)
					{
						schoolName=schoolField.getText().toString().trim();
						schoolId=schoolIdsByName.get(schoolName);
						username=usernameField.getText().toString().trim();
						password=passwordField.getText().toString().trim();
						// The default "empty" means no student has been saved yet, so registration
						// goes ahead without a duplicate check.
						if(preferences.getString("user_data","empty").equals("empty")) {
							registerStudent();
						}else
						{
							try {
								// Collects the saved uemail values in lower case and compares them
								// with the lower-cased input. A saved "AB12" and a typed "ab12"
								// count as the same, so the toast is shown instead of registering.
								JSONArray jsonArray = new JSONArray(preferences.getString("user_data","empty"));
								ArrayList<String> stud_mails = new ArrayList<>();
								for(int b = 0;b<jsonArray.length();b++)
								{
									JSONObject jsonObject = jsonArray.getJSONObject(b);
									String uname = jsonObject.getString("uemail");
									stud_mails.add(uname.toLowerCase());
								}
								if (!stud_mails.contains(username.toLowerCase())) {
									registerStudent();
								}else
								{
									Toast.makeText(NormalLogin.this,"Student Already Added!",Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// If the saved JSON cannot be parsed or an entry lacks uemail,
								// nothing is registered and no message appears.
								e.printStackTrace();
							}
						}
					}
					else{
						Toast.makeText(getApplicationContext(),"fields should not be empty", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
				}

			}
		});



	}

	/**
	 * Reads username, schoolId and password, which the login click sets just before calling this.
	 * It builds the request and sends it without waiting; the outcome is handled in onResponse.
	 */
	public void registerStudent()
	{
		try {
			final JSONObject params = new JSONObject();
			params.put("reg_id",username);
			params.put("school_id",schoolId);
			params.put("password",password);
			params.put("gcm_id",helper.getGcmId());
			String deviceName = Build.MANUFACTURER
					+ " " + Build.MODEL;
			// Stays 0 if the package lookup fails, and is sent as "0".
			int versionCode= 0;
			try {
				versionCode = this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String appVersion= String.valueOf(versionCode);
			params.put("device_name",deviceName);
			params.put("app_version",appVersion);
			String url = helper.getBaseUrl() + ApiEndpoints.REGISTER_STUDENT;
			// the password is left out of the log
			JSONObject loggedParams = new JSONObject(params.toString());
			loggedParams.remove("password");
			Log.e("response_Sending",loggedParams.toString());
			new JsonRequestTask(NormalLogin.this, params, url, new ResponseCallback() {

				@Override
				public void onResponse(String responseStr) {

					try{
						// "0" means nothing was saved. It becomes "1" after each stored student,
						// and only this flag decides whether the password-change screen opens.
						String response_error = "0";
						if(responseStr!=null&&!TextUtils.isEmpty(responseStr)) {
							Log.e("response", responseStr);
							JSONObject jobj = new JSONObject(responseStr);

							// The name of the status field comes from the string resource resp.
							String result = jobj.getString(getString(R.string.resp));

							if (result.equals("success")) {
								JSONArray student_details = null;
								try {
									student_details = jobj.getJSONArray("student_details");
									// Each student becomes one table row and one JSON entry.
									// uemail, upwd and school_name are taken from the input
									// fields, not from the server.
									for (int i = 0; i < student_details.length(); i++) {
										JSONObject student = student_details.getJSONObject(i);
										String name = student.getString("first_name");
										String school_id = student.getString("school_id");
										String class_id = student.getString("class_id");
										String user_type = student.getString("user_type");
										String class_type = student.getString("class_type");
										String sid = student.getString("student_id");
										ContentValues values = new ContentValues();
										values.put("school_id", school_id);
										values.put("uemail", usernameField.getText().toString().trim());
										values.put("upwd", passwordField.getText().toString().trim());
										values.put("utype", user_type);
										values.put("mute", "1");
										values.put("ulogin", "1");
										values.put("school_name", schoolField.getText().toString().trim());
										values.put("student_name", name);
										values.put("student_id", sid);
										values.put("class_id", class_id);
										values.put("class_type", class_type);
										values.put("gcm_id",helper.getGcmId());
										// recordCount is not changed inside the loop. With a count
										// of 0 and two students, both are inserted; with a nonzero
										// count, both overwrite row 1 in turn.
										if (recordCount == 0) {
											sqdb.insert(dbname, null, values);
										} else {
											sqdb.update(dbname, values, "id=1", null);
										}
										SharedPreferences.Editor ed = preferences.edit();
										// The first save creates a one-element array. apply
										// updates the in-memory value at once, so a second student
										// in the same response takes the else branch and is
										// appended to the parsed array.
										if (preferences.getString("user_data", "empty").equals("empty")) {
											JSONArray jsonArray = new JSONArray();
											JSONObject jsonObject = new JSONObject();
											jsonObject.put("school_id", school_id);
											jsonObject.put("uemail", usernameField.getText().toString().trim());
											jsonObject.put("upwd", passwordField.getText().toString().trim());
											jsonObject.put("utype", user_type);
											jsonObject.put("mute", "1");
											jsonObject.put("ulogin", "1");
											jsonObject.put("school_name", schoolField.getText().toString().trim());
											jsonObject.put("student_name", name);
											jsonObject.put("student_id", sid);
											jsonObject.put("class_id", class_id);
											jsonObject.put("class_type", class_type);
											jsonObject.put("gcm_id", helper.getGcmId());
											// The profile image path is built from the school_id
											// and the server's image file name.
											jsonObject.put("student_profile", "https://campus-portal.example/uploads/schools/" + school_id + "/" + student.getString("image"));
											jsonArray.put(jsonObject);
											String users = jsonArray.toString();
											ed.putString("user_data", users);
											ed.apply();
										} else {
											String users = preferences.getString("user_data", "empty");
											JSONArray jsonArray = new JSONArray(users);
											JSONObject jsonObject = new JSONObject();
											jsonObject.put("school_id", school_id);
											jsonObject.put("uemail", usernameField.getText().toString().trim());
											jsonObject.put("upwd", passwordField.getText().toString().trim());
											jsonObject.put("utype", user_type);
											jsonObject.put("mute", "1");
											jsonObject.put("ulogin", "1");
											jsonObject.put("school_name", schoolField.getText().toString().trim());
											jsonObject.put("student_name", name);
											jsonObject.put("student_id", sid);
											jsonObject.put("class_id", class_id);
											jsonObject.put("class_type", class_type);
											jsonObject.put("gcm_id", helper.getGcmId());
											jsonObject.put("student_profile", "https://campus-portal.example/uploads/schools/" + school_id + "/" + student.getString("image"));
											jsonArray.put(jsonObject);
											String user = jsonArray.toString();
											ed.putString("user_data", user);
											ed.commit();
										}
										response_error = "1";
									}
								} catch (Exception e) {
									// A missing field, such as image, stops the loop at that
									// student. Students saved before it have already set
									// response_error to "1", so navigation still happens.
									e.printStackTrace();
									Toast.makeText(ctx, "Please try again", Toast.LENGTH_SHORT).show();
								}
							} else if (result.equals("failed")) {
								if (jobj.has("message")) {
									String error = jobj.getString("message");
									if (error.equals("inactive")) {
										if (jobj.has("contact")) {
											final String contact = jobj.getString("contact");
											AlertDialog.Builder alert = new AlertDialog.Builder(NormalLogin.this);
											alert.setTitle("Alert!!");
											alert.setMessage("Your Account is Inactive.\nPlease Contact School Admin.");
											// Call Now is added only when contact is neither the
											// text "null" nor empty. ACTION_DIAL opens the dialer
											// with the number filled in; it does not place the
											// call.
											if (!contact.equals("null") && !contact.equals(""))
												alert.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														Intent intent = new Intent(Intent.ACTION_DIAL);
														intent.setData(Uri.parse("tel:" + contact));
														startActivity(intent);
													}
												});
											alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											// Showing Alert Message
											alert.show();
										}
									} else {
										Toast.makeText(ctx, "Invalid Login Credentials", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
						else
						{
							Toast.makeText(NormalLogin.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
						}
						if(!response_error.equals("0")){
							// The flag is stored before opening Changepassword. This activity is
							// not finished, so it stays on the back stack.
							preferences.edit().putString("isNormalLogin","true").apply();
							Intent cp = new Intent(NormalLogin.this,Changepassword.class);
							startActivity(cp);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts an empty JSON body to the schools endpoint. The reply fills schoolIdsByName and
	 * schoolNames, which the login click later depends on.
	 */
	public void loadSchools(){
		try {
			JSONObject params = new JSONObject();
			String url = helper.getBaseUrl() + ApiEndpoints.SCHOOLS;
			new JsonRequestTask(NormalLogin.this, params, url, new ResponseCallback() {

				@Override
				public void onResponse(String responseStr) {
					Toast toast;
					try{
						if(responseStr!=null&&!TextUtils.isEmpty(responseStr)) {
							JSONObject jobj = new JSONObject(responseStr);

							String result = jobj.getString(getString(R.string.resp));

							if (result.equals("success")) {
								// The count field is compared as text, so only the exact string
								// "0" counts as no schools.
								if (!jobj.getString("count").equals("0")) {
									try {

										JSONArray schoolsArray = jobj.getJSONArray("schools");
										for (int i = 0; i < schoolsArray.length(); i++) {
											JSONObject s = schoolsArray.getJSONObject(i);
											String name = s.getString("school_name");
											String id = s.getString("school_id");

											// The map key is trimmed but the list keeps the raw
											// name. A listed " Alpha " is stored under "Alpha",
											// and the click's trimmed field text "Alpha" then
											// finds it.
											schoolIdsByName.put(name.trim(), id);
											schoolNames.add(i, name);
											@SuppressWarnings({"unchecked"})
											ArrayAdapter dataAdapter = new ArrayAdapter(getApplicationContext(), R.layout.act, R.id.ac_textView1, schoolNames);
											schoolField.setAdapter(dataAdapter);
											schoolField.setThreshold(1);
										}

									} catch (JSONException e1) {
										e1.printStackTrace();
									}

								} else {
									toast = Toast.makeText(ctx, "Schools Not Available", Toast.LENGTH_SHORT);
									toast.show();

								}
							} else {

								// Any status other than success is shown to the user as it was
								// received.
								toast = Toast.makeText(NormalLogin.this, "" + result, Toast.LENGTH_LONG);
								toast.show();
							}
						}else
						{
							toast = Toast.makeText(ctx,"Please try again",Toast.LENGTH_SHORT);
							toast.show();
						}

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}).execute();
		} catch (Exception e1) {
			e1.printStackTrace();
		}}}
