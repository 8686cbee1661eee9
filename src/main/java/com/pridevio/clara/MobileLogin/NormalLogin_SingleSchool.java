/*
 * Parent login screen for one school. On start it asks the server for the school's branches,
 * counts the rows in the local SchoolParent table and keeps that database open, then waits for the
 * login button or the keyboard's Done action on the password field. A click goes ahead only when
 * the connectivity check taken at start succeeded, both fields are filled and the username is not
 * already in the user_data list kept in the "Users" preferences. performLogin then sends the
 * credentials with schoolId, the device name and the app version code. Each student in a
 * successful reply is written to SQLite and appended to user_data, after which Changepassword is
 * opened. schoolId is shared state, filled either by the branch reply or by the spinner selection.
 */
package com.pridevio.clara.MobileLogin;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.Changepassword;
import com.pridevio.clara.R;

import app.dashboard.NetworkChecker;
import api.ApiEndpoints;
import callback.ResponseCallback;
import network.JsonRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener, so a chosen spinner position maps straight to an entry in
 * branchId.
 */
public class NormalLogin_SingleSchool extends BaseActivity implements Spinner.OnItemSelectedListener {
    EditText usernameInput;
    EditText passwordInput;
    Button loginButton;

    Spinner branchSpinner;
    /**
     * Used both as the database file name and as the name of its only table.
     */
    private static String databaseName = "SchoolParent";
    /**
     * Row count read once in onCreate; performLogin inserts when it is 0 and otherwise overwrites
     * the row with id 1.
     */
    int cur_rows;
    /**
     * Opened in onCreate by full path, written through in performLogin and closed in onDestroy; db
     * is only the short-lived handle used for table creation and counting.
     */
    SQLiteDatabase SampleDB;
    SQLiteDatabase db;
    Context c;

    SharedPreferences pf;
    /**
     * Branch sent with the login; LoadSchoolBranches sets it when exactly one branch exists,
     * otherwise onItemSelected sets it.
     */
    String schoolId;
    String gcm_id;
    String email, password;
    private static String DB_PATH = "";
    String DB_FULL_PATH;
    NetworkChecker nc;

    ArrayAdapter<String> schoolBranchesAdapater;

    /**
     * Parallel lists: the name at a position in schoolBranches belongs to the id at the same
     * position in branchId, which is how onItemSelected turns a spinner position into an id.
     */
    List<String> schoolBranches = new ArrayList<>();
    ArrayList<String > branchId = new ArrayList<>();


