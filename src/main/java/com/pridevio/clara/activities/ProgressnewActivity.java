/*
 * Shows a student's progress reports. onCreate reads the school and student ids from the first row
 * of the local SchoolParent table, then posts the school id to fetch academic years, and the
 * spinner offers at most the last three. Each spinner selection posts school, student and year ids
 * to fetch the exam list. After a delay taken from a string resource, that reply is parsed into
 * ExamReport rows, each with a report URL and a PDF file name, and they are shown through
 * ExamReportAdapter or replaced by a no-data layout. schoolId and studentId, set once in onCreate,
 * feed every later request, and a failed database read finishes the activity before any request is
 * sent.
 */
package com.pridevio.clara.activities;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.GridActivity;
import com.pridevio.clara.R;

import network.JsonPostTask;

import java.util.ArrayList;

import models.ExamReport;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import adapters.ExamReportAdapter;

public class ProgressnewActivity extends BaseActivity {
    /**
     * noDataLayout replaces the list when the server reports zero exams; loaderLayout is the
     * loading placeholder shown while a year's exams are fetched.
     */
    LinearLayout noDataLayout, loaderLayout;
    ListView examList;
    SQLiteDatabase database;
    /**
     * The same name serves as the database file name and as the table name in the query below.
     */
    private static String databaseName = "SchoolParent"; //Database name
    /**
     * Static and empty until onCreate rebuilds it from the app's data directory.
     */
    private static String databaseDir = "";
    String databasePath;
    /**
     * The same list instance backs every adapter; it is cleared and refilled on each successful
     * exam response.
     */
    ArrayList<ExamReport> examItems;
    Button homeButton, weeklyTestButton;
    /**
     * studentId starts as an empty string, but schoolId stays null until the database read
     * succeeds.
     */
    String schoolId, studentId = "";
    Spinner yearSpinner;
    /**
     * Parallel lists: index i of yearLabels is the text shown in the spinner and index i of
     * yearIds is the id sent to the server.
     */
    ArrayList<String> yearLabels, yearIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progresspdf);
        yearLabels = new ArrayList<>();
        yearIds = new ArrayList<>();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Progress Report");
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        actionBar.setDisplayUseLogoEnabled(true);
        examList = findViewById(R.id.progressList);
        noDataLayout = findViewById(R.id.nodataLay);
        homeButton = findViewById(R.id.homebutton);
        yearSpinner =findViewById(R.id.academic_year);
        loaderLayout =findViewById(R.id.shimmerFrame);
        weeklyTestButton =findViewById(R.id.weeklytextbtn);
        // Only the exact value "No" hides the weekly test button; null or any other value leaves
        // it visible.
        if ("No".equals(GridActivity.weeklyTestStatus)){
            weeklyTestButton.setVisibility(View.GONE);
        }
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        weeklyTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProgressnewActivity.this,Weeklytext.class));
            }
        });

        examItems = new ArrayList<>();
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
            // surfaces as an exception from the query, which the catch below handles.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            cursor = database.rawQuery("select school_name,school_id,class_id,class_type,student_id from " + "SchoolParent", null);
            // moveToFirst returns false on an empty table and its result is not checked, so the
            // getString calls then throw and the catch finishes the activity.
            cursor.moveToFirst();

            // Only schoolId and studentId outlive this block; they are reused by the year request
            // and every exam request.
            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            String classId = cursor.getString(cursor.getColumnIndex("class_id"));
            String classType = cursor.getString(cursor.getColumnIndex("class_type"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));

        } catch (Exception e) {
            // Any failure while opening or reading the database shows a toast and finishes the
            // activity, and the return stops onCreate before a request could be sent with a null
            // schoolId.
            e.printStackTrace();
            Toast.makeText(ProgressnewActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } finally {
            // Runs on success and on the early return, closing the cursor before the database that
            // owns it.
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        NetworkChecker networkChecker = new NetworkChecker(ProgressnewActivity.this);
        if (networkChecker.isConnected()) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The year request needs only the school; the student id is added later, per year,
                // in loadExamsForYear.
                jsonObject.put("school_id", schoolId);
                //get academic years

                loadAcademicYears(jsonObject,
                        helper.getBaseUrl() + "get-academic-years.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, only a toast is shown and nothing retries, so the spinner stays empty while
            // this activity lives.
            Toast.makeText(ProgressnewActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts jsonObject to url in a JsonPostTask, and the listener turns the reply into the exam
     * list. It is called only from loadExamsForYear, which has already shown the loader that this
     * callback hides.
     */
    private void loadExamResults(JSONObject jsonObject, String url) {
        JsonPostTask byTypeTask = new JsonPostTask(ProgressnewActivity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                //process response
                if (response != null && !response.equals("")) {
                    Log.e("ProgressReport",response);
                    // Parsing waits loader_delay milliseconds, a string resource parsed as a long,
                    // so the placeholder stays on screen at least that long.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject reportResponse = new JSONObject(response);
                                String status = reportResponse.getString("status");
                                int count = reportResponse.getInt("count");
                                loaderLayout.setVisibility(View.GONE);
                                // When status is not "success", the loader is hidden but the list
                                // and the no-data layout keep whatever state the previous year
                                // left.
                                if (status.equals("success")) {
                                    if (count > 0) {
                                        // Both base URLs are read whenever count is positive, so a
                                        // reply missing either key throws into the catch even if
                                        // no exam uses it.
                                        String dynamicReportUrl=reportResponse.getString("dynamic_url");
                                        String physicalReportUrl=reportResponse.getString("manual_url");
                                        JSONArray exams = reportResponse.getJSONArray("exams");
                                        examItems.clear();
                                        for (int i= 0;i<exams.length();i++){
                                            JSONObject exam = exams.getJSONObject(i);
                                            ExamReport report = new ExamReport();
                                            report.setExamType(exam.getString("type_of_exam"));
                                            String reportUrl;
                                            // A "manual_url" exam appends its reportcard to
                                            // manual_url, and a "dynamic_url" exam appends
                                            // examtype_id to dynamic_url. For example, base B and
                                            // reportcard r12.pdf give Br12.pdf. Any other url_type
                                            // leaves the report URL unset.
                                            if(exam.getString("url_type").equals("manual_url")) {
                                                 reportUrl = physicalReportUrl+exam.getString("reportcard");
                                                report.setReportUrl(reportUrl);
                                            }else if(exam.getString("url_type").equals("dynamic_url")){
                                                reportUrl =dynamicReportUrl+exam.getString("examtype_id");
                                                report.setReportUrl(reportUrl);
                                            }
                                           // The file name is always built from examtype_id,
                                           // whatever the URL type; examtype_id 7 gives 7.pdf.
                                           report.setFileName(exam.getString("examtype_id")+".pdf");
                                            examItems.add(report);
                                        }

                                        // Each successful reply installs a fresh adapter over the
                                        // refilled examItems.
                                        examList.setAdapter(new ExamReportAdapter(ProgressnewActivity.this, examItems));
                                        examList.getAdapter().getCount();
                                        Intent qn = new Intent("ques");
                                        qn.putExtra("qn", examList.getAdapter().getCount());
                                        examList.setVisibility(View.VISIBLE);
                                        noDataLayout.setVisibility(View.GONE);
                                    } else {
                                        examList.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }

                                }

                            } catch (Exception e) {
                                // Parse errors are only logged; if status and count were read, the
                                // loader is already hidden.
                                e.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                } else {
                    // A null or empty reply hides the loader and asks the user to retry without
                    // touching the list.
                    loaderLayout.setVisibility(View.GONE);
                    Toast.makeText(ProgressnewActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        byTypeTask.execute();
    }
    /**
     * Unlike the exam reply, the year reply is parsed at once with no delay. It fills the spinner,
     * and through its listener it starts every exam load.
     */
    private void loadAcademicYears(JSONObject jsonObject, String url){
        JsonPostTask byTypeTask = new JsonPostTask(ProgressnewActivity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                if (response != null && !response.equals("")) {
                    try {
                        JSONObject resultResponse = new JSONObject(response);
                        String status = resultResponse.getString("status");

                        if (status.equals("success")) {
                            JSONArray years = resultResponse.getJSONArray("academicYears");
                            yearIds.clear();
                            yearLabels.clear();

                            // Only the last three academic years are offered
                            for (int i=Math.max(0, years.length()-3); i<years.length(); i++){
                                JSONObject classResponse = years.getJSONObject(i);
                                 yearIds.add(classResponse.getString("id"));
                                 yearLabels.add(classResponse.getString("academic_year"));
                            }
                            yearSpinner.setAdapter(new ArrayAdapter<String>(ProgressnewActivity.this, android.R.layout.simple_dropdown_item_1line, yearLabels));
                            // Defaults to index 1, the middle of three years or the second of two.
                            // The loop below overrides this when an id equals
                            // GridActivity.academicYear, and the last match wins: with ids [a, b,
                            // c] and academicYear c, the selection becomes 2.
                            yearSpinner.setSelection(Math.min(1, yearLabels.size()-1));
                            for (int j=0; j<yearIds.size();j++){
                                if (yearIds.get(j).equals(GridActivity.academicYear)){
                                    yearSpinner.setSelection(j);
                                }
                            }
                            // The listener is attached after the selection is set. The spinner
                            // reports its current position to it once laid out, and that starts
                            // the first exam load, because loadExamsForYear is reached only from
                            // this listener.
                            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String text = yearSpinner.getItemAtPosition(position).toString();
                                    // The spinner position indexes the parallel yearIds list, so
                                    // the server receives the id rather than the label.
                                    String selectedYear = yearIds.get(position).toString();
                                    loadExamsForYear(selectedYear);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        } else {
                            // A non-success reply shows its raw status text as the toast.
                            Toast.makeText(ProgressnewActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else{
                    Toast.makeText(ProgressnewActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }

            }
        });
        byTypeTask.execute();
    }

    private void loadExamsForYear(String yearId){
        // The loader is shown before the request, and it is hidden only in loadExamResults'
        // callback.
        loaderLayout.setVisibility(View.VISIBLE);
        NetworkChecker networkChecker = new NetworkChecker(ProgressnewActivity.this);
        if (networkChecker.isConnected()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                jsonObject.put("student_id", studentId);
                // academic_year carries the id from yearIds, not the displayed label.
                jsonObject.put("academic_year", yearId);
                //get results
                loadExamResults(jsonObject,
                        helper.getBaseUrl() + "get-updated-exam-results.php");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ProgressnewActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes, returning to whatever screen started this activity.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item uses a custom action view, so the click listener is set on that view
        // itself rather than handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.checkresultsview,menu);
        MenuItem checkResults =menu.findItem(R.id.view_button);
        // The cast assumes the action view layout's root is a LinearLayout; any other root throws
        // ClassCastException here.
        LinearLayout resultView =(LinearLayout)  checkResults.getActionView();
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProgressnewActivity.this,CheckResults.class));
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it also just finishes, and super
        // is still called afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
