/*
 * Shows the logged-in student's profile. onCreate reads school_id and student_id from the first
 * row of the local SchoolParent table. It wires the back and settings buttons and a link whose
 * label and target depend on a stored login flag, then calls loadProfile if the network check
 * passes. When loadProfile gets a reply, it waits a configured delay, replaces the loading layout
 * with the profile layout, and fills the name, class, birth date, phone, email and photo views.
 * When offline, the loading layout stays and a toast appears.
 */
package com.pridevio.clara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pridevio.clara.MobileLogin.SiblingActivity;
import com.pridevio.clara.views.CircularImageView;

import api.ApiEndpoints;
import network.JsonPostTask;
import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;

import org.json.JSONObject;

public class Myprofile extends BaseActivity {
    /**
     * loaderLayout is hidden, and profileLayout shown, only inside the delayed runnable in
     * loadProfile.
     */
    LinearLayout loaderLayout,profileLayout;
    boolean connected;
    ImageView backImageView;
    ImageView settingsView;
    TextView firstNameView;
    TextView changePasswordView;
    TextView lastNameView;
    TextView phoneView;
    TextView classNameView;
    TextView dobView;
    TextView emailView;
    /**
     * The "Users" preferences file; this screen reads only its isNormalLogin flag.
     */
    SharedPreferences preferences;
    String databaseDir = "";
    String databaseName = "SchoolParent";
    public SQLiteDatabase database;
    String databasePath;
    /**
     * Read from the local table in onCreate and sent with the request; a success reply replaces it
     * with the server's value.
     */
    String studentId;
    String schoolId;
    CircularImageView profileImageView;
    String imageUrl;

    @Override
    public void onBackPressed() {
        // back nav
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system action bar is hidden, and the backimage and settings views act as navigation
        // instead.
        getSupportActionBar().hide();
        setContentView(R.layout.profile);

        preferences = getSharedPreferences("Users", Context.MODE_PRIVATE);

        // back button
        backImageView = findViewById(R.id.backimage);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //settings
        settingsView = findViewById(R.id.settings);
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Myprofile.this,Parent_Settings.class));
            }
        });

        //first name
        firstNameView = findViewById(R.id.fname);
        //last name
        lastNameView = findViewById(R.id.lname);
        //phone
        phoneView = findViewById(R.id.num);
        //class name
        classNameView = findViewById(R.id.cname);
        //dob
        dobView = findViewById(R.id.date);
        //emailView
        emailView = findViewById(R.id.mid);
        //loader
        loaderLayout = findViewById(R.id.shimmerFrame);
        //profile layout
        profileLayout = findViewById(R.id.profileData);
        // Stays hidden until the response runnable shows it. When offline, loadProfile never runs,
        // so it is never shown.
        profileLayout.setVisibility(View.GONE);

        changePasswordView = findViewById(R.id.chgepass);


        ImageView img = findViewById(R.id.image);
        profileImageView = findViewById(R.id.circularImageView);


        // Setting up connection checker
        NetworkChecker connectionChecker = new NetworkChecker(getApplicationContext());
        connected = connectionChecker.isConnected();

        // Only the exact string "true" counts as a normal login. A missing key defaults to "" and
        // so gives the Add Sibling label.
        if (preferences.getString("isNormalLogin", "").equals("true")) {
            changePasswordView.setText("Change Password");
        }
        else{
            changePasswordView.setText("Add Sibling");
        }
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                // The flag is read again at click time, so a preference change made while the
                // screen is open picks the target: Changepassword for a normal login,
                // SiblingActivity otherwise.
                if (preferences.getString("isNormalLogin", "").equals("true")) {
                    changePasswordView.setText("Change Password");
                     intent = new Intent(Myprofile.this,Changepassword.class);
                }
                else{
                    changePasswordView.setText("Add Sibling");
                    intent = new Intent(Myprofile.this,SiblingActivity.class);
                }
                startActivity(intent);
            }
        });



        // Uses the same database location as Menu: the app data directory plus /databases/, taken
        // from ApplicationInfo on API 17+ and from the files directory's parent on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databaseDir = this.getApplicationInfo().dataDir + "/databases/";
        } else {
            databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
        }
        databasePath = databaseDir + databaseName;
        database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        String query = "select school_id,student_id from SchoolParent";
        Cursor cursor = database.rawQuery(query,null);
        // Only the first row's ids are used. The cursor and database are closed before any network
        // work starts.
        cursor.moveToFirst();

        studentId = cursor.getString(cursor.getColumnIndex("student_id"));
        schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

        cursor.close();
        database.close();

        if (connected) {
            loadProfile();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds {school_id, student_id}, hands it to JsonPostTask with the base URL plus the profile
     * path, and handles the reply in a listener. The method returns right after starting the task.
     */
    public void loadProfile() {
        try {


            JSONObject requestData = new JSONObject();
            requestData.put("school_id",schoolId);
            requestData.put("student_id",studentId);
            String url = helper.getBaseUrl()+ApiEndpoints.PROFILE;
            JsonPostTask jsonPostTask = new JsonPostTask(Myprofile.this, requestData,url, new ResponseListener() {
                @Override
                public void onResponse(final String response) {

                    // The reply is processed after a delay in milliseconds parsed from the
                    // loader_delay string resource, so the loading view stays visible for at least
                    // that long after the reply.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The layouts are swapped before the reply is checked, so even an
                            // empty or failed reply shows the profile layout with whatever the
                            // views already hold.
                            loaderLayout.setVisibility(View.GONE);
                            profileLayout.setVisibility(View.VISIBLE);
                            try {
                                if (response == null || TextUtils.isEmpty(response)) {
                                    Toast.makeText(Myprofile.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                } else {
                                    Log.e("response", response);
                                    try {
                                        JSONObject jsonResp = new JSONObject(response);
                                        // The status key name comes from a string resource, and a
                                        // non-success state is only logged.
                                        String state = jsonResp.getString(getString(R.string.resp));
                                        if (state.equals("success")){

                                            // Every getString call runs before any view is
                                            // updated. A missing key throws before the screen
                                            // changes, and the catch below shows the retry toast.
                                            schoolId = jsonResp.getString("school_id");
                                            studentId = jsonResp.getString("student_id");
                                            String firstName = jsonResp.getString("first_name");
                                            String lastName = jsonResp.getString("last_name");
                                            String dob = jsonResp.getString("dob");

                                            String phone = jsonResp.getString("residence_phone");
                                            String className = jsonResp.getString("class_name");
                                            String email = jsonResp.getString("parent_email");
                                            imageUrl = jsonResp.getString("image");

                                            classNameView.setText(className);
                                            dobView.setText(dob);
                                            emailView.setText(email);
                                            firstNameView.setText(firstName);
                                            lastNameView.setText(lastName);
                                            phoneView.setText(phone);
                                            // load image with glide
                                            Glide.with(Myprofile.this).load(imageUrl).placeholder(R.drawable.duser).dontAnimate().into(profileImageView);

                                        }
                                        else{
                                            Log.e("else", state);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(Myprofile.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },Long.parseLong(getString(R.string.loader_delay)));
                }
            });
            jsonPostTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
