/*
 * Shows transport details for a student and lets the parent open bus tracking or the home-location
 * screen. onCreate reads the school and student ids from the first row of the local SchoolParent
 * SQLite table. When online, it then requests transport info and the student's stored location
 * from the server. A spinner filled from the "user_data" JSON array in the "Users" preferences
 * switches students, re-running both requests and updating studentId. The transport-info reply
 * fills the labels and, when transport is "Yes", wires the track button to checkTransportStatus.
 * Location replies are cached in ContextHelper, where the home-location click reads them.
 */
package com.pridevio.clara;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.pridevio.clara.LocationPin.LocationActivity;

import androidx.core.content.ContextCompat;

import api.ApiEndpoints;

import helpers.ContextHelper;

import java.util.ArrayList;
import java.util.List;

import models.StudentEnquiry;

import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.JsonPostTask;

public class TransportDetails extends BaseActivity {

    /**
     * Set in onCreate to the app's databases directory. Because it is static, it keeps the last
     * value across instances.
     */
    private static String databaseDir = "";
    /**
     * Used both as the database file name and, in the query in onCreate, as the table name.
     */
    private static String databaseName = "SchoolParent";
    /**
     * Assigned while the spinner is filled; the selection listener reads it, so that setup must
     * run first.
     */
    SharedPreferences prefs;
    TextView trackButton, homeLocationView, routeView, dropView, pickupView, transportIdView, studentNameView;
    SQLiteDatabase database;
    String databasePath;
    String schoolName = "";
    String schoolId = "";
    String studentId = "";
    /**
     * Captured once in onCreate; spinner selections do not re-check it.
     */
    boolean hasInternet;
    ProgressDialog loadingDialog;
    Cursor cursor;
    String latitude;
    String longitude;
    /**
     * Read from ContextHelper when the home-location view is tapped, not copied from the latitude
     * and longitude fields.
     */
    String profileLatitude;
    String profileLongitude;
    /**
     * Hides BaseActivity.helper. onCreate gives this field its own ContextHelper, and all code in
     * this class uses this one.
     */
    public ContextHelper helper;
    private Spinner studentSpinner;
    LinearLayout pickupLayout, dropLayout, routeLayout;

    /**
     * Holds the last array element visited while the spinner list is built.
     */
    JSONObject studentJson;
    /**
     * Names are kept in the same order as the "user_data" array, so a spinner position indexes
     * both.
     */
    List<String> studentNames = new ArrayList<>();

