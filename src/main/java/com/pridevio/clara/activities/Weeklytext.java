/*
 * Shows a student's weekly test marks. onCreate reads the school and student ids from the first
 * row of the local SchoolParent table, finishing if that fails, then posts them to fetch the
 * student's subjects. The subject spinner lists a "Select Subject" placeholder mapped to "ALL",
 * followed by each subject, and results for all subjects load straight away. A spinner choice or
 * the menu action calls showResultsForSubject, which adds subject_id only for a real subject. Its
 * callback turns each result into an ExamReport shown through WeeklyTestAdapter, and both replies
 * are parsed after loader_delay milliseconds.
 */
package com.pridevio.clara.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.R;

import network.JsonPostTask;

import java.util.ArrayList;

import models.ExamReport;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import adapters.WeeklyTestAdapter;

public class Weeklytext extends BaseActivity {
    LinearLayout  loaderLayout;
    RecyclerView weeklyList;
    Spinner subjectSpinner;
    SQLiteDatabase database;
    private static String databaseName = "SchoolParent"; //Database name
    /**
     * Static and empty until onCreate rebuilds it from the app's data directory.
     */
    private static String databaseDir = "";
    String databasePath;
    /**
     * studentId starts as an empty string, while schoolId is null until the database read
     * succeeds.
     */
    String schoolId,studentId="";
    /**
     * Parallel lists whose index 0 is the placeholder: position 0 maps to "ALL", and position i
     * maps to the subject at i-1 in the reply.
     */
    ArrayList<String> subjectNames, subjectIds;
    /**
     * The same list instance is cleared and refilled on each successful results reply.
     */
    ArrayList<ExamReport> weeklyResults;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeklytext);
        ArrayList<String> classes = new ArrayList<>();
        subjectNames=new ArrayList<>();
        subjectIds =new ArrayList<>();
        weeklyResults=new ArrayList<>();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("WEEKLY TEST");
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        actionBar.setDisplayUseLogoEnabled(true);
        // Read the school and student of the first stored row
        Cursor cursor = null;
        try {
            // Check for which version are using and then prepare the folder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            else
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            // Open the database
            databasePath = databaseDir + databaseName;
            // openOrCreateDatabase creates an empty file if none exists, so a missing table only
            // shows up as an exception from the query and is handled by the catch.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            cursor = database.rawQuery("select school_name,school_id,class_id,class_type,student_id from " + "SchoolParent", null);
            // An empty table makes moveToFirst return false, and the getString calls then throw,
            // which finishes the activity.
            cursor.moveToFirst();

            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
             schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            String classId = cursor.getString(cursor.getColumnIndex("class_id"));
            String classType = cursor.getString(cursor.getColumnIndex("class_type"));
             studentId = cursor.getString(cursor.getColumnIndex("student_id"));

        } catch (Exception e) {
            // Finishing and returning here also skips the view lookups below, so no request runs
            // without ids.
            e.printStackTrace();
            Toast.makeText(Weeklytext.this, "Please Retry", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } finally {
            // Runs on both success and the early return, closing the cursor before its database.
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }

        weeklyList =findViewById(R.id.weektest_progressList);
        subjectSpinner=findViewById(R.id.weektest_selectsubj);
        loaderLayout=findViewById(R.id.shimmerFrame);
        NetworkChecker networkChecker = new NetworkChecker(Weeklytext.this);
        if (networkChecker.isConnected()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                // Unlike the year request in the progress screen, the subject request sends the
                // student id too.
                jsonObject.put("student_id", studentId);
                //get subjects
                loadSubjects(jsonObject,
                        helper.getBaseUrl() + "get_subjects.php");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, only a toast appears and nothing retries, so the spinner stays empty.
            Toast.makeText(Weeklytext.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadSubjects(JSONObject jsonObject, String url){
        JsonPostTask byTypeTask = new JsonPostTask(Weeklytext.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                // A null or empty reply only toasts; the loader is not shown at this stage, so
                // there is nothing to hide.
                if (response != null && !response.equals("")) {
                    Log.e("ProgressReport",response);
                    // Parsing waits loader_delay milliseconds, read from a string resource as a
                    // long.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject subjectsResponse = new JSONObject(response);

                                String status = subjectsResponse.getString("status");

                                if (status.equals("success")) {
                                    // Both lists are cleared and the placeholder is added first so
                                    // that spinner positions keep lining up with subjectIds after
                                    // a reload.
                                    subjectNames.clear();
                                    subjectIds.clear();
                                    subjectNames.add("Select Subject");
                                    subjectIds.add("ALL");
                                    JSONArray subjects = subjectsResponse.getJSONArray("subjects");

                                    for (int i=0;i<subjects.length();i++){
                                        JSONObject subject = subjects.getJSONObject(i);
                                        subjectNames.add(subject.getString("subject_name"));
                                        subjectIds.add(subject.getString("subject_id"));
                                    }
                                    subjectSpinner.setAdapter(new ArrayAdapter<String>(Weeklytext.this, android.R.layout.simple_dropdown_item_1line, subjectNames));
                                    subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            String text = subjectSpinner.getItemAtPosition(position).toString();
                                            // The position indexes subjectIds, so choosing the
                                            // placeholder sends "ALL" and removes the subject
                                            // filter.
                                            String selectedSubjectId = subjectIds.get(position).toString();
                                            showResultsForSubject(selectedSubjectId);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                    // Requests unfiltered results right after the spinner is
                                    // filled, without waiting for a selection.
                                    showResultsForSubject("ALL");

                                }

                            } catch (Exception e) {
                                // A reply without status or subjects is only logged, and the
                                // spinner keeps its previous contents.
                                e.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                } else
                    Toast.makeText(Weeklytext.this, "Please Retry", Toast.LENGTH_SHORT).show();
            }
        });
            byTypeTask.execute();

        }
    /**
     * Builds the results request and starts it. It is the single entry point used by onCreate's
     * subject callback, the spinner listener and the menu action.
     */
    private void showResultsForSubject(String subjectId){
        // Shown before the request and hidden only in loadWeeklyResults' callback, either after
        // parsing or on failure.
        loaderLayout.setVisibility(View.VISIBLE);
        NetworkChecker networkChecker = new NetworkChecker(Weeklytext.this);
        if (networkChecker.isConnected()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id",schoolId);
                 jsonObject.put("student_id", studentId);
                 // "ALL" sends only school_id and student_id; a real id such as 12 adds subject_id
                 // 12 to filter the results.
                 if(!subjectId.equals("ALL")) {
                     jsonObject.put("subject_id", subjectId);
                 }
                //get weekly results
                loadWeeklyResults(jsonObject,
                        helper.getBaseUrl() + "getWeeklyTestResult.php");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(Weeklytext.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the request and, after loader_delay milliseconds, rebuilds the results list from the
     * reply's "result" array.
     */
    private void loadWeeklyResults(JSONObject jsonObject,String url){
        JsonPostTask byTypeTask = new JsonPostTask(Weeklytext.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                if (response != null && !response.equals("")) {
                    Log.e("ProgressReport",response);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject resultsResponse = new JSONObject(response);

                                String status = resultsResponse.getString("status");

                                // The loader is hidden as soon as status is read, whether or not
                                // the call succeeded.
                                loaderLayout.setVisibility(View.GONE);
                                if (status.equals("success")) {
                                    JSONArray resultArray = resultsResponse.getJSONArray("result");
                                    weeklyResults.clear();
                                    // Every row needs all five string fields; a missing one throws
                                    // into the catch, which hides the loader and asks for a retry.
                                    for (int i=0; i<resultArray.length();i++){
                                        JSONObject result = resultArray.getJSONObject(i);
                                        ExamReport report =new ExamReport();
                                        report.setExamDate(result.getString("exam_date"));
                                        report.setSubjectName(result.getString("subject_name"));
                                        report.setPortion(result.getString("portion"));
                                        report.setMaxMarks(result.getString("max_marks"));
                                        report.setMarks(result.getString("marks"));
                                        weeklyResults.add(report);
                                    }
                                    // Each successful reply installs a new layout manager and a
                                    // new adapter over the refilled weeklyResults.
                                    LinearLayoutManager layoutManager =new LinearLayoutManager(Weeklytext.this, RecyclerView.VERTICAL, false);
                                    weeklyList.setLayoutManager(layoutManager);
                                    weeklyList.setHasFixedSize(true);
                                    weeklyList.setAdapter(new WeeklyTestAdapter(Weeklytext.this,weeklyResults));
                                    weeklyList.setVisibility(View.VISIBLE);

                                } else {
                                    // Any status other than "success" is treated as no data and
                                    // hides the list.
                                    Toast.makeText(Weeklytext.this,"No Data Found",Toast.LENGTH_SHORT).show();
                                    weeklyList.setVisibility(View.GONE);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                loaderLayout.setVisibility(View.GONE);
                                Toast.makeText(Weeklytext.this, "Please Retry", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                } else {
                    // A null or empty reply hides the loader and asks the user to retry.
                    loaderLayout.setVisibility(View.GONE);
                    Toast.makeText(Weeklytext.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        byTypeTask.execute();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.weektest_menu,menu);
        // The item id reads fee_history, but its action view here resets the screen to all
        // subjects.
        MenuItem checkResults=menu.findItem(R.id.fee_history);
        LinearLayout feeView =(LinearLayout)  checkResults.getActionView();
        feeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads unfiltered results and moves the spinner back to the placeholder at
                // position 0, the entry that maps to "ALL".
                showResultsForSubject("ALL");
                subjectSpinner.setSelection(0);
            }
        });
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar's up arrow routes to onBackPressed, and super is still called afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }


}
