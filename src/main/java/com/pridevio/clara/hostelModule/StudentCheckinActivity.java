/*
 * Shows a hostel student's status and checks them in for a meal by QR scan. onCreate reads the
 * student and school ids from the first row of the local SchoolParent table. It then calls
 * fetchStudentDetails to list joining date, leaving date and balance through a CheckinAdapter. The
 * food button starts a ZXing QR scan, and onActivityResult compares the scanned text with the
 * trimmed school id. On a match, markAttendance posts the check-in, shows the outcome in a dialog,
 * clears records and refetches the details; a mismatch shows an alert whose button closes the
 * activity. The records list and the dialog field are shared across these callbacks.
 */
package com.pridevio.clara.hostelModule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.R;

import app.dashboard.ResponseListener;

import api.ApiEndpoints;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import db.CheckinAdapter;
import db.HostelRecord;

import network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public class StudentCheckinActivity extends BaseActivity {

     RecyclerView recyclerView;
     LinearLayoutManager layoutManager;
     String dbPath,dbName = "SchoolParent",dbFilePath,studentId,schoolId;
     SQLiteDatabase database;
     ArrayList<HostelRecord> records = new ArrayList<>();
     CheckinAdapter adapter;
     Button foodButton;
     /**
      * Holds the most recently built meal dialog; the OK button's listener dismisses whatever this
      * field holds when it is clicked.
      */
     private Dialog dialog = null;


    /**
     * Builds the same student_id and school_id body that the details fetch uses, so the refetch
     * after the response reuses this obj.
     */
    private void markAttendance(String schoolId, String studentId) {
        String url = helper.getBaseUrl() + ApiEndpoints.CHECKIN_ENDPOINT;
        JSONObject obj = new JSONObject();
        try {
            obj.put("school_id",schoolId);
            obj.put("student_id",studentId);
            JsonPostTask task = new JsonPostTask(this, obj, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        String remark = object.getString("message");
                        // Each known status and message pair selects the text shown, and only
                        // "Scanned successfully" passes "1". An unlisted pair, e.g. "failed" with
                        // some other message, shows no dialog but still falls through to the
                        // refetch.
                        if(status.equals("success") && remark.equals("Scanned successfully")){
                            showFoodDialog("Have a nice Meal!","1");
                        }
                        else if(status.equals("success") && remark.equals("already scanned")){
                            showFoodDialog("Already scanned for this Meal. Contact Canteen Manager","2");
                        }
                        else if(status.equals("success") && remark.equals("Out of time")){
                            showFoodDialog("Time-up .. Please contact Canteen Manager","2");
                        }
                        else if(status.equals("failed") &&  remark.equals("Error while scaning")){
                            showFoodDialog("There was an Error while Scanning","2");
                        }
                        else if(status.equals("failed") &&  remark.equals("Activity Not Found")){
                            showFoodDialog("Activity Not Found","2");
                        }
                        else if(status.equals("failed") &&  remark.equals("student not assign for the hostel")){
                            showFoodDialog("You are Not Assigned to Hostel","2");
                        }
                        // Clearing first keeps the refetched rows from being appended after the
                        // copies already in the list.
                        records.clear();
                        fetchStudentDetails(obj);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });
            task.execute();
        }
        catch (JSONException e){
                e.printStackTrace();
        }
    }

    /**
     * Posts the id body to the single-student hostel details script and rebuilds the list from the
     * "students" array when the status is success and the count is positive.
     */
    private void fetchStudentDetails(JSONObject obj) {
        String url = helper.getBaseUrl() + "getSingleStudentHostelDetails.php";
        JsonPostTask task = new JsonPostTask(this, obj, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Status",response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if(status.equals("success")){
                        int count = object.getInt("count");
                        if(count > 0){
                           JSONArray array = object.getJSONArray("students");
                           for(int i=0; i<array.length(); i++){
                              String joiningDate = array.getJSONObject(i).getString("hostel_joining_date");
                              String leavingDate = array.getJSONObject(i).getString("hostel_leaving_date");
                              String balance = array.getJSONObject(i).getString("balance");
                              HostelRecord record = new HostelRecord();
                              record.setJoiningDate(formatDate(joiningDate));
                              // The server sends a missing value as the text "null". A leaving
                              // date of "null" becomes an empty string, and a balance of "null"
                              // becomes "0"; other dates go through formatDate.
                              record.setLeavingDate(leavingDate.equals("null") ? "" : formatDate(leavingDate));
                              if(balance.equals("null"))
                                  record.setBalance("0");
                              else
                                  record.setBalance(balance);
                              records.add(record);
                           }
                            // Each successful response creates a new layout manager and adapter
                            // over records instead of notifying the previous adapter.
                            layoutManager = new LinearLayoutManager(StudentCheckinActivity.this,LinearLayoutManager.VERTICAL,false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            adapter = new CheckinAdapter(StudentCheckinActivity.this,records);
                            recyclerView.setAdapter(adapter);
                        }
                        else{
                            // A status other than "success" is dropped silently, and JSON errors
                            // are only printed.
                            Toast.makeText(getApplicationContext(),"No data",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /**
     * Builds a fresh untitled dialog from activity_canteen_pop on every call. Because it is not
     * cancelable, the OK button is the only way to close it, and the transparent window background
     * leaves the drawing to the layout.
     */
    private void showFoodDialog(String message, String status) {
        dialog = new Dialog(StudentCheckinActivity.this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_canteen_pop);
        ImageView ivFood = dialog.findViewById(R.id.ivfood);
        TextView messageView = dialog.findViewById(R.id.desctv);
        Button btnOk = dialog.findViewById(R.id.btnthanks);
        // "1" marks a successful scan, which shows the food image
        if(status.equals("1")) {
            com.bumptech.glide.Glide.with(this).asDrawable().load(R.drawable.food).into(ivFood);
        }

         messageView.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The scanner's result is parsed from the request and result codes. Its contents are null
        // when the scan is cancelled or reaches the 20 second timeout set in onCreate.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        Log.e("_Result_",result.toString());
        if (result.getContents() == null) {
            Toast.makeText(this, "Scanning Timed Out or Cancelled", Toast.LENGTH_SHORT).show();
        } else {
            // Only the stored school id is trimmed, not the scanned text: a stored " 3 " becomes
            // "3" and matches a scan of "3", but a scan of "3 " does not match.
            if(result.getContents().equals(schoolId.trim())) {
                markAttendance(schoolId, studentId);
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Qr Code Not Matching, Please Contact School Admin");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing the activity after a mismatch means another scan needs the
                        // screen to be opened again.
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_checkin);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("My Hostel Status");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(0));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayUseLogoEnabled(true);
        recyclerView = findViewById(R.id.rvCheckins);
        foodButton = findViewById(R.id.btnfood);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbPath = getApplicationInfo().dataDir + "/databases/";
            } else {
                dbPath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbFilePath = dbPath + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            Cursor c = database.rawQuery("select uemail,student_name,class_id,school_id,student_id from SchoolParent", null);
            // As in the wallet screen, an empty table makes getString throw, and the catch below
            // finishes the activity before any request.
            c.moveToFirst();
            c.getString(c.getColumnIndex("uemail"));
            c.getString(c.getColumnIndex("student_name"));
            c.getString(c.getColumnIndex("class_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
            database.close();
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The first details load runs here, before any scan has happened.
        JSONObject obj = new JSONObject();
        try {
            obj.put("student_id",studentId);
            obj.put("school_id",schoolId);

            fetchStudentDetails(obj);
        }
        catch (JSONException e){
            e.printStackTrace();
        }

        foodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan accepts QR formats only, uses camera 0 with no beep and locked
                // orientation, and stops after 20000 ms; the result then arrives in
                // onActivityResult.
                IntentIntegrator qrScanner = new IntentIntegrator(StudentCheckinActivity.this);
                qrScanner.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                qrScanner.setPrompt("Scan QR CODE");
                qrScanner.setBeepEnabled(false);
                qrScanner.setCameraId(0);
                qrScanner.setOrientationLocked(true);
                qrScanner.setTimeout(20000L);
                qrScanner.initiateScan();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes back, and the item still reaches the superclass handler.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
