/*
 * Shows the student's leave requests. onCreate reads the school and student ids from the local
 * SchoolParent database; fetchLeaves posts them to the leave-status endpoint and fills a
 * RecyclerView with LeaveItem rows through LeaveStatusAdapter. The same fetch runs again from
 * onPause and onRestart, so returning from the apply screen reloads the list. One button opens
 * LeaveApplypage and another acts as Back.
 */
package com.pridevio.clara;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.LeaveStatusAdapter;
import models.LeaveItem;
import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;
import network.JsonPostTask;
import api.ApiEndpoints;

public class LeaveStatuspage extends BaseActivity {

    /**
     * Rebuilt on each successful, non-empty fetch and handed to a new LeaveStatusAdapter.
     */
    ArrayList<LeaveItem> leaveList;
    LeaveStatusAdapter leaveAdapter;
    RecyclerView leaveRecyclerView;
    TextView applyButton;
    TextView backButton;
    ProgressDialog progressDialog;
    private LeaveItem currentLeave;
    String userEmail;
    String statusFilter = "";
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    String databaseFilePath;
    String schoolId = "";
    String studentId = "";

    public LeaveStatuspage() {
        new ArrayList<>();
        new ArrayList<>();
    }


    /**
     * Posts the ids to url and turns each entry of student_leaves into a LeaveItem. It either
     * shows the rebuilt list or hides the view, and it dismisses the progress dialog on each
     * outcome.
     */
    private void fetchLeaves(JSONObject postData, String url) {

        new JsonPostTask(LeaveStatuspage.this, postData, url, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("LeavepageResponse", result.toString());
                // An empty result counts as a failed call; only a toast is shown and the list is
                // left alone.
                if (result.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();

                } else {
                    String responseValue;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("LeavepageResponse", jsonObject.toString());
                        responseValue = jsonObject.getString("status");
                        if (responseValue.equals("success")) {
                            JSONArray studentLeaveObj = jsonObject.getJSONArray("student_leaves");
                            // An empty array hides the list; the items from any earlier fetch stay
                            // in leaveList but are not shown.
                            if (studentLeaveObj.length() > 0) {
                                leaveList.clear();
                                int leaveTakenCount = studentLeaveObj.length();

                                for (int i = 0; i < studentLeaveObj.length(); i++) {
                                    JSONObject jsonObjectStatus = studentLeaveObj.getJSONObject(i);
                                    String name = jsonObjectStatus.getString("leave_name");
                                    currentLeave = new LeaveItem();
                                    // id and status arrive as strings and are parsed to int. A
                                    // non-numeric value jumps to the catch, which logs the error
                                    // and dismisses the dialog.
                                    currentLeave.setId(Integer.parseInt(jsonObjectStatus.getString("id")));
                                    currentLeave.setLeaveName(jsonObjectStatus.getString("leave_name"));
                                    currentLeave.setApplyOn(jsonObjectStatus.getString("apply_on"));
                                    currentLeave.setStudentComments(jsonObjectStatus.getString("student_comments"));
                                    currentLeave.setLeaveType(jsonObjectStatus.getString("leave_type"));
                                    currentLeave.setLeaveDate(jsonObjectStatus.getString("leave_date"));
                                    currentLeave.setStatus(Integer.parseInt(jsonObjectStatus.getString("status")));

                                    leaveList.add(currentLeave);
                                }

                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(LeaveStatuspage.this, LinearLayoutManager.VERTICAL, false);
                                leaveRecyclerView.setLayoutManager(layoutManager);
                                leaveRecyclerView.setHasFixedSize(true);
                                // Besides the items, the adapter receives the row count and both
                                // ids.
                                leaveAdapter = new LeaveStatusAdapter(LeaveStatuspage.this, leaveList, leaveTakenCount, schoolId, studentId);
                                leaveRecyclerView.setAdapter(leaveAdapter);
                                leaveRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                leaveRecyclerView.setVisibility(View.GONE);
                                Toast.makeText(LeaveStatuspage.this, "Leaves Not Available", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Any status other than success hides the list.
                            leaveRecyclerView.setVisibility(View.GONE);
                            Toast.makeText(LeaveStatuspage.this, "no data found", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }

            }
        }).execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_leavestatus);
        leaveList = new ArrayList<>();
        // The dialog opens before the database read. It is closed by fetchLeaves or on the failure
        // paths in this method.
        progressDialog = new ProgressDialog(LeaveStatuspage.this);
        progressDialog.show();
        Intent intent = getIntent();
        Cursor cursor = null;
        // If the ids can't be read, the screen shows a toast and closes. The finally block closes
        // the cursor and database on both paths.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databaseFilePath = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
            cursor = database.rawQuery("select school_name,school_id,class_id,student_id,class_type,uemail,upwd from SchoolParent", null);
            cursor.moveToFirst();
            String studentSchoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            String classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            String classType = cursor.getString(cursor.getColumnIndex("class_type"));
            String email = cursor.getString(cursor.getColumnIndex("uemail"));
            String password = cursor.getString(cursor.getColumnIndex("upwd"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
            return;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }


        NetworkChecker nc = new NetworkChecker(getApplicationContext());
        if (nc.isConnected()) {
            try {
                JSONObject postData = new JSONObject();
                postData.put("school_id", schoolId);
                postData.put("academic_year", "8");
                postData.put("student_id", studentId);
                Log.e("Leave_jsonData", postData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // The RecyclerView is looked up before fetchLeaves is called, because the response
        // callback fills this view.
        leaveRecyclerView = findViewById(R.id.recycler_leavepagestatus);
        NetworkChecker nc1 = new NetworkChecker(getApplicationContext());
        if (nc1.isConnected()) {
            try {
                JSONObject postData = new JSONObject();
                postData.put("school_id", schoolId);
                postData.put("student_id", studentId);
                Log.e("Leave_jsonData", postData.toString());
                String leaveStatusUrl = helper.getBaseUrl() + ApiEndpoints.LEAVE_STATUS;
                fetchLeaves(postData, leaveStatusUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            // Without a connection no request is made, so the dialog is closed here.
            progressDialog.dismiss();
        }

        applyButton = findViewById(R.id.applylv_btn);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the apply screen pauses this one, which triggers a refetch in onPause.
                startActivity(new Intent(LeaveStatuspage.this, LeaveApplypage.class));
            }
        });

        backButton = findViewById(R.id.backinpage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    /**
     * Refetches with the same payload as onCreate each time the activity pauses. Its callback
     * dismisses the existing progressDialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            JSONObject postData = new JSONObject();
            postData.put("school_id", schoolId);
            postData.put("student_id", studentId);
            Log.e("Leave_jsonData", postData.toString());
            String leaveStatusUrl = helper.getBaseUrl() + ApiEndpoints.LEAVE_STATUS;
            fetchLeaves(postData, leaveStatusUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            JSONObject postData = new JSONObject();
            postData.put("school_id", schoolId);
            postData.put("student_id", studentId);
            Log.e("Leave_jsonData", postData.toString());
            String leaveStatusUrl = helper.getBaseUrl() + ApiEndpoints.LEAVE_STATUS;
            fetchLeaves(postData, leaveStatusUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
