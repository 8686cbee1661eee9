/*
 * Decides where the app goes at launch while a logo fades in. onCreate starts InitDbTask to read
 * the saved login row from the local SchoolParent database on a background thread. It also seeds
 * helper defaults and a per-day "date" entry, requests a push token when none is stored, and
 * registers two notification channels. The fade-in's end and InitDbTask's completion can arrive in
 * either order, and loginStateRead and fadeInEndedFirst make the routing run only after both. A
 * logged-in user who is online has student data posted, and must pass a school-status check before
 * openNextScreen picks the login, user-switch or grid screen.
 */
package com.pridevio.clara;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiEndpoints;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pridevio.clara.MobileLogin.MobileLogin;
import com.pridevio.clara.MobileLogin.MobileLogin_SingleSchool;
import com.pridevio.clara.MobileLogin.NormalLogin_SingleSchool;
import com.pridevio.clara.MobileLogin.UserSwitchActivity;

import network.JsonPostTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;

public class SplashActivity extends BaseActivity {
    /**
     * Login state copied from the ulogin column of the first SchoolParent row. It is "0" until
     * InitDbTask reads it and stays "0" when the table is empty or the read fails; the fade-in
     * listener and openNextScreen branch on "0" and "1".
     */
    String loginStatus = "0";
    /**
     * Push token sent as gcm_id. onCreate loads it from helper, and fetchFcmToken replaces it when
     * the stored value was empty.
     */
    String gcmId;
    /**
     * Opened by InitDbTask and left open so sendStudentData's response handler can write class_id;
     * that handler closes it after writing.
     */
    SQLiteDatabase database;
    /**
     * Row count found by InitDbTask; zero makes sendStudentData insert a new row instead of
     * updating rows by student_id.
     */
    int recordCount;
    /**
     * Assigned only in the fade-in listener's logged-in path, just before checkSchoolStatus. That
     * check is the only route into openNextScreen's "1" branch, which reads user_data from it, so
     * this order must be kept.
     */
    SharedPreferences prefs;
    /**
     * Copied from the first table row; both stay empty strings when there are no rows or the read
     * fails.
     */
    String schoolId = "", studentId = "";
    /**
     * Latest token delivered by fetchFcmToken, which also copies it into gcmId.
     */
    String fcmToken;
    boolean loginStateRead;                      // set once InitDbTask has read the login state
    Animation.AnimationListener fadeInEndedFirst; // the fade-in's listener, when it ended before that