    private void checkTransportStatus(final String schoolId, final String studentId) {
        try {
            // This endpoint is sent camelCase keys, whereas loadTransportInfo and
            // loadStudentLocation send snake_case keys.
            JSONObject jobj = new JSONObject();
            jobj.put("schoolId", schoolId);
            jobj.put("studentId", studentId);
            String transportStatusUrl = helper.getBaseUrl()+ApiEndpoints.TRANSPORT_STATUS;
            Log.e("url",transportStatusUrl);
            Log.e("sending", jobj.toString());
            JsonPostTask jsonPostTask = new JsonPostTask(TransportDetails.this, jobj, transportStatusUrl, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // A null or empty reply gets the same retry toast as an unknown status value.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        Log.e("response",response);
                        try {
                            final JSONObject jobj = new JSONObject(response);
                            String status = jobj.getString("status");
                            if (status.equals("1")) {

                                Intent i = new Intent(TransportDetails.this,Transport.class);
                                i.putExtra("vehicle_type",jobj.getString("vehicle_type"));
                                // Only vehicle type "2" reads vehicleNumber and
                                // transport_account_id, so other types do not need those keys in
                                // the reply.
                                if(jobj.getString("vehicle_type").equals("2")){
                                    i.putExtra("vehicleNumber",jobj.getString("vehicleNumber"));
                                    i.putExtra("transport_account_id",jobj.getString("transport_account_id"));
                                }
                                startActivity(i);

                            } else if (status.equals("2")) {

                                // Status "2" reuses a confirm layout with its ignore button hidden
                                // and only the middle text set, so the single button just
                                // dismisses it.
                                final Dialog dialog1 = new Dialog(TransportDetails.this);
                                Window window = dialog1.getWindow();
                                dialog1.setCancelable(true);
                                dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog1.getWindow().setGravity(Gravity.CENTER);
                                dialog1.setContentView(R.layout.ocnfrm_pop);
                                Button confirm = dialog1.findViewById(R.id.ocp_button);
                                Button ignore = dialog1.findViewById(R.id.ignore);
                                ignore.setVisibility(View.GONE);
                                TextView tv1 = dialog1.findViewById(R.id.ocp_tv1);
                                TextView tv2 = dialog1.findViewById(R.id.ocp_tv2);
                                TextView tv3 = dialog1.findViewById(R.id.ocp_tv3);
                                tv2.setText("Bus has not started yet. Please wait! We will notify you once it starts.");
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.show();

                            } else {
                                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Missing keys or malformed JSON end here and are only logged, so the
                            // user sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
            jsonPostTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The school id always comes from the field loaded in onCreate; only the student id varies per
     * call.
     */
    private void loadTransportInfo(final String studentSelected) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("school_id", schoolId);
            jobj.put("student_id", studentSelected);


            String transportUrl = helper.getBaseUrl()+ApiEndpoints.transportInfoUrl;
            Log.e("url", jobj + transportUrl);

            JsonPostTask jsonPostTask = new JsonPostTask(TransportDetails.this, jobj, transportUrl, new ResponseListener() {
                @Override
                public void onResponse(final String response) {

                    // Handling is deferred by the loader_delay string resource, parsed as
                    // milliseconds. This keeps the progress dialog up at least that long after the
                    // reply arrives.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (response != null && !TextUtils.isEmpty(response)) {
                                    Log.e("transResponse", response);
                                    // The dialog is dismissed before parsing, so a reply that
                                    // fails to parse still closes it.
                                    loadingDialog.dismiss();
                                    try {
                                        JSONObject jobj = new JSONObject(response);
                                        // The status key's name comes from the resp string
                                        // resource rather than a literal.
                                        String resp = jobj.getString(getString(R.string.resp));
                                        if (resp.equals("success")) {
                                            final String transport = jobj.getString("transport");
                                            if (transport.equals("Yes")) {

                                                JSONObject transportObj = jobj.getJSONObject("student_transport");
                                                // The reply's school_id value goes into schoolName.
                                                // studentId is overwritten with the server's
                                                // student_id, which the track button later sends.
                                                schoolName = transportObj.getString("school_id");
                                                studentId = transportObj.getString("student_id");
                                                final String studentName = transportObj.getString("first_name");
                                                String pickPoint = transportObj.getString("pickup_point");
                                                String dropPoint = transportObj.getString("Drop_point");
                                                String routeName = transportObj.getString("route_name");
                                                studentNameView.setText(studentName);
                                                transportIdView.setText(transport);
                                                pickupView.setText(pickPoint);
                                                dropView.setText(dropPoint);
                                                routeView.setText(routeName);

                                                pickupView.setVisibility(View.VISIBLE);
                                                dropView.setVisibility(View.VISIBLE);
                                                routeView.setVisibility(View.VISIBLE);
                                                pickupLayout.setVisibility(View.VISIBLE);
                                                dropLayout.setVisibility(View.VISIBLE);
                                                routeLayout.setVisibility(View.VISIBLE);
                                                // The coloured background marks the button active;
                                                // the "No" branch switches it to a gray one and
                                                // disables clicking.
                                                trackButton.setBackgroundResource(R.drawable.border2_new);

                                                trackButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        NetworkChecker fm = new NetworkChecker(TransportDetails.this);
                                                        // Connectivity is checked again at tap time, since
                                                        // it may differ from when the screen loaded.
                                                        if (fm.isConnected()) //check for the internet availability
                                                        {
                                                            // Read from the fields at tap time, so a later
                                                            // spinner change or reply is picked up.
                                                            String schoolId = TransportDetails.this.schoolId;
                                                            String studentId = TransportDetails.this.studentId;

                                                            checkTransportStatus(schoolId, studentId);
                                                        } else {
                                                            Toast.makeText(TransportDetails.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });


                                            } else if (transport.equals("No")) {

                                                // Without transport, only the name and the "No"
                                                // value are shown, and the pickup, drop and route
                                                // rows are hidden. A transport value other than
                                                // "Yes" or "No" leaves the views unchanged.
                                                JSONObject studentObj = jobj.getJSONObject("student_transport");
                                                String studentName = studentObj.getString("first_name");

                                                studentNameView.setText(studentName);
                                                transportIdView.setText(transport);
                                                trackButton.setBackgroundResource(R.drawable.border2_gray);
                                                trackButton.setClickable(false);
                                                trackButton.setFocusable(false);

                                                pickupView.setVisibility(View.GONE);
                                                dropView.setVisibility(View.GONE);
                                                routeView.setVisibility(View.GONE);
                                                pickupLayout.setVisibility(View.GONE);
                                                dropLayout.setVisibility(View.GONE);
                                                routeLayout.setVisibility(View.GONE);


                                            }

                                        } else {
                                            // A resp other than "success" leaves the previous
                                            // student's data on screen and only shows a toast.
                                            Toast.makeText(getApplicationContext(), "Failed try again", Toast.LENGTH_SHORT).show();
                                            Log.e("else", resp);
                                        }

                                    } catch (final Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {

                                    loadingDialog.dismiss();
                                    Toast.makeText(TransportDetails.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));

                }
            });
            jsonPostTask.execute();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the ids with the device's gcm id and caches the returned coordinates in ContextHelper
     * for the home-location view.
     */
    private void loadStudentLocation(final String schoolId, final String studentId) {

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("school_id", schoolId);
            jobj.put("student_id", studentId);
            jobj.put("gcm_id", helper.getGcmId());

            String baseUrl = helper.getBaseUrl()+ApiEndpoints.Paths.studentDataPath;

            JsonPostTask jsonPostTask = new JsonPostTask(TransportDetails.this, jobj, baseUrl, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        Log.e("StudentData", response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String status = jobj.getString("status");
                            if (status.equals("success")) {
                                JSONObject studentDetails = jobj.getJSONObject("student_details");
                                // Without a latitude key nothing is stored, so any earlier
                                // coordinates in the helper remain.
                                if (studentDetails.has("latitude")) {
                                    String latitude = studentDetails.getString("latitude");
                                    String longitude = studentDetails.getString("longitude");
                                    // Both coordinates must be non-empty and neither may be the
                                    // text "null" or "0". For example, a latitude of "0" with a
                                    // valid longitude takes the else branch.
                                    if (latitude != null && longitude != null && !latitude.equals("") && !longitude.equals("") && !latitude.equals("null") && !longitude.equals("null") && !latitude.equals("0") && !longitude.equals("0")) {

                                        Log.e("LocationactivityCalling", "loop2");
                                        TransportDetails.this.latitude = latitude;
                                        TransportDetails.this.longitude = longitude;

                                        helper.setLatitude(latitude);
                                        helper.setLongitude(longitude);

                                    } else {

                                        Log.e("LocationactivityCalling", "loop1");
                                        // The fixed pair goes only into the helper; the latitude
                                        // and longitude fields keep their previous values.
                                        helper.setLatitude("17.395523");
                                        helper.setLongitude("78.3681636");

                                    }

                                    Log.e("incomingLatlongs", latitude + "  " + longitude);
                                    String updateStatus = studentDetails.getString("student_loc_update_status");


                                }
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
            jsonPostTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has already run BaseActivity's connectivity check before this layout is
        // set.
        setContentView(R.layout.activity_transportdetails);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(TransportDetails.this, R.color.ab_bg)));
        mActionBar.setTitle("TRANSPORT DETAILS");
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setStackedBackgroundDrawable(new ColorDrawable(0));
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionBar.setDisplayUseLogoEnabled(true);

        helper = new ContextHelper(context);

        loadingDialog = new ProgressDialog(this);
        // Shown before any request; loadTransportInfo's delayed handler dismisses it.
        loadingDialog.show();

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Both branches resolve to the databases folder under the app's data directory.
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is used; it supplies the school and student ids for the initial
            // requests.
            cursor = database.rawQuery("select id,school_name,school_id,student_name,student_id,gcm_id,uemail,upwd,utype,mute,ulogin,class_id,class_type from SchoolParent", null);
            cursor.moveToFirst();

            String appId = cursor.getString(cursor.getColumnIndex("id"));
            schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));

            // Closed right after reading; no later code uses the database or cursor.
            cursor.close();
            database.close();

        } catch (Exception e) {
            // A missing table or an empty result lands here, where it is only logged. The ids then
            // stay "", and the requests below are sent with empty ids.
            e.printStackTrace();
        }


        NetworkChecker fm = new NetworkChecker(getApplicationContext());
        hasInternet = fm.isConnected();

        if (hasInternet) {

            // The requests start before the views are found below, but their handlers touch views
            // only after the reply and the loader delay.
            loadTransportInfo(studentId);
            loadStudentLocation(schoolId, studentId);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        trackButton = findViewById(R.id.trackbus);
        homeLocationView = findViewById(R.id.homeloc);
        routeView = findViewById(R.id.routeid);
        dropView = findViewById(R.id.dropid);
        pickupView = findViewById(R.id.pickid);
        transportIdView = findViewById(R.id.trasportid);
        studentNameView = findViewById(R.id.studname);
        pickupLayout = findViewById(R.id.pickll);
        dropLayout = findViewById(R.id.dropll);
        routeLayout = findViewById(R.id.routell);

        //Spinner to load students
        studentSpinner = findViewById(R.id.spinner);
        studentNames.clear();

        try {
            prefs= getSharedPreferences("Users",0);
            // If the preference is absent, the empty-string default fails to parse as a JSON
            // array. The JSONException then skips the whole spinner setup below.
            JSONArray jArray = new JSONArray(prefs.getString("user_data", ""));
            for (int i = 0; i < jArray.length(); i++) {
                studentJson = jArray.getJSONObject(i);

                StudentEnquiry studentEnquiry = new StudentEnquiry();
                studentEnquiry.setStudentName(studentJson.getString("student_name"));
                studentNames.add(studentJson.getString("student_name"));

            }
            // getView styles only the closed spinner's text (white, 18sp, bold); dropdown rows use
            // the stock layout set below.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, studentNames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ((TextView) v.findViewById(android.R.id.text1)).setTextColor(TransportDetails.this.getResources().getColor(R.color.white));
                    ((TextView) v.findViewById(android.R.id.text1)).setTextSize(18);
                    ((TextView) v.findViewById(android.R.id.text1)).setTypeface(((TextView) v.findViewById(android.R.id.text1)).getTypeface(), Typeface.BOLD);
                    return v;
                }
            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            studentSpinner.setAdapter(adapter);

            JSONArray obj = new JSONArray(prefs.getString("user_data", ""));
            // Selects the entry whose student_id matches the database value, so the spinner opens
            // on that student. With no match it stays at position 0.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                if (jsonObject.getString("student_id").equals(studentId)){
                    studentSpinner.setSelection(i);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, final int i, long l) {
                // Reshown for each selection and dismissed again by loadTransportInfo's delayed
                // handler.
                loadingDialog.show();
                try {
                    // The preference is parsed again so position i maps to the same array element
                    // the name came from.
                    JSONArray obj = new JSONArray(prefs.getString("user_data", ""));
                    final String selected_item = studentSpinner.getSelectedItem().toString();
                    final String selectedStudentId = obj.getJSONObject(i).getString("student_id");
                    Log.e("selected_issue", selected_item + (selectedStudentId));
                    loadTransportInfo(selectedStudentId);
                    loadStudentLocation(schoolId, selectedStudentId);
                    // Updated after both requests start; loadTransportInfo's reply may overwrite
                    // it again with the server value.
                    studentId = selectedStudentId;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        homeLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileLatitude = helper.getLatitude();
                profileLongitude = helper.getLongitude();

                Log.e("ProfileLatLongs", profileLatitude + " " + profileLongitude);

                // Uses the same validity rule as loadStudentLocation. When it fails, "0.00" is
                // sent for both coordinates.
                if (profileLatitude != null && profileLongitude != null && !profileLatitude.equals("null") && !profileLongitude.equals("null") && !profileLatitude.equals("") && !profileLongitude.equals("") && !profileLatitude.equals("0") && !profileLongitude.equals("0")) {

                    Log.e("LocationactivityCalling", "loop2");
                    // LocationActivity gets the current schoolId and studentId fields along with
                    // the coordinates.
                    startActivity(new Intent(getApplicationContext(), LocationActivity.class).putExtra("school_id", TransportDetails.this.schoolId).putExtra("student_id", TransportDetails.this.studentId).putExtra("latitude", profileLatitude)
                            .putExtra("longitude", profileLongitude));

                } else {
                    Log.e("LocationactivityCalling", "loop1");
                    startActivity(new Intent(getApplicationContext(), LocationActivity.class).putExtra("school_id", TransportDetails.this.schoolId).putExtra("student_id", TransportDetails.this.studentId).putExtra("latitude", "0.00")
                            .putExtra("longitude", "0.00"));
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate acts as a back press; the item is still passed to
            // the superclass afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
