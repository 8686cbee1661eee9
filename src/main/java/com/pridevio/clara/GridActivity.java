/*
 * Runs the student home screen. onCreate reads the current student's row from the local SQLite
 * table and builds a lookup from module id to title, icon and colour. It then asks the server for
 * the menu, the school details, the device registration and any pending fee transactions. Each
 * JsonPostTask reply comes back through a ResponseListener callback, which fills the module grid,
 * the rotating banner pager or a dialog. Most requests send the schoolId and studentId fields that
 * onCreate reads from the table, so they depend on that read having run first. A tile tap opens a
 * module screen, or shows the fee dues instead when the server marks that module restricted while
 * payment is due.
 */
package com.pridevio.clara;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pridevio.clara.AppointmentModuleNew.AppointmentActivity;
import com.pridevio.clara.CircularsModule.CircularsActivity;
import com.pridevio.clara.DayCareModule.DaycareViewActivity;
import com.pridevio.clara.DigitalContent.DigitalContentActivity;
import com.pridevio.clara.MobileLogin.NormalLogin_SingleSchool;
import com.pridevio.clara.NewAssignments.New_AssignmentsActivity;
import com.pridevio.clara.NotifTabsActivity;
import com.pridevio.clara.OnlineAssesments.SubjectsListActivity;
import com.pridevio.clara.OnlineClasses.OnlineActivity;
import com.pridevio.clara.OnlineExams.OnlineExamsActivity;
import com.pridevio.clara.Products.CategoriesPage;
import com.pridevio.clara.Resources.ResourcesActivity;
import com.pridevio.clara.SupportModule.PSupport_ViewOpenTickets;
import com.pridevio.clara.activities.HomeWorkTabsActivity;
import com.pridevio.clara.activities.ProgressnewActivity;
import com.pridevio.clara.calenderModule.Callendar_updated;
import com.pridevio.clara.hostelModule.StudentCheckinActivity;

import adapters.ImagePagerAdapter;
import adapters.UserAccountAdapter;
import app.dashboard.DueAdapter;
import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;
import api.ApiEndpoints;

import network.JsonPostTask;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import models.DueItem;
import models.ModuleInfo;
import models.StudentEnquiry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

/**
 * Students Menu Activity
 *
 */