    /**
     * Posts the package name to the branches endpoint and fills the spinner from the reply's
     * schools array. A JSON null, or an array whose first element is missing or null, shows
     * "Branches Not Available". Exactly one branch hides the spinner and sets schoolId directly,
     * while two or more are added to the lists and the spinner is shown. Parse errors are only
     * printed.
     */
    private void LoadSchoolBranches() {
        try {
            final JSONObject body = new JSONObject();
            body.put("package_name", helper.packageName());

            new JsonRequestTask(NormalLogin_SingleSchool.this, body, helper.getBaseUrl() + ApiEndpoints.branchesPath, new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    Log.e("Branches",result);
                    JSONObject reply = null;
                    try {
                        reply = new JSONObject(result);
                        // org.json's JSONObject.NULL reports equality with null, so this catches a
                        // JSON null for schools; a missing schools key makes get throw instead and
                        // lands in the catch.
                        if(reply.get("schools").equals(null)) {
                            branchSpinner.setVisibility(View.GONE);
                            Toast.makeText(c, "Branches Not Available", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            JSONArray branchArray = reply.getJSONArray("schools");
                            // isNull(0) is also true for an empty array, so [] falls through to
                            // the toast below.
                            if(!branchArray.isNull(0)){


                                if(branchArray.length()==1){
                                    branchSpinner.setVisibility(View.GONE);
                                    schoolId = branchArray.getJSONObject(0).getString("school_id");
                                    Log.e("ArraySize", schoolId);
                                }else {
                                    for (int branchCount = 0; branchCount < branchArray.length(); branchCount++) {
                                        // This local hides the field, so in the multi-branch case
                                        // the field stays unset until the spinner reports a
                                        // selection.
                                        String schoolId = branchArray.getJSONObject(branchCount).getString("school_id");
                                        String name = branchArray.getJSONObject(branchCount).getString("school_name");
                                        schoolBranches.add(name);
                                        branchId.add(schoolId);
                                        branchSpinner.setVisibility(View.VISIBLE);
                                    }
                                    // The adapter wraps schoolBranches itself, so notifying it is
                                    // enough to show the names just added.
                                    schoolBranchesAdapater.notifyDataSetChanged();
                                }
                            } else
                                Toast.makeText(c, "Branches Not Available", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Connectivity snapshot taken once in onCreate; the login click reads this value, not the live
     * network state.
     */
    Boolean isOnline = false;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the handle opened in onCreate that performLogin writes through.
        SampleDB.close();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pf = getSharedPreferences("Users",MODE_PRIVATE);
        // The reply handler uses branchSpinner, the adapter and c, which are all assigned further
        // down in this method.
        LoadSchoolBranches();

        getSupportActionBar().hide();
        try {

            db = openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            // The columns match the keys written for each student in performLogin.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + databaseName + "(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");

            c = this;
            String countQuery = "select count(*) from " + databaseName;
            // count(*) always yields exactly one row, so moveToFirst followed by getInt(0) reads
            // the total; if anything here throws, the error is printed and cur_rows keeps its
            // default of 0.
            Cursor cursor = db.rawQuery(countQuery,null);
            Log.e("Cursor", DatabaseUtils.dumpCursorToString(cursor));
            cursor.moveToFirst();

            cur_rows = cursor.getInt(0);

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the databases directory under the app's data directory: from JELLY_BEAN_MR1 on it
        // comes from ApplicationInfo.dataDir, on older versions from the parent of the files
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = getApplicationInfo().dataDir + "/databases/";
        } else
            DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
        DB_FULL_PATH = DB_PATH +databaseName;
        SampleDB = SQLiteDatabase.openOrCreateDatabase(DB_FULL_PATH,null);
        nc = new NetworkChecker(getApplicationContext());
        isOnline = nc.isConnected();


        setContentView(R.layout.paren_newlogin1_single);
        usernameInput = findViewById(R.id.etparenUsername1);
        passwordInput = findViewById(R.id.etparenpwd1);



        branchSpinner = findViewById(R.id.mrng1);
        branchSpinner.setVisibility(View.GONE);

        loginButton = findViewById(R.id.login_parensub1);




        // Pressing Done on the password keyboard runs the same path as tapping the button;
        // returning false for other actions leaves them to the default handling.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        schoolBranchesAdapater = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, schoolBranches);

        // Drop down layout style - list view with radio button
        schoolBranchesAdapater
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        branchSpinner.setAdapter(schoolBranchesAdapater);

        branchSpinner.setOnItemSelectedListener(this);

        // Checks run in order: connectivity snapshot, non-empty fields, then duplicate username;
        // each failing check shows its own toast and sends nothing.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isOnline) {


                    if (usernameInput.length() > 0 && passwordInput.length() > 0) {
                        email = usernameInput.getText().toString().trim();
                        password = passwordInput.getText().toString().trim();
                        // "empty" is the default that marks no stored students; with nothing
                        // stored, login proceeds without a duplicate check.
                        if(!pf.getString("user_data","empty").equals("empty")){
                            try {
                                JSONArray userData = new JSONArray(pf.getString("user_data","empty"));
                                List<String> userIds = new ArrayList<>();
                                for(int i =0; i < userData.length();i++){
                                    userIds.add(userData.getJSONObject(i).getString("uemail").toLowerCase());
                                }

                                if(!userIds.contains(email.toLowerCase())){
                                    performLogin();
                                } else {
                                    Toast.makeText(NormalLogin_SingleSchool.this, "Student Already Added !", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        } else performLogin();

                    } else Toast.makeText(getApplicationContext(), "fields should not be empty", Toast.LENGTH_LONG).show();
                } else Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();

            }

        });


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes branchId, which was filled in the same order as the adapter's
        // names.
        schoolId = branchId.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void performLogin(){


        // set to 1 once at least one student was stored, which opens the next screen
        final  int[] studentStored = new int[1];

        JSONObject body = new JSONObject();
        try {
            gcm_id = helper.getGcmId();
            body.put("reg_id", email);
            body.put("school_id", schoolId);
            body.put("password",password);
            body.put("gcm_id", helper.getGcmId());

            String devicemodel = Build.MANUFACTURER+' '+Build.MODEL;

            // Stays 0 if the package lookup fails, so app_version is then sent as "0".
            int version = 0;

            try {
                version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String app_version = String.valueOf(version);
            body.put("device_name", devicemodel);
            body.put("app_version",app_version);

            String url = helper.getBaseUrl() +ApiEndpoints.REGISTER_STUDENT;

            // The callback can only capture final locals, so it raises the flag through the
            // one-element studentStored array.
            new JsonRequestTask(NormalLogin_SingleSchool.this, body, url,new ResponseCallback(){
                @Override
                public void onResponse(String result) {

                    try{

                    // A null or empty reply only shows the toast; studentStored stays 0, so the
                    // screen stays open.
                    if( result == null || TextUtils.isEmpty(result)){
                        Toast.makeText(NormalLogin_SingleSchool.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                    else {

                        Log.e("response", result);
                        JSONObject res = new JSONObject(result);
                        // The status key name comes from a string resource; a missing key throws
                        // and is caught below, again without navigation.
                        String status = res.getString(getString(R.string.resp));
                        if(status.equals("success")) {

                            // Each entry in student_details is stored twice: as a row in the local
                            // table and as an entry appended to user_data.
                            JSONArray detailArray =  res.getJSONArray("student_details");

                            for (int detailCount = 0; detailCount < detailArray.length(); detailCount++) {

                                JSONObject md;
                                String student_name, schoolId, classId, userType, className, studentId;
                                try {
                                    md = detailArray.getJSONObject(detailCount);
                                    student_name = md.getString("first_name");
                                    schoolId = md.getString("school_id");
                                    classId = md.getString("class_id");
                                    userType = md.getString("user_type");
                                    className = md.getString("class_type");
                                    studentId = md.getString("student_id");

                                    // uemail and upwd come from the input fields, so every student
                                    // returned for one login shares the same username, which the
                                    // duplicate check in the click handler later matches.
                                    ContentValues values = new ContentValues();

                                    values.put("school_id", schoolId);
                                    values.put("uemail", usernameInput.getText().toString().trim());
                                    values.put("upwd", passwordInput.getText().toString().trim());
                                    values.put("utype", userType);
                                    values.put("mute", "1");
                                    values.put("ulogin", "1");
                                    values.put("school_name", "");
                                    values.put("student_name", student_name);
                                    values.put("student_id", studentId);
                                    values.put("class_id", classId);
                                    values.put("class_type", className);
                                    values.put("gcm_id", gcm_id);
                                    // cur_rows is not updated here. With an empty table every
                                    // student is inserted, so two students give two rows; with
                                    // existing rows each student overwrites row 1 in turn, and
                                    // only the last one remains.
                                    if (cur_rows == 0) {

                                        SampleDB.insert(databaseName, null, values);

                                    } else {

                                        SampleDB.update(databaseName, values, "id=" + 1, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A field missing from a student ends the loop before the flag
                                    // is set. Earlier students stay stored, and navigation happens
                                    // only if one of them completed.
                                    break;
                                }

                                try{
                                    SharedPreferences.Editor editor = pf.edit();
                                    // The first student in an empty store starts a new array, and
                                    // later ones re-read the stored string. apply updates the
                                    // in-memory preferences at once, so the next read already sees
                                    // the entry just added: two students with nothing stored end
                                    // as a two-entry array.
                                    if(pf.getString("user_data","empty").equals("empty")){
                                        JSONArray userDataArray = new JSONArray();
                                        JSONObject userData = new JSONObject();
                                        userData.put("school_id",schoolId);
                                        userData.put("uemail",usernameInput.getText().toString().trim());
                                        userData.put("upwd", passwordInput.getText().toString().trim());
                                        userData.put("utype", userType);
                                        userData.put("mute", "1");
                                        userData.put("ulogin", "1");
                                        userData.put("school_name","");
                                        userData.put("student_name", student_name);
                                        userData.put("student_id",studentId);
                                        userData.put("class_id", classId);
                                        userData.put("class_type", className);
                                        userData.put("gcm_id", gcm_id);
                                        // A student without an image key makes getString throw
                                        // here, which falls to the catch below.
                                        userData.put("student_profile","https://portal.example/uploads/schools/"+schoolId+"/"+md.getString("image"));
                                        userDataArray.put(userData);
                                        editor.putString("user_data",userDataArray.toString());
                                        editor.apply();
                                    } else {
                                        JSONArray userDataArray =new JSONArray(pf.getString("user_data",""));
                                        JSONObject userData = new JSONObject();
                                        userData.put("school_id",schoolId);
                                        userData.put("uemail",usernameInput.getText().toString().trim());
                                        userData.put("upwd", passwordInput.getText().toString().trim());
                                        userData.put("utype", userType);
                                        userData.put("mute", "1");
                                        userData.put("ulogin", "1");
                                        userData.put("school_name","");
                                        userData.put("student_name", student_name);
                                        userData.put("student_id",studentId);
                                        userData.put("class_id", classId);
                                        userData.put("class_type", className);
                                        userData.put("gcm_id", gcm_id);
                                        userData.put("student_profile","https://portal.example/uploads/schools/"+schoolId+"/"+md.getString("image"));
                                        userDataArray.put(userData);
                                        editor.putString("user_data",userDataArray.toString());
                                        editor.commit();
                                    }

                                }catch (Exception e) {
                                    e.printStackTrace();
                                    // Unlike a database failure, a preferences failure still
                                    // counts as stored and ends the loop, so the next screen still
                                    // opens.
                                    studentStored[0] = 1;
                                    break;
                                }
                                studentStored[0] = 1;

                            }
                        }
                        else if(status.equals("failed")) {

                            // With status failed, "inactive" together with a contact value shows a
                            // dialog, and any other message shows the invalid-credentials toast. A
                            // reply with no message, or an inactive one without contact, shows
                            // nothing.
                            if(res.has("message")) {

                                String message = res.getString("message");
                                if(message.equals("inactive")) {
                                    if(res.has("contact")) {
                                        final String contact = res.getString("contact");

                                        AlertDialog.Builder ad1 = new AlertDialog.Builder(NormalLogin_SingleSchool.this);
                                        ad1.setTitle("Alert!!");
                                        ad1.setMessage("Your Account is Inactive.\nPlease Contact School Admin.");

                                        // The call button is offered only when contact is neither
                                        // empty nor the text "null"; it opens the dialer with the
                                        // number filled in rather than placing a call.
                                        if (!contact.equals("null") && !contact.equals("")) {
                                            ad1.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent inte = new Intent(Intent.ACTION_DIAL);
                                                    inte.setData(Uri.parse("tel:" + contact));
                                                    startActivity(inte);

                                                }
                                            });
                                        }

                                        ad1.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        ad1.show();
                                    }

                                } else
                                    Toast.makeText(c, "Invalid Login Credentials", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                } catch(Exception e){
                    e.printStackTrace();
                }

                try{

                // Same as testing studentStored[0] != 0. It runs after every reply, so
                // Changepassword opens only once at least one student passed the database step;
                // finish is not called, so this screen stays in the back stack.
                if(!String.valueOf(studentStored[0]).equals("0")) {

                    // isNormalLogin is saved as the string "true" before the next screen starts.
                    pf.edit().putString("isNormalLogin","true").apply();

                    Intent intent = new Intent(NormalLogin_SingleSchool.this, Changepassword.class);
                    startActivity(intent);
                }

                } catch(Exception e){
                    e.printStackTrace();
                }

                }}).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