    /**
     * Registers channel "1" on Android 8.0 and later with high importance, a red light and the
     * app's bundled raw sound. Earlier versions skip this because channels do not exist there.
     */
    private void createDefaultChannel() {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Create a NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "This is a Channel for " + name;
            NotificationChannel mChannel = new NotificationChannel("1", name, importance);
            mChannel.setImportance(importance);
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.RED);
            // Builds an android.resource URI from the package name and the raw resource id, so the
            // channel plays the packaged sound file.
            Uri defaultSoundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.cod);
            AudioAttributes audioAttributes = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .build();
            }

            mChannel.setSound(defaultSoundUri, audioAttributes);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * Works like createDefaultChannel but registers channel "2", whose sound is the device's
     * default ringtone, so notifications posted to this id ring like an incoming call.
     */
    private void createRingtoneChannel() {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Create a NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "This is a Channel2 for " + name;
            NotificationChannel mChannel = new NotificationChannel("2", name, importance);
            mChannel.setImportance(importance);
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.RED);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            AudioAttributes audioAttributes = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .build();
            }
            mChannel.setSound(defaultSoundUri, audioAttributes);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Routes to the next screen and finishes the splash. It returns early if the activity is
     * already finishing, so a late callback cannot start a second screen.
     */
    private void openNextScreen() {
        if (isFinishing()) return;
        // Not logged in: the isNormalLogin string resource picks mobile login ("no") or normal
        // login. The package-name check then picks MobileLogin or NormalLogin for the matching
        // package, and the _SingleSchool variants for any other package.
        if (loginStatus.equals("0")) {
            finish();

            String login_type = getString(R.string.isNormalLogin);
            Intent intent = null;
            if (login_type.equals("no")) {
                if (getPackageName().equals("com.pridevio.parent")) {
                    intent = new Intent(SplashActivity.this, MobileLogin.class);
                } else {
                    intent = new Intent(SplashActivity.this, MobileLogin_SingleSchool.class);
                }
            } else {
                if (getPackageName().equals("com.pridevio.parent")) {
                    intent = new Intent(SplashActivity.this, NormalLogin.class);
                } else {
                    intent = new Intent(SplashActivity.this, NormalLogin_SingleSchool.class);
                }

            }

            startActivity(intent);

        } else if (loginStatus.equals("1")) {

            // Logged in: user_data holds a JSON array. More than one entry, for example 2, opens
            // UserSwitchActivity, and 0 or 1 entries open GridActivity. An empty or missing
            // preference fails to parse, and the catch only prints the trace, so no screen is
            // opened.
            try {
                Intent intent = null;
                JSONArray jsonArray = new JSONArray(prefs.getString("user_data", ""));
                if ((jsonArray.length()) > 1) {
                    finish();
                    intent = new Intent(SplashActivity.this, UserSwitchActivity.class);
                } else {
                    finish();
                    intent = new Intent(SplashActivity.this, GridActivity.class);
                }
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the stored login row off the main thread, then resumes the fade-in listener from
     * onPostExecute. Fields written in doInBackground are read in onPostExecute on the main
     * thread.
     */
    private class InitDbTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Creating the table on first run means the select below returns zero rows instead
                // of failing on a missing table.
                database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
                database.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "school_id varchar," +
                        "school_name varchar," +
                        "student_name varchar," +
                        "student_id varchar," +
                        "uemail varchar," +
                        "upwd varchar," +
                        "utype varchar," +
                        "class_type varchar," +
                        "class_id varchar," +
                        "mute varchar," +
                        "ulogin varchar," +
                        "gcm_id text)");

                // Only the first row feeds the login state and ids, while recordCount keeps the
                // total so sendStudentData knows whether any row exists.
                Cursor c = database.rawQuery("select ulogin,school_id,student_id from SchoolParent", null);
                if (c == null) {
                    Log.e("Cursor null", "Cursor null");
                } else {
                    if (c.getCount() == 0) {
                        loginStatus = "0";
                        recordCount = 0;


                    } else {
                        c.moveToFirst();
                        recordCount = c.getCount();
                        loginStatus = c.getString(0);
                        schoolId = c.getString(1);
                        studentId = c.getString(2);
                    }
                }


            } catch (Exception e) {
                // A database error here leaves loginStatus at "0", which routes to the login
                // screens.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Set before the listener is replayed below; otherwise its onAnimationEnd would store
            // itself again and never route.
            loginStateRead = true;
            NetworkChecker networkChecker = new NetworkChecker(SplashActivity.this);
            boolean connected = networkChecker.isConnected();

            // The student-data post goes out only when online and logged in. It runs alongside the
            // school-status check started by the fade-in listener, not before it.
            if (connected) {
                if (loginStatus.equals("1")) {

                    // onPostExecute already runs on the main thread, so this runnable executes at
                    // once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendStudentData();

                        }
                    });
                }

            } else {

                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            // If the fade-in finished first, its listener parked itself. Replaying onAnimationEnd
            // here continues the routing, and the null animation argument is never read.
            if (fadeInEndedFirst != null) fadeInEndedFirst.onAnimationEnd(null);
        }
    }

    /**
     * Posts school_id, student_id and the push token. On a "success" reply, it stores the class_id
     * returned in student_details in the local table.
     */
    private void sendStudentData() {


        // Students details
        JSONObject body = new JSONObject();

        try {
            body.put("school_id", schoolId);
            body.put("student_id", studentId);
            body.put("gcm_id", gcmId);

            String url = helper.getBaseUrl() + ApiEndpoints.Paths.studentDataPath;
            new JsonPostTask(this, body, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    Log.e("Sending_Data", body.toString());

                    try {

                        // An empty reply shows a retry toast. A reply that is not JSON, or lacks
                        // status or student_details, is caught and only logged.
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("response123", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                String status = jsonObject.getString("status");
                                if (status.equals("success")) {

                                    // The cursor is used only to log a dump of the table before
                                    // the write.
                                    Cursor cu = database.rawQuery("select id,school_id,school_name,student_name,student_id,utype,class_type,class_id,mute,ulogin,gcm_id from SchoolParent", null);
                                    Log.e("DataDb", DatabaseUtils.dumpCursorToString(cu));
                                    JSONObject studentDetails = jsonObject.getJSONObject("student_details");


                                    String class_id = studentDetails.getString("class_id");


                                    String student_id = studentDetails.getString("student_id");

                                    ContentValues cv = new ContentValues();
                                    cv.put("class_id", class_id);

                                    // update
                                    if (recordCount == 0) {
                                        database.insert("SchoolParent", null, cv);
                                        // Closed after its last use in this activity.
                                        database.close();
                                    } else {
                                        String whereclause = "student_id=?";
                                        database.update("SchoolParent", cv, whereclause, new String[]{student_id});
                                        database.close();
                                    }


                                } else {
                                    Toast.makeText(SplashActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(SplashActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the Firebase instance token asynchronously. The listener is bound to this activity,
     * so it is dropped if the activity stops first, and a failure leaves gcmId unchanged.
     */
    private void fetchFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcmToken = instanceIdResult.getToken();
                gcmId = fcmToken;

                // Persisting the token lets later launches skip this fetch, because onCreate calls
                // it only when the stored id is empty.
                helper.setGcmId(fcmToken);

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();


        // Started first so the database read overlaps the rest of setup and the animation.
        new InitDbTask().execute();

        // Until setup state is "1", the base URL and package name are reset to their defaults on
        // every launch. Because the state is written as "0", this block repeats until other code
        // stores "1".
        if (!helper.getSetupState().equals("1")) {
            helper.setSetupState("0");
            helper.setBaseUrl("https://portal.example/schoolapp-updated/");
            helper.setPackageName("com.pridevio.clara");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");


        String date = dateFormat.format(new Date());

        // Make sure the "date" preference has an entry for today
        try {
            // The preference is a JSON object keyed by dd/MM/yyyy dates, each starting at "0". An
            // empty preference becomes a one-key object, and an existing one gains today's key
            // while earlier keys are kept. A stored value that is not valid JSON is caught below
            // and left unchanged.
            if (helper.getValue("date").equals("")) {
                JSONObject o = new JSONObject();
                try {
                    o.put(date, "0");
                    helper.setValue("date", o.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject object = new JSONObject(helper.getValue("date"));

                if (!(object.has(date))) {

                    try {
                        object.put(date, "0");
                        helper.setValue("date", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // isEmpty needs helper to return a non-null string; only an empty token triggers a fetch.
        gcmId = helper.getGcmId();
        if (gcmId.isEmpty()) {
            fetchFcmToken();
        }

        // Runs on every launch. Registering an id that already exists keeps the importance and
        // sound it was first given.
        createDefaultChannel();
        createRingtoneChannel();


        setContentView(R.layout.activity_splash);

        final ImageView img = findViewById(R.id.imageView);


        // The listener is attached after startAnimation. This still works because the animation
        // only begins on the next frame, after onCreate returns.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        img.startAnimation(anim);
        img.setVisibility(View.VISIBLE);


        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The database read and the fade-in race each other. Whichever finishes last
                // performs the routing below, so the routing runs once, with a known login state.
                if (!loginStateRead) {
                    fadeInEndedFirst = this; // InitDbTask's onPostExecute goes on from here
                    return;
                }

                // Logged-in users are checked against the server before leaving; everyone else
                // goes straight to openNextScreen.
                if (loginStatus.equals("1")) {

                    NetworkChecker networkChecker = new NetworkChecker(SplashActivity.this);
                    boolean connected = networkChecker.isConnected();

                    if (connected) {
                        try {

                            JSONObject body = new JSONObject();
                            body.put("school_id", schoolId);

                            // prefs must be assigned here, because openNextScreen's logged-in
                            // branch reads user_data from it after the status check succeeds. The
                            // school id is also saved in the Users preferences.
                            prefs = getSharedPreferences("Users", MODE_PRIVATE);
                            prefs.edit().putString("school_id", schoolId).apply();

                            String url = helper.getBaseUrl() + "school-status.php";
                            checkSchoolStatus(body, url);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // Offline with a saved login: Retry starts a fresh SplashActivity and
                        // finishes this one, which repeats the whole startup, including the
                        // database read.
                        AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this).create();
                        dialog.setTitle("Info");
                        dialog.setMessage("Internet not available, Please check your internet connectivity and try again");
                        dialog.setIcon(android.R.drawable.ic_dialog_alert);
                        dialog.setButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(SplashActivity.this, SplashActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });

                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else {
                    openNextScreen();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Posts the school id to the status endpoint. A "success" status continues to openNextScreen.
     * Any other status shows a non-cancelable popup asking the user to call the school
     * administrator, and its button finishes the activity. An empty reply shows nothing and leaves
     * the splash on screen.
     */
    public void checkSchoolStatus(JSONObject body, String url) {

        new JsonPostTask(this, body, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {

                    try {
                        JSONObject object = new JSONObject(response);

                        if (object.getString("status").equals("success")) {

                            openNextScreen();
                        } else {

                            final Dialog dialog;
                            // Status "3" and every other non-success status build the same popup;
                            // only the order of finish and dismiss in the button handler differs.
                            if (object.getString("status").equals("3")) {
                                dialog = new Dialog(SplashActivity.this);

                                dialog.getWindow();
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // requestWindowFeature has to run before setContentView, because
                                // window features cannot be requested once content is added.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.setContentView(R.layout.ocnfrm_pop);

                                Button b4 = dialog.findViewById(R.id.ocp_button);

                                Button ignore = dialog.findViewById(R.id.ignore);
                                // The layout's second button is hidden, so the only way out is the
                                // button that finishes the activity.
                                ignore.setVisibility(View.GONE);
                                TextView tv = dialog.findViewById(R.id.ocp_tv1);
                                TextView tv2 = dialog.findViewById(R.id.ocp_tv2);
                                TextView tv3 = dialog.findViewById(R.id.ocp_tv3);
                                tv2.setText("Please Call School Administrator");
                                b4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                });


                            } else {

                                dialog = new Dialog(SplashActivity.this);

                                dialog.getWindow();
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.setContentView(R.layout.ocnfrm_pop);

                                Button b4 = dialog.findViewById(R.id.ocp_button);

                                Button ignore = dialog.findViewById(R.id.ignore);
                                ignore.setVisibility(View.GONE);
                                TextView tv = dialog.findViewById(R.id.ocp_tv1);
                                TextView tv2 = dialog.findViewById(R.id.ocp_tv2);
                                TextView tv3 = dialog.findViewById(R.id.ocp_tv3);
                                tv2.setText("Please Call School Administrator");
                                b4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });

                            }

                            dialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }


}