public class GridActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate. The school label shows the app name string, and the student label first
     * shows the table's student_name, which the matching user_data entry may later replace.
     */
    TextView schoolNameView,studentNameView;

    /**
     * Full path of the SQLite file, built from databasePath plus databaseName. onCreate assigns
     * it, and the account switch, loadStudents and both logout methods reopen the database from
     * it.
     */
    String databaseFile;
    /**
     * The database is opened just before each use and closed right after, so no connection stays
     * open between callbacks.
     */
    SQLiteDatabase database;
    /**
     * Read once in onCreate for the first row of the table, then closed.
     */
    Cursor schoolCursor;

    ViewPager bannerPager;

    /**
     * Static, so all instances share it; onCreate and loadStudents recompute it before use, using
     * dataDir on API 17 and up and the parent of the files directory below that.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";

    /**
     * Horizontal list inside the account panel; profileImage's click listener fills it from
     * user_data.
     */
    TwoWayView userList;

    /**
     * Filled either by the server-driven adapter in loadMenu or by setupModuleGrid. onCreate calls
     * setExpanded(true) on it.
     */
    ExpandableHeightGridView moduleGrid;

    /**
     * Shared list. loadStudents appends the table rows to it, and the profile-image click clears
     * it and refills it from user_data. The account adapter reads it, and the item-click handler
     * checks it for the ADD entry.
     */
    ArrayList<StudentEnquiry> students = new ArrayList<StudentEnquiry>();

    //Adapters
    ImagePagerAdapter bannerAdapter;
    /**
     * Rebuilt each time the profile image is tapped.
     */
    UserAccountAdapter accountAdapter;

    /**
     * Rebuilt for every fee-due dialog, over the list passed to showFeeDueDialog.
     */
    DueAdapter feeAdapter;

    /**
     * schoolId, rowId and studentId stay empty if reading the table in onCreate throws, and later
     * requests then send the empty strings. rowId is the table's id column and forms the WHERE
     * clause of the account switch update.
     */
    String schoolId = "";
    String rowId = "";
    String studentId = "";
    /**
     * Set in loadMenu from the response's integer "hostel" field. The value "2" removes module 113
     * (HOSTEL) from the grid.
     */
    String hostelFlag = "";

    public static String academicYear;
    public static String studentLeaveStatus;
    public static String weeklyTestStatus;

    /**
     * Merchant transaction ids still waiting for a final status. onCreate parses them from the
     * "mer_txns" preference, and checkPendingTransactions removes each id the server reports as
     * success or removed, then writes the rest back.
     */
    ArrayList<String> pendingTxns = new ArrayList<>();

    /**
     * Drives banner auto-scrolling. fetchSchoolDetails creates it and onDestroy cancels it, so the
     * timer thread stops posting to the pager once the activity is gone.
     */
    Timer bannerTimer;

    /**
     * Index of the next banner page to show; the refresh runnable wraps it to 0 when it reaches
     * the adapter's count.
     */
    int bannerIndex = 0;

    /**
     * The "Users" preferences, assigned in onCreate. Transaction ids, login mode, launch time and
     * the user_data account list all live here.
     */
    SharedPreferences prefs;

    /**
     * Hidden at start, shown by a tap on the profile image, and hidden again by a tap on itself or
     * on overlayLayout.
     */
    LinearLayout accountPanel;

    RelativeLayout overlayLayout;

    /**
     * Reused for every fee-due fetch. It is cleared only when the response's feeDetails array has
     * a non-null first element, so an empty reply leaves the old items alone.
     */
    ArrayList<DueItem> feeItems = new ArrayList<>();

    ImageView profileImage;

    /**
     * Only grows: fetchSchoolDetails appends to it and then wraps it in a new ImagePagerAdapter.
     */
    ArrayList<String> bannerUrls;

    /**
     * Parallel to the tiles built by loadMenu: entry i says whether tile i is blocked ("yes") and
     * opens the fee dues instead of its screen.
     */
    ArrayList<String> restrictions = new ArrayList<>();

    /**
     * All "0", so setupModuleGrid's tiles show no count badge.
     */
    String[] moduleCounts;

    /**
     * First of four parallel arrays. Index k of moduleIds, moduleTitles, moduleIcons and
     * moduleColors describes one module, and each holds 28 entries. For example, k = 1 gives id
     * "23", title HOMEWORK, ic_homework and #c2185b, and k = 27 gives id "113", HOSTEL. onCreate
     * loops over moduleIds.length, so the other three must be at least as long.
     */
    String moduleIds[] = {"119", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "39", "50", "48", "54", "62", "00", "65", "40", "52", "92", "60","104","106",
    "109","113"};

    /**
     * Lookup from the server's module_id, as a string, to the local title, icon and colour, filled
     * in onCreate. Ids not in this map are dropped from the server menu.
     */
    HashMap<String,ModuleInfo> modules = new HashMap<>();

    /**
     * Titles double as the keys of the grid's click dispatch, so renaming one here also needs the
     * matching equals check in loadMenu changed. setupModuleGrid also relies on the order, because
     * it dispatches by position: position 1 is HOMEWORK and position 12 is PROGRESS REPORT.
     */
    String[] moduleTitles = new String[]{"SURVEY", "HOMEWORK", "NOTIFICATIONS", "SHOWCASE", "TIME TABLE", "EXAM TIMETABLE",
            "PROFILE","CALENDAR", "ATTENDANCE", "SETTINGS", "TRANSPORT","FEES","PROGRESS REPORT", "MENU","CIRCULARS","SUPPORT","ONLINE CLASSES", "DIGITAL CONTENT",
            "ONLINE ASSESMENTS", "ONLINE EXAMS", "SOCIAL MEDIA", "PRODUCTS", "CHAT SUPPORT", "APPOINTMENTS", "RESOURCES", "ASSIGNMENTS", "DAY CARE","HOSTEL"};

    /**
     * Drawable ids in the same order as moduleTitles.
     */
    Integer[] moduleIcons = new Integer[]{R.drawable.survey,R.drawable.ic_homework,R.drawable.notific,R.drawable.ic_showcase,R.drawable.ic_timetable,
            R.drawable.ic_exam_timetable,R.drawable.ic_suser, R.drawable.ic_icalendar,R.drawable.ic_attendance,R.drawable.ic_ssettings, R.drawable.ic_school_bus,R.drawable.rupee,
            R.drawable.ic_preport,R.drawable.menu,R.drawable.circular_icon,R.drawable.support_icon,R.drawable.parent_online,R.drawable.digital_content,R.drawable.history, R.drawable.online_exams,
            R.drawable.connect,R.drawable.products,R.drawable.chaticon, R.drawable.ic_appointment, R.drawable.resources, R.drawable.new_assignments, R.drawable.daycare_, R.drawable.hostel};

    /**
     * Colour strings in the same order as moduleTitles, parsed by Color.parseColor, so each must
     * keep the #RRGGBB form.
     */
    String[] moduleColors = new String[]{"#e91e63","#c2185b","#ff9800","#00bcd4","#cddc39","#e91e63","#e91e63",
            "#03a9f4","#39b885","#39b885","#4caf50","#4caf50","#673ab7","#3f51b5","#673ab7","#1894ED","#910691","#018E42","#ff9800","#ff9800",
            "#ff9800","#ff9800","#ff9800","#ff9800","#ff9800","#ff9800","#3374FF","#3374FF"};

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables set
        // through AppCompat resources load on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Reached only from position 10 (TRANSPORT) of setupModuleGrid. It posts the school and
     * student ids. Status "1" opens the Transport screen with vehicle_type, and for vehicle_type
     * "2" also with vehicleNumber and transport_account_id. Status "2" shows a bus-not-started
     * dialog, and any other status shows a retry toast.
     */
    private void checkTransportStatus(final String sId, final String stId) {
        try {
            final JSONObject userDetails = new JSONObject();
            userDetails.put("schoolId", sId);
            userDetails.put("studentId", stId);
            String url = helper.getBaseUrl() + ApiEndpoints.TRANSPORT_STATUS;
            Log.e("url", url);
            Log.e("sending", userDetails.toString());
            JsonPostTask task = new JsonPostTask(this, userDetails, url, new ResponseListener() {
                @Override
                public void onResponse(String responseData) {
                    // A null or empty reply gets the same retry toast as an unknown status,
                    // through the else branch below.
                    if (responseData != null && !TextUtils.isEmpty(responseData)) {
                        Log.e("response", responseData);
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            if (jsonObject.getString("status").equals("1")) {
                                Intent intent = new Intent(GridActivity.this, com.pridevio.clara.Transport.class);
                                intent.putExtra("vehicle_type",jsonObject.getString("vehicle_type"));

                                // Only vehicle type "2" carries the extra fields, so reading them
                                // for other types would throw JSONException.
                                if(jsonObject.getString("vehicle_type").equals("2")){
                                    intent.putExtra("vehicleNumber",jsonObject.getString("vehicleNumber"));
                                    intent.putExtra("transport_account_id",jsonObject.getString("transport_account_id"));
                                }
                                startActivity(intent);
                            } else if (jsonObject.getString("status").equals("2")) {
                                // Reuses the ocnfrm_pop confirm layout with its ignore button
                                // hidden, so the single OK button is the only way out other than
                                // the back key, since the dialog is cancelable.
                                final Dialog dialog = new Dialog(GridActivity.this);
                                Window window = dialog.getWindow();
                                dialog.setCancelable(true);
                                dialog.getWindow().setBackgroundDrawableResource(
                                        android.R.color.transparent);
                                // requestWindowFeature must come before setContentView, or the
                                // platform throws when content is already set.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.setContentView(R.layout.ocnfrm_pop);

                                Button button = dialog.findViewById(R.id.ocp_button);
                                Button cancelBtn = dialog.findViewById(R.id.ignore);

                                cancelBtn.setVisibility(View.GONE);
                                TextView tv1 = dialog.findViewById(R.id.ocp_tv1);
                                TextView tv2 = dialog.findViewById(R.id.ocp_tv2);
                                TextView tv3 = dialog.findViewById(R.id.ocp_tv3);
                                tv2.setText("Bus has not started yet. Please wait! We will notify you once it starts.");

                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the school id. On status "success" it opens chat_url in a browser when the URL is
     * non-empty and contains "http", and otherwise shows "Agents Not Available". Any other status
     * does nothing.
     */
    private void openChatSupport(String sId) {
        String url = helper.getBaseUrl() + ApiEndpoints.CHAT_SUPPORT;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id", sId);

            JsonPostTask task = new JsonPostTask(this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String contents) {
                    try {
                        JSONObject responseJson = new JSONObject(contents);
                        if (responseJson.getString("status").equals("success")) {
                            String chatUrl = responseJson.getString("chat_url");

                            if (!chatUrl.equals("") && chatUrl.contains("http")) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl)));
                            } else {
                                Toast.makeText(context, "Agents Not Available", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            task.execute();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate only when the package name equals the one checked there. When the
     * server's appDetails say Sk_android_app is "No" and give a package_name, a non-cancelable
     * dialog offers to install that app.
     */
    private void checkAppAllowed() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("school_id", schoolId);

            String url = helper.getBaseUrl() + ApiEndpoints.APP_DETAILS;

            JsonPostTask jsonPostTask = new JsonPostTask(this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String responseData) {
                    try {
                        JSONObject responseJson = new JSONObject(responseData);
                        if (responseJson.getString("status").equals("success")) {
                            JSONObject appObj = responseJson.getJSONObject("appDetails");

                            if (appObj.getString("Sk_android_app").equals("No")) {
                                final String packageName = appObj.getString("package_name");
                                if (!packageName.equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(GridActivity.this);
                                    builder.setTitle("You Are not Allowed to Use this App")
                                            .setMessage("Please Install the Relevant App from Playstore")
                                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the store listing for the given package and
                                                    // then starts forceLogout. That logout request runs
                                                    // while the store is in front, and on success it
                                                    // clears local data and finishes the task.
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                                    startActivity(intent);
                                                    forceLogout(schoolId, studentId);
                                                }
                                            }).setIcon(android.R.drawable.ic_dialog_info)
                                            .setCancelable(false).show();

                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            jsonPostTask.execute();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the student's fee rows, turns each into a DueItem and passes the whole list, with
     * dueFlag, to showFeeDueDialog. Every grid tap on a restricted module passes "2". The dialog's
     * cancel button records today's date only for "1".
     */
    final void loadFeeDues(final String dueFlag) {

        String url = helper.getBaseUrl() + ApiEndpoints.Student.FEE_DUES;
        JsonPostTask postTask;
        try {
            final JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("student_id", studentId);

            postTask = new JsonPostTask(GridActivity.this, object, url, new ResponseListener() {
                @Override
                public void onResponse(String responseData) {

                    try {
                        JSONObject responseJson = new JSONObject(responseData);
                        if (responseJson.getString("status").equals("success")) {
                            JSONArray feeDetailsArray = responseJson.getJSONArray("feeDetails");
                            // JSONArray.isNull(0) is also true when the array is empty, so an
                            // empty feeDetails array shows no dialog. The list reaching
                            // showFeeDueDialog therefore always has at least one item.
                            if (!feeDetailsArray.isNull(0)) {
                                feeItems.clear();
                                for (int i = 0; i < feeDetailsArray.length(); i++) {
                                    JSONObject feeDetail = feeDetailsArray.getJSONObject(i);
                                    DueItem dueItem = new DueItem();
                                    dueItem.setTitle(feeDetail.getString("fee_head") + " - " + feeDetail.getString("term_name"));
                                    // term_date is read as year-month-day and rewritten as
                                    // day/month/year after applyPattern changes the same
                                    // formatter. If parsing fails, the item keeps no due date but
                                    // is still added.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date dt = sdf.parse(feeDetail.getString("term_date"));

                                        sdf.applyPattern("dd/MM/yyyy");

                                        String dtstr = sdf.format(dt);

                                        dueItem.setDueDate("Due Date : " + dtstr);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // getInt truncates a fractional balance, so 1500.75 becomes
                                    // "1500".
                                    dueItem.setBalance(String.valueOf(feeDetail.getInt("balance")));

                                    // last_date is a signed day count. 7 gives "7" with
                                    // "positive", -5 gives "5" with "negative" once the minus is
                                    // stripped from the string form, and 0 gives "0" with
                                    // "positive". The adapter presumably colours or words the days
                                    // by that status.
                                    int lastDate = feeDetail.getInt("last_date");

                                    if (lastDate > 0) {
                                        dueItem.setDays(feeDetail.getString("last_date"));
                                        dueItem.setDaysStatus("positive");
                                    } else if (lastDate < 0) {
                                        dueItem.setDays(feeDetail.getString("last_date").replace("-", ""));
                                        dueItem.setDaysStatus("negative");
                                    } else {
                                        dueItem.setDays(feeDetail.getString("last_date"));
                                        dueItem.setDaysStatus("positive");
                                    }

                                    feeItems.add(dueItem);
                                }

                                // Shown once, after every row has been added, with the shared
                                // feeItems list.
                                showFeeDueDialog(feeItems, dueFlag);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            postTask.execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onCreate. It sends the ids, the stored push id, the device name (manufacturer
     * and model joined by a space) and the versionCode as a string. StudentDataListener, built
     * with this activity and the ids, handles the reply.
     */
    private void registerDevice(final String schoolId, final String studentId) {
        try {
            JSONObject userDetails = new JSONObject();
            userDetails.put("school_id", schoolId);
            userDetails.put("student_id", studentId);
            userDetails.put("gcm_id", helper.getGcmId());


            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;

            // Stays 0 when the package lookup fails, so the server then receives "0" as the app
            // version.
            int currentVersionCode = 0;
            try {
                currentVersionCode = getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }



            String appVersion = String.valueOf(currentVersionCode);

            userDetails.put("device_name", manufacturer + " " + model);
            userDetails.put("app_version", appVersion);

            Log.e("det", userDetails.toString());

            String url = helper.getBaseUrl() + ApiEndpoints.Paths.studentDataPath;
            JsonPostTask task = new JsonPostTask(this, userDetails, url, new StudentDataListener(this,studentId,schoolId));
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same payload to the same endpoint as registerDevice, but only checks that the
     * reply parses. updateGcmId calls it after a successful token change, so gcm_id here is by
     * then the new id.
     */
    private void fetchStudentData(final String schoolId, final String studentId) {
        try {
            JSONObject userDetails = new JSONObject();
            userDetails.put("school_id", schoolId);
            userDetails.put("student_id", studentId);
            userDetails.put("gcm_id", helper.getGcmId());


            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int currentVersionCode = 0;
            try {
                currentVersionCode = getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            String appVersion = String.valueOf(currentVersionCode);

            userDetails.put("device_name", manufacturer + " " + model);
            userDetails.put("app_version", appVersion);

            Log.e("det", userDetails.toString());

            String url = helper.getBaseUrl() + ApiEndpoints.Paths.studentDataPath;
            JsonPostTask task = new JsonPostTask(this, userDetails, url, new ResponseListener() {
                @Override
                public void onResponse(String responseData) {
                    if (responseData != null && !TextUtils.isEmpty(responseData)) {
                        Log.e("StudentData", responseData);
                        try {
                            // The parsed object is discarded; a malformed reply only prints a
                            // trace, and an empty one shows a toast.
                            new JSONObject(responseData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the request that onCreate builds from the stored transaction ids. For each returned
     * transaction, "success" shows a receipt dialog, fills it from the invoice details and drops
     * the id from the pending list. "removed" only drops the id. Any other status leaves the id
     * stored, so it is checked again on the next launch.
     */
    private void checkPendingTransactions(JSONObject jsonObject) {
        String url = helper.getBaseUrl() + "getTransactions.php";
        JsonPostTask postTask = new JsonPostTask(this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String contents) {
                Log.e("getTransactionDetails", contents);
                try {
                    JSONObject responseJson = new JSONObject(contents);
                    if (responseJson.getString("status").equals("1")) {
                        if (responseJson.has("transactions")) {
                            JSONArray transactionsArr = responseJson.getJSONArray("transactions");

                            for (int i = 0; i < transactionsArr.length(); i++) {
                                if (transactionsArr.getJSONObject(i).getString("payment_status").equals("success")) {
                                    final Dialog dialog = new Dialog(GridActivity.this);
                                    dialog.getWindow();
                                    // The receipt cannot be dismissed by back or outside taps;
                                    // only tvClose closes it.
                                    dialog.setCancelable(false);
                                    dialog.getWindow().setBackgroundDrawableResource(
                                            android.R.color.transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setGravity(Gravity.CENTER);
                                    dialog.setContentView(R.layout.feerecepit_homepage);
                                    final TextView tvTransId = dialog.findViewById(R.id.tvTransId);
                                    TextView tvTime = dialog.findViewById(R.id.time);
                                    TextView tvAmount = dialog.findViewById(R.id.TvAmount);
                                    TextView tvClose = dialog.findViewById(R.id.tvClose);
                                    TextView tvDate = dialog.findViewById(R.id.date);
                                    Button btnDownload = dialog.findViewById(R.id.btnDownload);

                                    tvClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    // getString returns the text "null" for a JSON null, which is
                                    // why that literal is compared along with the empty string.
                                    String invoiceId = transactionsArr.getJSONObject(i).getString("invoice_id");

                                    if (!invoiceId.equals("null") && !invoiceId.equals("")) {
                                        JSONObject requestObject = new JSONObject();
                                        try {
                                            requestObject.put("school_id", schoolId);
                                            requestObject.put("invoice_id", invoiceId);
                                            NetworkChecker checker = new NetworkChecker(GridActivity.this);
                                            // The invoice request is asynchronous, so the dialog
                                            // shown further down appears first and its fields fill
                                            // in when this reply arrives.
                                            if (checker.isConnected()) {
                                                String invoiceUrl = helper.getBaseUrl() + ApiEndpoints.INVOICE_DETAILS;

                                                JsonPostTask task = new JsonPostTask(GridActivity.this, requestObject, invoiceUrl, new ResponseListener() {
                                                    @Override
                                                    public void onResponse(String responseData) {
                                                        try {
                                                            JSONObject responseJson = new JSONObject(responseData);
                                                            if (responseJson.getString("status").equals("1")) {

                                                                final String paymentDate = responseJson.getJSONObject("invoice").getString("payment_date");
                                                                final String totalAmount = responseJson.getJSONObject("invoice").getString("total_amount");
                                                                final String downloadUrl = responseJson.getString("download_pdf_url");

                                                                final String paymentMode = responseJson.getJSONObject("invoice").getString("payment_mode");

                                                                final String pId = responseJson.getJSONObject("invoice").getString("transaction_id");

                                                                // The transaction id is shown only for online
                                                                // payments, with both spellings of the mode checked,
                                                                // and only when the id is neither "null" nor empty.
                                                                if (paymentMode.equals("ONLINE") || paymentMode.equals("Online")) {
                                                                    if (!pId.equals("null") && !pId.equals("")) {
                                                                        tvTransId.setText(pId);
                                                                    }
                                                                }

                                                                // payment_date changes from year-month-day to
                                                                // day/month/year; a parse failure leaves the date
                                                                // view unchanged.
                                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                                                try {
                                                                    Date dt = sdf.parse(paymentDate);

                                                                    sdf.applyPattern("dd/MM/yyyy");

                                                                    String dtstr = sdf.format(dt);

                                                                    tvDate.setText(dtstr);


                                                                } catch (ParseException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                // created_time is read as 24-hour time and shown in
                                                                // 12-hour form with a marker, so 14:05:00 becomes
                                                                // 02:05 PM (the marker text follows the default
                                                                // locale).
                                                                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

                                                                try {
                                                                    Date dt = timeFormat.parse(responseJson.getJSONObject("invoice").getString("created_time"));

                                                                    timeFormat.applyPattern("hh:mm a");

                                                                    String dtstr = timeFormat.format(dt);

                                                                    tvTime.setText(dtstr);

                                                                } catch (ParseException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                tvAmount.setText("₹" + totalAmount);

                                                                // The download button works only after the invoice
                                                                // reply arrives, because its listener is attached
                                                                // here.
                                                                btnDownload.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {

                                                                        final ProgressDialog progress = new ProgressDialog(GridActivity.this);
                                                                        progress.setMessage("Loading..");
                                                                        progress.setCancelable(false);
                                                                        progress.show();

                                                                        Date now = new Date();
                                                                        String fileName = new SimpleDateFormat("yyMMddhhmmssMs").format(now);

                                                                        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                                                                                .setDatabaseEnabled(true)
                                                                                .build();

                                                                        // Initialised before every download with the
                                                                        // database-backed config, so each tap sets up
                                                                        // PRDownloader again.
                                                                        PRDownloader.initialize(GridActivity.this, config);

                                                                        // Saves to <external cache>/<app
                                                                        // name>/Invoices/<transaction id>.pdf.
                                                                        // onDownloadComplete rebuilds the same path to open
                                                                        // the file, so the two expressions must stay in
                                                                        // step.
                                                                        PRDownloader.download(downloadUrl, getApplicationContext().getExternalCacheDir() + "/" + getString(R.string.app_name) + "/Invoices", pId + ".pdf")
                                                                                .build()
                                                                                .setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
                                                                                    @Override
                                                                                    public void onStartOrResume() {

                                                                                    }
                                                                                })
                                                                                .setOnPauseListener(new com.downloader.OnPauseListener() {
                                                                                    @Override
                                                                                    public void onPause() {

                                                                                    }
                                                                                })
                                                                                .setOnCancelListener(new com.downloader.OnCancelListener() {
                                                                                    @Override
                                                                                    public void onCancel() {
                                                                                    }
                                                                                })
                                                                                .setOnProgressListener(new com.downloader.OnProgressListener() {
                                                                                    @Override
                                                                                    public void onProgress(Progress downloadProgress) {
                                                                                    }
                                                                                })
                                                                                .start(new com.downloader.OnDownloadListener() {
                                                                                    @Override
                                                                                    public void onDownloadComplete() {
                                                                                        final File f = new File(getApplicationContext().getExternalCacheDir() + "/" + getString(R.string.app_name) + "/Invoices", pId + ".pdf");
                                                                                        progress.dismiss();
                                                                                        // The progress dialog is dismissed before the viewer
                                                                                        // opens, on both success and error.
                                                                                        openFile(f);
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(com.downloader.Error error) {
                                                                                        Log.e("error", error.toString());
                                                                                        progress.dismiss();
                                                                                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                                                                                    }
                                                                                });

                                                                    }
                                                                });

                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                                task.execute();
                                            } else {
                                                // With no network, the only button restarts
                                                // SplashActivity and finishes this activity; the
                                                // dialog cannot be cancelled.
                                                AlertDialog alertDialog = new AlertDialog.Builder(GridActivity.this).create();
                                                alertDialog.setTitle("Info");
                                                alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
                                                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

                                                alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(GridActivity.this, SplashActivity.class);
                                                        startActivity(intent);
                                                        finish();  //Kill the Activity
                                                    }
                                                });

                                                alertDialog.setCancelable(false);
                                                alertDialog.show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // The prefs value is rewritten after every removal. An empty
                                    // list stores "", which makes onCreate skip the check next
                                    // time; otherwise the ids are comma-joined, so removing "B"
                                    // from A, B, C stores "A,C".
                                    String mrTxn = transactionsArr.getJSONObject(i).getString("mer_txn");
                                    pendingTxns.remove(mrTxn);

                                    SharedPreferences.Editor editor;
                                    if (pendingTxns.size() == 0) {
                                        editor = GridActivity.this.prefs.edit().putString("mer_txns", "");
                                    } else {
                                        editor = GridActivity.this.prefs.edit().putString("mer_txns", TextUtils.join(",", pendingTxns));
                                    }
                                    editor.apply();

                                    // Shown after the pending-list update, whether or not an
                                    // invoice request was sent.
                                    dialog.show();
                                } else if (transactionsArr.getJSONObject(i).getString("payment_status").equals("removed")) {
                                    // A removed transaction only leaves the pending list and shows
                                    // nothing, with the same store rule as the success branch.
                                    String mrTxn = transactionsArr.getJSONObject(i).getString("mer_txn");
                                    pendingTxns.remove(mrTxn);

                                    SharedPreferences.Editor editor;
                                    if (pendingTxns.size() == 0) {
                                        editor = GridActivity.this.prefs.edit().putString("mer_txns", "");
                                    } else {
                                        editor = GridActivity.this.prefs.edit().putString("mer_txns", TextUtils.join(",", pendingTxns));
                                    }
                                    editor.apply();

                                }
                            }
                        }
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }
        });
        postTask.execute();
    }

    /**
     * Builds a viewable URI for a downloaded file and hands it to any app that can show it.
     */
    private void openFile(File url) {
        try {
            Uri uri;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(GridActivity.this, getPackageName() + ".GenericFileProvider",
                        url);
            }


            Log.e("URL", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Pick the MIME type from the file extension so Android knows
            // which application can open the file
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // Unknown extension: Android shows every application that may open it
                intent.setDataAndType(uri, "*/*");
            }

            // Starts the viewer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app accepts the chosen type.
            Toast.makeText(GridActivity.this, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for read and write storage access on every launch, with request code 11; the system
     * shows nothing if the access is already granted.
     */
    private void requestStoragePermissions() {
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        ActivityCompat.requestPermissions(GridActivity.this, PERMISSIONS, 11);
    }

    /**
     * Shows the due items in a non-cancelable dialog with a cancel and a pay button. The list must
     * not be empty, since the delayed scroll targets index size - 1.
     */
    private void showFeeDueDialog(final ArrayList<DueItem> dueItems, final String dueFlag) {
        final Dialog dialog = new Dialog(GridActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // Must come before setContentView, as in the other dialogs.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_feedue);
        Log.e("size", String.valueOf(dueItems.size()));

        final RecyclerView recyclerView = dialog.findViewById(R.id.rvFeeDue);
        final ScrollView scrollView = dialog.findViewById(R.id.scrollv);

        recyclerView.setLayoutManager(new LinearLayoutManager(GridActivity.this, LinearLayoutManager.VERTICAL, false));
        feeAdapter = new DueAdapter(GridActivity.this, dueItems);
        recyclerView.setAdapter(feeAdapter);
        recyclerView.setHasFixedSize(false);

        // Waits a second so the RecyclerView has laid out its rows, then scrolls to the last due
        // item and the ScrollView to its bottom.
        scrollView.postDelayed(new Runnable() {

            public void run() {
                recyclerView.smoothScrollToPosition(dueItems.size() - 1);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 1000L);


        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only for dueFlag "1" does cancelling store today's date, in day/month/year form,
                // as a key with value "1" in the JSON object kept under "date". If that stored
                // value is not valid JSON, nothing is recorded.
                if (dueFlag.equals("1")) {
                    Date d = new java.util.Date();
                    SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
                    String formattedDate = sdf.format(d);
                    try {
                        JSONObject currentObj = new JSONObject(helper.getValue("date"));
                        currentObj.put(formattedDate, "1");
                        helper.setValue("date", currentObj.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                dialog.dismiss();

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pay always records today's date the same way and then opens the fees screen.
                Date d = new java.util.Date();
                SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = sdf.format(d);


                try {
                    JSONObject currentObj = new JSONObject(helper.getValue("date"));
                    currentObj.put(formattedDate, "1");
                    helper.setValue("date", currentObj.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), Fees_Act.class));
            }
        });

        // Non-cancelable, so the user must choose one of the two buttons.
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Posts the ids and last launch time and builds the module grid from the reply. The tiles come
     * from the server's modules list filtered through the local modules map. An empty menu or a
     * fully filtered one falls back to setupModuleGrid.
     */
    private void loadMenu(JSONObject requestDetails, String url) {
        Log.e("SendingData", requestDetails.toString());
        JsonPostTask postTask = new JsonPostTask(this, requestDetails, url, new ResponseListener() {
            @Override
            public void onResponse(String contents) {
                if (contents != null && !contents.equals("")) {

                    Log.e("getMenuData", contents);
                    Date d = new java.util.Date();
                    SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = sdf.format(d);

                    // Stores the current time as launchTime before parsing, so even a failed parse
                    // advances the value that onCreate sends as last_launch_time next time. The
                    // second apply wins, leaving the timestamp.
                    GridActivity.this.prefs.edit().putString("launchTime", "").apply();
                    GridActivity.this.prefs.edit().putString("launchTime", formattedDate).apply();

                    try {
                        JSONObject menuObj = new JSONObject(contents);
                        // status, payment_status, hostel and survey_status are all read with
                        // getters that throw when the key is missing. A missing key lands in the
                        // catch at the end and the grid is never set.
                        final String status = menuObj.getString("status");


                        String paymentStatus = menuObj.getString("payment_status");

                        hostelFlag = String.valueOf(menuObj.getInt("hostel"));


                        // A survey_status of 1 prompts with a non-cancelable dialog whose VIEW
                        // button opens the survey, before the status check and whether or not the
                        // menu succeeds.
                        if (menuObj.getInt("survey_status") == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(GridActivity.this);
                            builder.setMessage("You have a Survey Pending.")
                                    .setCancelable(false)
                                    .setPositiveButton("VIEW", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            startActivity(new Intent(getApplicationContext(), SurveyActivity.class));
                                        }
                                    })
                                    .setNegativeButton("SKIP SURVEY", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }


                        if (status.equals("success")) {
                            JSONArray modulesArray = menuObj.getJSONArray("modules");

                            // An empty module array shows the fixed local grid instead.
                            if (modulesArray.length() != 0) {

                                ArrayList<String> titles = new ArrayList<>();

                                ArrayList<String> colors = new ArrayList<>();

                                ArrayList<String> ids = new ArrayList<>();

                                ArrayList<Integer> icons = new ArrayList<>();

                                ArrayList<String> counts = new ArrayList<>();

                                titles.clear();
                                colors.clear();
                                counts.clear();
                                ids.clear();
                                icons.clear();

                                restrictions.clear();

                                // The five lists and restrictions grow together, one entry per
                                // kept module, so index i in all of them describes tile i. Ids
                                // missing from the modules map are skipped.
                                for (int i = 0; i < modulesArray.length(); i++) {
                                    JSONObject moduleObj = modulesArray.getJSONObject(i);

                                    // When hostel is "2", module 113 (HOSTEL) is dropped as well;
                                    // otherwise only the map check applies.
                                    if (hostelFlag.equals("2")) {
                                        if (moduleObj.getInt("module_id") != 113 && modules.containsKey(moduleObj.getInt("module_id") + "")) {
                                            // A module marked "yes" stays restricted only while
                                            // payment_status is "due"; otherwise it becomes "no".
                                            // Any other marking is copied as given. So "yes" with
                                            // a paid status opens the module normally.
                                            if (moduleObj.getString("restriction").equals("yes")) {
                                                if (paymentStatus.equals("due")) {
                                                    restrictions.add(moduleObj.getString("restriction"));
                                                } else {
                                                    restrictions.add("no");
                                                }
                                            } else {
                                                restrictions.add(moduleObj.getString("restriction"));
                                            }

                                            titles.add(modules.get(moduleObj.getInt("module_id") + "").getTitle());


                                            colors.add(modules.get(moduleObj.getInt("module_id") + "").getColor());

                                            ids.add(moduleObj.getInt("module_id") + "");

                                            counts.add(String.valueOf(moduleObj.getInt("count")));

                                            icons.add(modules.get(moduleObj.getInt("module_id") + "").getIcon());
                                        }
                                    } else {
                                        if (modules.containsKey(moduleObj.getInt("module_id") + "")) {
                                            if (moduleObj.getString("restriction").equals("yes")) {
                                                if (paymentStatus.equals("due")) {
                                                    restrictions.add(moduleObj.getString("restriction"));
                                                } else {
                                                    restrictions.add("no");
                                                }
                                            } else {
                                                restrictions.add(moduleObj.getString("restriction"));
                                            }

                                            titles.add(modules.get(moduleObj.getInt("module_id") + "").getTitle());

                                            colors.add(modules.get(moduleObj.getInt("module_id") + "").getColor());

                                            ids.add(moduleObj.getInt("module_id") + "");

                                            counts.add(String.valueOf(moduleObj.getInt("count")));

                                            icons.add(modules.get(moduleObj.getInt("module_id") + "").getIcon());
                                        }
                                    }


                                }

                                // Converted to final arrays so the click listener below can
                                // capture them.
                                final String[] titlesArr = titles.toArray(new String[titles.size()]);
                                final String[] colorsArr = colors.toArray(new String[colors.size()]);
                                final String[] countsArr = counts.toArray(new String[counts.size()]);
                                final String[] idsArr = ids.toArray(new String[ids.size()]);
                                final Integer[] iconsArr = icons.toArray(new Integer[icons.size()]);

                                // If every server module was filtered out, the fixed grid is used
                                // instead.
                                if (titlesArr.length != 0) {
                                    ModuleGridAdapter adapter = new ModuleGridAdapter(GridActivity.this, titlesArr, R.layout.gridview_layout, iconsArr, colorsArr, countsArr);
                                    moduleGrid.setAdapter(adapter);

                                    moduleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                                            // Each branch compares the tapped tile's local title,
                                            // looked up through its id. Every title in
                                            // moduleTitles has exactly one branch, so one screen
                                            // opens per tap, or the fee dues load through
                                            // loadFeeDues("2") when that tile's restriction is
                                            // "yes".
                                            if (modules.get(idsArr[position]).getTitle().equals("SURVEY")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    startActivity(new Intent(GridActivity.this, com.pridevio.clara.SurveyActivity.class));
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("HOMEWORK")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    startActivity(new Intent(GridActivity.this, HomeWorkTabsActivity.class));
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("NOTIFICATIONS")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent= new Intent(GridActivity.this,com.pridevio.clara.NotifTabsActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("SHOWCASE")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this,
                                                            com.pridevio.clara.ShowCase_updated.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("TIME TABLE")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, TimetableUpdatedActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("EXAM TIMETABLE")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, Examtimetable.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("SUPPORT")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this,
                                                            PSupport_ViewOpenTickets.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("ONLINE ASSESMENTS")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    startActivity(new Intent(GridActivity.this, SubjectsListActivity.class));
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("PROFILE")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, Myprofile.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("CALENDAR")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, Callendar_updated.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("ATTENDANCE")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, Attendance.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("SETTINGS")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, Parent_Settings.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            // This menu opens TransportDetails after a network
                                            // check, while the fallback grid's TRANSPORT tile
                                            // calls checkTransportStatus instead.
                                            if (modules.get(idsArr[position]).getTitle().equals("TRANSPORT")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    NetworkChecker checker = new NetworkChecker(GridActivity.this);
                                                    if (!checker.isConnected()) {
                                                        Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Intent intent=new Intent(GridActivity.this, TransportDetails.class);
                                                        startActivity(intent);

                                                    }

                                                } else {
                                                    loadFeeDues("2");
                                                }

                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("FEES")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, Fees_Act.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }

                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("HOSTEL")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, StudentCheckinActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }

                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("DAY CARE")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, DaycareViewActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }

                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("PROGRESS REPORT")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, ProgressnewActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }

                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("RESOURCES")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, ResourcesActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }

                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("ASSIGNMENTS")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, New_AssignmentsActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }

                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("SOCIAL MEDIA")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this, SocialMediaActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }

                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("APPOINTMENTS")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    startActivity(new Intent(GridActivity.this, AppointmentActivity.class));
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            // Chat support opens no screen of its own; it asks the
                                            // server for a chat link.
                                            if (modules.get(idsArr[position]).getTitle().equals("CHAT SUPPORT")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    openChatSupport(schoolId);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("PRODUCTS")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    startActivity(new Intent(GridActivity.this, CategoriesPage.class));
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("MENU")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this,Menu.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("CIRCULARS")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    Intent intent=new Intent(GridActivity.this,CircularsActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("ONLINE CLASSES")){
                                                if (!restrictions.get(position).equals("yes")) {
                                                    startActivity(new Intent(getApplicationContext(), OnlineActivity.class));
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("DIGITAL CONTENT")){
                                                if (!restrictions.get(position).equals("yes")) {
                                                    startActivity(new Intent(getApplicationContext(), DigitalContentActivity.class));
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                            if (modules.get(idsArr[position]).getTitle().equals("ONLINE EXAMS")){
                                                if (!restrictions.get(position).equals("yes")) {
                                                    startActivity(new Intent(getApplicationContext(), OnlineExamsActivity.class));
                                                } else {
                                                    loadFeeDues("2");
                                                }
                                            }

                                        }
                                    });

                                } else {
                                    setupModuleGrid();
                                }

                            } else {
                                setupModuleGrid();
                            }

                        } else {
                            // A status other than success is shown to the user as sent.
                            Toast.makeText(GridActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    // A null or empty reply only shows a retry toast; the grid stays as it was.
                    Toast.makeText(GridActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }

            }
        });

        postTask.execute();
    }

    /**
     * Opens the system notification settings for this app with request code 323. API 26 and up
     * takes the package through EXTRA_APP_PACKAGE, API 21 to 25 take "app_package" and "app_uid",
     * and lower levels get no extras.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        startActivityForResult(intent, 323);
    }

    /**
     * On API 23 and up, and only when overlay drawing is not yet allowed, opens the overlay
     * settings for this package with request code 123; onActivityResult then checks the permission
     * again.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(GridActivity.this)) {

                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 123);

            }
        }
    }

    /**
     * Forces the given font scale on this context's resources, overriding the system font size.
     * onCreate passes 1.0, so text uses scaledDensity equal to density: a 2.0 density gives 2.0.
     */
    public void applyFontScale(Configuration configuration, float fontScale) {
        configuration.fontScale = fontScale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Overlay drawing needs no runtime grant below API 23, so true is returned there.
     */
    public boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (!Settings.canDrawOverlays(GridActivity.this)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads school name, school id, student id and student name from every table row, appending
     * each to the students field and to a new list that is returned. The field is not cleared
     * first, so repeated calls add duplicates to it.
     */
    public List<StudentEnquiry> loadStudents() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databasePath = getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
        }

        databaseFile = databasePath
                + databaseName;

        database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        Cursor cursor = database.rawQuery("SELECT * FROM SchoolParent", null);

        List<StudentEnquiry> allStudents = new ArrayList<StudentEnquiry>();


        // Rows hold stored credentials, so only the row count is logged
        Log.e("getting", String.valueOf(cursor.getCount()));

        cursor.moveToFirst();
        // The do/while reads the first row before checking for more, so it assumes at least one
        // row.
        do {
            StudentEnquiry enquiry = new StudentEnquiry();

            enquiry.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
            enquiry.setSchoolId(cursor.getString(cursor.getColumnIndex("school_id")));

            enquiry.setStudentId(cursor.getString(cursor.getColumnIndex("student_id")));
            enquiry.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));

            students.add(enquiry);
            allStudents.add(enquiry);
        } while (cursor.moveToNext());

        cursor.close();
        database.close();
        Log.e("student_datas", students.size() + "");
        return allStudents;
    }

    /**
     * Posts the school id and, on success, may prompt for an app update and then sets up the
     * banner pager and its auto-scroll timer. Called from the end of onCreate whether or not the
     * device is online.
     */
    public void fetchSchoolDetails() {
        try {
            final JSONObject userDetails = new JSONObject();
            userDetails.put("school_id", schoolId);
            String url = helper.getBaseUrl() + ApiEndpoints.SCHOOL_DETAILS;
            Log.e("url", url);
            Log.e("sending", userDetails.toString());
            JsonPostTask task = new JsonPostTask(this, userDetails, url, new ResponseListener() {
                @Override
                public void onResponse(String responseData) {
                    try {
                        if (responseData != null && !TextUtils.isEmpty(responseData)) {
                            Log.e("school_details", responseData);
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);

                                // The success flag is read as an integer under the key named by
                                // the resp string resource and compared to 1.
                                if (String.valueOf(jsonObject.getInt(getString(R.string.resp))).equals("1")) {
                                    JSONObject schoolObj = jsonObject.getJSONObject("schoolDetails");

                                    // Update prompts are skipped when the package name equals the
                                    // one checked here.
                                    if (!getPackageName().equals("com.pridevio.parent")) {
                                        if (jsonObject.getJSONObject("schoolDetails").has("app_update_status")) {
                                            String state = jsonObject.getJSONObject("schoolDetails").getString("app_update_status");
                                            String forceState = jsonObject.getJSONObject("schoolDetails").getString("app_force_update_status");


                                            // app_update_status "Yes" with app_force_update_status
                                            // "Yes" shows a prompt with only a Download button.
                                            // With "No", the ignore button stays and dismisses it.
                                            // Neither dialog can be cancelled by back or outside
                                            // taps.
                                            if (state.equals("Yes")) {
                                                if (forceState.equals("Yes")) {

                                                    if (jsonObject.getJSONObject("schoolDetails").has("app_version")) {
                                                        int currentVersionCode = GridActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                                        // Compares the versionCode and app_version as
                                                        // strings, so any difference prompts: installed 42
                                                        // with server "42" shows nothing, while "43" or "41"
                                                        // shows the dialog.
                                                        if (!(currentVersionCode + "").equals(jsonObject.getJSONObject("schoolDetails").getString("app_version"))) {
                                                            final Dialog dialog = new Dialog(GridActivity.this);
                                                            Window window = dialog.getWindow();
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawableResource(
                                                                    android.R.color.transparent);
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.getWindow().setGravity(Gravity.CENTER);
                                                            dialog.setContentView(
                                                                    R.layout.ocnfrm_pop);

                                                            Button button = dialog.findViewById(R.id.ocp_button);
                                                            Button cancelBtn = dialog.findViewById(R.id.ignore);

                                                            cancelBtn.setVisibility(View.GONE);

                                                            button.setText("Download");
                                                            TextView tv1 = dialog.findViewById(R.id.ocp_tv1);
                                                            TextView tv2 = dialog.findViewById(R.id.ocp_tv2);
                                                            TextView tv3 = dialog.findViewById(R.id.ocp_tv3);
                                                            tv2.setText("You have an app Update please download the latest version from Playstore");

                                                            button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    final String appPackageName = GridActivity.this.getPackageName(); // getPackageName() from Context or Activity object
                                                                    try {
                                                                        // Tries the store app's market link first and falls
                                                                        // back to the web listing when no app handles it.
                                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                                    }

                                                                }
                                                            });

                                                            dialog.show();
                                                        }
                                                    }

                                                } else if (forceState.equals("No")) {

                                                    if (jsonObject.getJSONObject("schoolDetails").has("app_version")) {
                                                        int currentVersionCode = GridActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                                        if (!(currentVersionCode + "").equals(jsonObject.getJSONObject("schoolDetails").getString("app_version"))) {

                                                            final Dialog dialog = new Dialog(GridActivity.this);
                                                            Window window = dialog.getWindow();
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawableResource(
                                                                    android.R.color.transparent);
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.getWindow().setGravity(Gravity.CENTER);
                                                            dialog.setContentView(
                                                                    R.layout.ocnfrm_pop);

                                                            Button button = dialog.findViewById(R.id.ocp_button);
                                                            Button cancelBtn = dialog.findViewById(R.id.ignore);

                                                            button.setText("Download");
                                                            TextView tv1 = dialog.findViewById(R.id.ocp_tv1);
                                                            TextView tv2 = dialog.findViewById(R.id.ocp_tv2);
                                                            TextView tv3 = dialog.findViewById(R.id.ocp_tv3);
                                                            tv2.setText("You have an app Update please download the latest version from Playstore");

                                                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    dialog.dismiss();
                                                                }
                                                            });

                                                            button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    final String appPackageName = GridActivity.this.getPackageName(); // getPackageName() from Context or Activity object
                                                                    try {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                                    }

                                                                }
                                                            });

                                                            dialog.show();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }


                                    JSONArray imgArr = null;

                                    // With banner_images set, each comma-separated name gets the
                                    // response's image_url prefixed, so base/ with "a.jpg,b.jpg"
                                    // gives base/a.jpg and base/b.jpg. Otherwise the images array
                                    // values are used as they are.
                                    if (!schoolObj.isNull("banner_images")) {

                                        for (int i = 0; i < schoolObj.getString("banner_images").split(",").length; i++) {
                                            bannerUrls.add(jsonObject.getString("image_url") + schoolObj.getString("banner_images").split(",")[i]);
                                        }

                                    } else {
                                        imgArr = jsonObject.getJSONArray("images");
                                        // An empty images array adds one fixed entry, so the pager
                                        // still has a single page.
                                        if (imgArr.length() == 0) {

                                            //Fetch Default
                                            bannerUrls.add("asdfgg");
                                        } else {
                                            try {
                                                for (int i = 0; i < imgArr.length(); i++) {
                                                    bannerUrls.add(imgArr.get(i).toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }


                                    bannerAdapter = new ImagePagerAdapter(GridActivity.this, bannerUrls);
                                    bannerPager.setAdapter(bannerAdapter);

                                    // The Handler binds to the looper of the thread running this
                                    // callback. Timer runs its task on its own thread, so the task
                                    // posts to the handler rather than touching the pager
                                    // directly.
                                    final Handler handler = new Handler();
                                    final Runnable refresh = new Runnable() {
                                        public void run() {
                                            // With three banners, the pages go 0, 1, 2, and then
                                            // bannerIndex reaches 3, resets and shows 0 again; the
                                            // post-increment moves to the next page for the
                                            // following tick.
                                            if (bannerIndex == bannerAdapter.getCount()) {
                                                bannerIndex = 0;
                                            }
                                            bannerPager.setCurrentItem(bannerIndex++, true);
                                        }
                                    };

                                    bannerTimer = new Timer();
                                    // The first page change comes after 600 ms and then every 4000
                                    // ms until onDestroy cancels the timer.
                                    bannerTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(refresh);
                                        }
                                    }, 600, 4000);


                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(GridActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches one grid cell's view lookups in the cell's tag, so recycled cells skip findViewById.
     */
    static class ModuleViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView countView;
    }

    /**
     * Shows one tile per entry of four parallel arrays, which must all have the length of titles,
     * since getCount uses titles and getView indexes the others by the same position.
     */
    private class ModuleGridAdapter extends BaseAdapter {
        Context context;
        String[] titles;
        Integer[] icons;
        String[] colors;
        String[] counts;

        public ModuleGridAdapter(Context context, String[] titles, int resource, Integer[] icons, String[] colors, String[] counts) {
            this.context = context;
            this.titles = titles;
            this.colors = colors;
            this.counts = counts;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, and getItemId matches it, so callers treat the position
            // as the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ModuleViewHolder holder = null;
            // A new cell is inflated and tagged with its holder; a recycled cell gives its holder
            // back from the tag.
            if (view == null) {
                holder = new ModuleViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.gridview_layout, parent, false);
                holder.iconView = view.findViewById(R.id.images);
                holder.titleView = view.findViewById(R.id.imgnames);
                holder.countView = view.findViewById(R.id.tvNotifCount);
                view.setTag(holder);
            } else {
                holder = (ModuleViewHolder) convertView.getTag();
            }


            holder.iconView.setImageResource(icons[position]);

            holder.titleView.setText(titles[position]);
            // Color.parseColor throws IllegalArgumentException for strings not in a form it knows,
            // so colours must keep the # hex form.
            holder.titleView.setTextColor(Color.parseColor(colors[position]));

            holder.countView.setVisibility(View.GONE);

            // Recycled cells are reset every time. A count of "0" hides the badge but keeps its
            // space (INVISIBLE), and any other value, such as "5", shows that text.
            if (!counts[position].equals("0")) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(counts[position]);
            } else {
                holder.countView.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    /**
     * The fixed grid used when the server menu is empty or fully filtered. It lists all 28 local
     * modules with zero counts and dispatches by position, where each position is the index into
     * moduleTitles. Positions 1 to 12 have branches, and no restriction checks apply here.
     */
    public void setupModuleGrid() {
        moduleCounts = new String[moduleTitles.length];
        Arrays.fill(moduleCounts, "0");
        ModuleGridAdapter adapter = new ModuleGridAdapter(GridActivity.this, moduleTitles, R.layout.gridview_layout, moduleIcons, moduleColors, moduleCounts);
        moduleGrid.setAdapter(adapter);
        moduleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {


                if (position == 1) {
                    Intent intent=new Intent(GridActivity.this, HomeWorkTabsActivity.class);
                    startActivity(intent);
                }


                if (position == 2) {
                    Intent intent=new Intent(GridActivity.this, NotifTabsActivity.class);
                    startActivity(intent);
                }


                if (position == 3) {
                    Intent intent=new Intent(GridActivity.this, ShowCase_updated.class);
                    startActivity(intent);
                }


                if (position == 4) {
                    Intent intent=new Intent(GridActivity.this, TimetableUpdatedActivity.class);
                    startActivity(intent);
                }


                if (position == 5) {
                    Intent intent=new Intent(GridActivity.this, Examtimetable.class);
                    startActivity(intent);
                }


                if (position == 6) {
                    Intent intent=new Intent(GridActivity.this, Myprofile.class);
                    startActivity(intent);
                }


                if (position == 7) {
                    Intent intent=new Intent(GridActivity.this, Callendar_updated.class);
                    startActivity(intent);
                }


                if (position == 8) {
                    Intent intent=new Intent(GridActivity.this, Attendance.class);
                    startActivity(intent);
                }


                if (position == 9) {
                    Intent intent=new Intent(GridActivity.this, Parent_Settings.class);
                    startActivity(intent);
                }


                // Position 10 is TRANSPORT. It shows a toast when offline and otherwise asks the
                // server whether the bus has started.
                if (position == 10) {
                    NetworkChecker checker = new NetworkChecker(GridActivity.this);
                    if (!checker.isConnected()) {
                        Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                    } else {
                        checkTransportStatus(schoolId, studentId);
                    }

                }


                if (position == 11) {
                    Intent intent=new Intent(GridActivity.this, Fees_Act.class);
                    startActivity(intent);
                }


                if (position == 12) {
                    Intent intent=new Intent(GridActivity.this, ProgressnewActivity.class);
                    startActivity(intent);
                }

            }
        });


    }

    /**
     * canDrawOverlays exists only from API 23. Request 123 is started only on that level by
     * requestOverlayPermission, so the check is reached only where it exists.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The overlay flag is stored only if the user really granted it. Returning from
        // notification settings (323) marks sound as enabled whatever was changed, so that prompt
        // is not shown again.
        if (requestCode == 123) {
            if (!Settings.canDrawOverlays(GridActivity.this)) return;
            else {
                helper.setValue("overlay_enabled", "1");
            }

        } else if (requestCode == 323) {
            helper.setValue("sound_enabled", "1");
        }

    }

    /**
     * Back goes to the home screen and finishes every activity of this task's affinity, instead of
     * returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent("android.intent.action.MAIN");
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finishAffinity();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Runs the launch steps in order: the permission prompts, the view lookups and the module map,
     * then reading the current row to set the ids the later requests send. It then starts the app
     * check, the token refresh, the pending-transaction check, the account panel, device
     * registration, the menu and the school details.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Lower-casing with Locale.ROOT keeps locale rules, such as the Turkish dotless i, out of
        // the comparison. The sound prompt appears for that manufacturer only until sound_enabled
        // is "1".
        boolean isXiaomi = "xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT));

        if (isXiaomi && !helper.getValue("sound_enabled").equals("1")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(GridActivity.this);
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please Allow Sound Permissions");
            alertDialog.setPositiveButton("Allow",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            openNotificationSettings();
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // Recomputed from the real permission state each launch, so revoking overlay access
        // outside the app brings the prompt back.
        if (!hasOverlayPermission()) {
            helper.setValue("overlay_enabled", "0");
        } else {
            helper.setValue("overlay_enabled", "1");
        }

        if (!helper.getValue("overlay_enabled").equals("1")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(GridActivity.this);
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please Allow Display Popup Permissions");
            alertDialog.setPositiveButton("Allow",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestOverlayPermission();
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        applyFontScale(this.getResources().getConfiguration(), 1.0f);

        // Must be assigned before the lines below and the response callbacks that read and write
        // it.
        prefs = getSharedPreferences("Users", MODE_PRIVATE);

        getSupportActionBar().hide();
        profileImage = findViewById(R.id.circularImageView);

        // No stored mobile number marks the session as a normal login; a stored one marks it as
        // not.
        if (prefs.getString("mobile", "").equals("")) {
            prefs.edit().putString("isNormalLogin", "true").apply();
        } else {
            prefs.edit().putString("isNormalLogin", "false").apply();
        }

        requestStoragePermissions();

        bannerPager = findViewById(R.id.cvp);
        moduleGrid = findViewById(R.id.gridview);
        moduleGrid.setExpanded(true);

        schoolNameView = findViewById(R.id.sc_name);
        studentNameView = findViewById(R.id.std_name);
        bannerUrls = new ArrayList<>();

        // Fills the id lookup from the parallel arrays before loadMenu's reply uses it.
        for (int k = 0; k < moduleIds.length; k++) {
            final ModuleInfo info = new ModuleInfo();

            info.setIcon(moduleIcons[k]);
            info.setTitle(moduleTitles[k]);
            info.setColor(moduleColors[k]);

            modules.put(moduleIds[k], info);

        }

        // Reads only the first table row. rowId, schoolId and studentId come from it. If the table
        // is missing or empty, the exception is caught and the ids stay empty.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databaseFile = databasePath
                    + databaseName;

            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);

            schoolCursor = database.rawQuery("select id,school_name,school_id," +
                    "student_name,student_id,gcm_id,uemail,upwd," +
                    "utype,mute,ulogin,class_id,class_type from SchoolParent", null);
            schoolCursor.moveToFirst();

            rowId = schoolCursor.getString(schoolCursor.getColumnIndex("id"));
            String schoolName = schoolCursor.getString(schoolCursor.getColumnIndex("school_name"));

            schoolNameView.setText(getString(R.string.app_name));
            schoolId = schoolCursor.getString(schoolCursor.getColumnIndex("school_id"));
            studentNameView.setText(schoolCursor.getString(schoolCursor.getColumnIndex("student_name")));
            studentId = schoolCursor.getString(schoolCursor.getColumnIndex("student_id"));

            schoolCursor.close();
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (getPackageName().equals("com.pridevio.parent")) {
            checkAppAllowed();
        }


        // The listener is scoped to this activity and is removed when it stops. On success the
        // token is stored as the new id, and updateGcmId sends it with the old one to the server.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String refreshedToken = instanceIdResult.getToken();
                helper.setNewGcmId(refreshedToken);
                updateGcmId(schoolId, studentId);
            }
        });

        // The stored ids are sent for a status check only when some are pending. Square brackets
        // are stripped so both a comma-joined string and a bracketed list form end up as
        // comma-separated ids: "A,B" becomes the list A, B.
        if (!prefs.getString("mer_txns", "").equals("")) {
            String mTxns = prefs.getString("mer_txns", "");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("transaction_ids", mTxns.replace("[", "").replace("]", ""));
                jsonObject.put("school_id", schoolId);
                jsonObject.put("student_id", studentId);

                checkPendingTransactions(jsonObject);

                // The response callback removes entries from this list and stores the rest back.
                pendingTxns = new ArrayList<String>
                        (Arrays.asList(mTxns.replace("[", "").replace("]", "").split(",")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        userList = findViewById(R.id.users_list);
        overlayLayout = findViewById(R.id.Relativelayout);
        accountPanel = findViewById(R.id.root_layout);
        accountPanel.setVisibility(View.GONE);

        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountPanel.setVisibility(View.GONE);
            }
        });

        // user_data holds a JSON array of saved accounts. The entry whose student_id matches the
        // current student replaces the shown name and loads its profile photo, with a default
        // picture as placeholder. Missing or invalid data is caught, and the table's name stays.
        try {
            JSONArray accountsArray = new JSONArray(prefs.getString("user_data", ""));

            for (int i = 0; i < accountsArray.length(); i++) {
                JSONObject obj = accountsArray.getJSONObject(i);

                if (obj.getString("student_id").equals(studentId)) {
                    studentNameView.setText(obj.getString("student_name"));

                    Glide.with(this).load(obj.getString("student_profile"))
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(R.drawable.duser).into(profileImage);
                    obj.getString("student_profile");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registers this device for the current student on every launch.
        registerDevice(schoolId, studentId);

        // Shows the account panel and rebuilds its list from user_data.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountPanel.setVisibility(View.VISIBLE);

                try {
                    final JSONArray accountsArray = new JSONArray(prefs.getString("user_data", ""));

                    students.clear();

                    for (int i = 0; i < accountsArray.length(); i++) {
                        JSONObject obj = accountsArray.getJSONObject(i);

                        final StudentEnquiry student = new StudentEnquiry();
                        student.setStudentProfile(obj.getString("student_profile"));
                        student.setStudentName(obj.getString("student_name"));
                        students.add(student);
                    }

                    // Fewer than three saved accounts adds an ADD entry at the end: two accounts
                    // give three items with ADD last, and three give no ADD.
                    if (students.size() < 3) {
                        StudentEnquiry enquiry = new StudentEnquiry();
                        enquiry.setStudentProfile("add");
                        enquiry.setStudentName("ADD");

                        students.add(enquiry);
                    }

                    accountAdapter = new UserAccountAdapter(GridActivity.this, R.layout.user_item, students, "");

                    userList.setAdapter(accountAdapter);

                    userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Because ADD is always last, list index i also indexes accountsArray.
                            // The chosen account's fields overwrite the table row with id rowId,
                            // with the push id emptied. The activity then restarts so onCreate
                            // reads the switched row.
                            if (!students.get(i).getStudentName().equals("ADD")) {
                                loadStudents();
                                ContentValues args = new ContentValues();
                                try {
                                    args.put("school_id", accountsArray.getJSONObject(i).getString("school_id"));
                                    args.put("uemail", accountsArray.getJSONObject(i).getString("uemail"));
                                    args.put("upwd", accountsArray.getJSONObject(i).getString("upwd"));

                                    args.put("utype", accountsArray.getJSONObject(i).getString("utype"));
                                    args.put("mute", accountsArray.getJSONObject(i).getString("mute"));

                                    args.put("ulogin", accountsArray.getJSONObject(i).getString("ulogin"));
                                    args.put("school_name", accountsArray.getJSONObject(i).getString("school_name"));
                                    args.put("student_name", accountsArray.getJSONObject(i).getString("student_name"));

                                    args.put("student_id", accountsArray.getJSONObject(i).getString("student_id"));
                                    args.put("class_id", accountsArray.getJSONObject(i).getString("class_id"));
                                    args.put("class_type", accountsArray.getJSONObject(i).getString("class_type"));

                                    args.put("gcm_id", "");

                                    database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
                                    // The WHERE clause is built from the rowId read in onCreate,
                                    // so it rewrites the same row that onCreate read.
                                    String where = "id=" + rowId;
                                    database.update("SchoolParent", args, where, null);
                                    database.close();

                                    loadStudents();


                                    startActivity(new Intent(GridActivity.this, GridActivity.class));
                                    finish();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // ADD opens the login screen, picked by package name, with "home"
                                // set to "true".
                                Intent intent;
                                if (getPackageName().equals("com.pridevio.parent")) {
                                   intent = new Intent(GridActivity.this, NormalLogin.class);
                                    startActivity(intent.putExtra("home", "true"));
                                } else {
                                   intent = new Intent(GridActivity.this, NormalLogin_SingleSchool.class);
                                    startActivity(intent.putExtra("home", "true"));
                                }
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }

                accountPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        accountPanel.setVisibility(View.GONE);
                    }
                });

            }
        });

        List<Map<String, String>> moduleList = new ArrayList<Map<String, String>>();

        for (int moduleIndex = 0; moduleIndex < moduleIcons.length; moduleIndex++) {
            Map<String, String> modulesDetails = new HashMap<String, String>();
            modulesDetails.put("imgnames", moduleTitles[moduleIndex]);
            modulesDetails.put("images", Integer.toString(moduleIcons[moduleIndex]));
            moduleList.add(modulesDetails);
        }

        // Online, the menu request carries the last launch time, empty on first run. Offline, a
        // dialog offers Wi-Fi settings or closes the whole task.
        NetworkChecker checker = new NetworkChecker(GridActivity.this);
        if (checker.isConnected()) {

            try {
                final JSONObject userDetails = new JSONObject();
                userDetails.put("school_id", schoolId);
                userDetails.put("student_id", studentId);
                userDetails.put("last_launch_time", GridActivity.this.prefs.getString("launchTime", ""));

                loadMenu(userDetails, helper.getBaseUrl() + "get-school-menu.php");

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do You want to Check?");
            builder.setTitle("No Internet Connection");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Go to settings
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAffinity();
                }
            });
            builder.show();
        }

        // Runs even offline, in which case its request presumably fails and the pager stays empty.
        fetchSchoolDetails();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Slide animations for leaving and returning to this screen.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onDestroy() {
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Posts the ids and push id to the logout endpoint. On success it clears the "Users"
     * preferences, cancels all notifications and deletes every row of the local table. It then
     * finishes and starts SplashActivity in a cleared new task. Any other status is shown as a
     * toast.
     */
    public void logout(final String schoolId, final String studentId) {
        try {
            JSONObject userDetails = new JSONObject();
            userDetails.put("school_id", schoolId);
            userDetails.put("student_id", studentId);
            userDetails.put("gcm_id", helper.getGcmId());

            String url = helper.getBaseUrl() + ApiEndpoints.LOGOUT;
            Log.e("url", url);
            Log.e("sending", userDetails.toString());
            JsonPostTask task = new JsonPostTask(this, userDetails, url, new ResponseListener() {
                @Override
                public void onResponse(String responseData) {
                    Log.e("logout_response", responseData);
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);

                        String status = jsonObject.getString("status");

                        if (status.equals("success")) {

                            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
                            ContentValues args = new ContentValues();

                            SharedPreferences prefs = getSharedPreferences("Users", MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = prefs.edit();
                            mEditor.clear();
                            mEditor.apply();

                            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            nMgr.cancelAll();

                            args.put("ulogin", "0");

                            // Removing all rows means the next launch's row read fails, and the
                            // ids stay empty until a new login writes a row.
                            database.execSQL("delete from SchoolParent");
                            database.close();

                            Toast.makeText(getApplicationContext(), "You are not Authorised to Use the App / Please Contact Admin", Toast.LENGTH_SHORT).show();

                            finish();
                            Intent i = new Intent(GridActivity.this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                        } else {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored and the new push id. On success the new id becomes the stored one, and
     * fetchStudentData then sends it as gcm_id. The reply path reads the activity's own id fields,
     * which hold the same values when onCreate calls this.
     */
    public void updateGcmId(final String schoolId, final String studentId) {
        try {
            JSONObject userDetails = new JSONObject();
            userDetails.put("school_id", schoolId);
            userDetails.put("student_id", studentId);
            userDetails.put("old_gcm_id", helper.getGcmId());
            userDetails.put("new_gcm_id", helper.getNewGcmId());

            String url = helper.getBaseUrl() + "updateStudentgcmId.php";
            Log.e("urlgcm", url);
            Log.e("sendinggcm", userDetails.toString());
            JsonPostTask task = new JsonPostTask(this, userDetails, url, new ResponseListener() {
                @Override
                public void onResponse(String responseData) {
                    Log.e("logout_responsegcm", responseData);
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);

                        String status = jsonObject.getString("status");

                        if (status.equals("success")) {
                            // Must run before fetchStudentData, which reads the stored id for its
                            // payload.
                            helper.setGcmId(helper.getNewGcmId());

                            fetchStudentData(GridActivity.this.schoolId,GridActivity.this.studentId);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same server call and local clearing as logout, but it ends with finishAffinity instead of
     * opening SplashActivity. checkAppAllowed calls it after sending the user to the store.
     */
    public void forceLogout(final String schoolId, final String studentId) {
        try {
            JSONObject userDetails = new JSONObject();
            userDetails.put("school_id", schoolId);
            userDetails.put("student_id", studentId);
            userDetails.put("gcm_id", helper.getGcmId());

            String url = helper.getBaseUrl() + ApiEndpoints.LOGOUT;
            Log.e("url", url);
            Log.e("sending", userDetails.toString());
            JsonPostTask task = new JsonPostTask(this, userDetails, url, new ResponseListener() {
                @Override
                public void onResponse(String responseData) {
                    Log.e("logout_response", responseData);
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);

                        String status = jsonObject.getString("status");

                        if (status.equals("success")) {

                            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
                            ContentValues args = new ContentValues();

                            SharedPreferences prefs = getSharedPreferences("Users", MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = prefs.edit();
                            mEditor.clear();
                            mEditor.apply();

                            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            nMgr.cancelAll();

                            args.put("ulogin", "0");

                            database.execSQL("delete from SchoolParent");
                            database.close();

                            Toast.makeText(getApplicationContext(), "You are not Authorised to Use the App / Please Contact Admin", Toast.LENGTH_SHORT).show();

                            // Closes every activity of this affinity, leaving the app without an
                            // open screen.
                            finishAffinity();

                        } else {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
