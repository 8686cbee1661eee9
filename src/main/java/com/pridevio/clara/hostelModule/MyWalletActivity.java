/*
 * Shows a hostel student's pocket money ledger. onCreate reads the student and school ids from the
 * first row of the local SchoolParent SQLite table and wraps them in a JSON body. It hands that
 * body to fetchPaymentDetails, which posts it to the pocket money details script. On a success
 * status with a positive count, each transaction becomes a HostelRecord, and a LedgerAdapter shows
 * them in the RecyclerView. If reading the database throws, the activity shows a toast and
 * finishes before any request is sent.
 */
package com.pridevio.clara.hostelModule;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.R;

import app.dashboard.ResponseListener;

import db.HostelRecord;
import db.LedgerAdapter;

import network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity {

    LedgerAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * dbName is used both as the database file name and as the table queried in onCreate;
     * studentId and schoolId come from that table before any request is made.
     */
    String dbPath,dbName = "SchoolParent",dbFilePath,studentId,schoolId;
    SQLiteDatabase database;
    /**
     * Appended to by each payment response and handed as is to the adapter.
     */
    ArrayList<HostelRecord> records = new ArrayList<>();

    private void fetchPaymentDetails(JSONObject obj) {
        String url = helper.getBaseUrl() + "hostelStudentPocketmoneyDetails.php";
        // The listener runs with the raw response body; a JSONException is only printed, so a
        // malformed reply shows nothing to the user.
        JsonPostTask task = new JsonPostTask(this, obj, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("PaymentDetails",response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // A status other than "success" is dropped silently, while "success" with a
                    // count of 0 shows the "No data" toast instead.
                    if(status.equals("success")){
                        int count = object.getInt("count");
                        if(count > 0){
                          JSONArray array = object.getJSONArray("student");
                          for(int i=0;i<array.length();i++){
                              String date = array.getJSONObject(i).getString("transaction_date");
                              String credit = array.getJSONObject(i).getString("credit");
                              String debit = array.getJSONObject(i).getString("debit");
                              HostelRecord record = new HostelRecord();
                              // Only the date is reformatted through formatDate; credit and debit
                              // stay the server's strings, e.g. "500" and "0".
                              record.setTransactionDate(formatDate(date));
                              record.setCredit(credit);
                              record.setDebit(debit);
                              records.add(record);
                          }
                            // The layout manager and adapter are set up after the loop, so the
                            // adapter is built over the complete list.
                            layoutManager = new LinearLayoutManager(MyWalletActivity.this,LinearLayoutManager.VERTICAL,false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            adapter = new LedgerAdapter(MyWalletActivity.this,records);
                            recyclerView.setAdapter(adapter);
                        }
                        else{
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; it triggers back navigation, and the
        // item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Pocket Money");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(0));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayUseLogoEnabled(true);
        recyclerView = findViewById(R.id.rvLedger);

        try {
            // On API 17 and above the data directory comes from ApplicationInfo; below that it is
            // the parent of the files directory, and both lead to the same databases folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbPath = getApplicationInfo().dataDir + "/databases/";
            } else {
                dbPath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbFilePath = dbPath + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            Cursor c = database.rawQuery("select uemail,student_name,class_id,school_id,student_id from SchoolParent", null);
            // Only the first row is used. On an empty table moveToFirst returns false and
            // getString throws, which reaches the catch below and closes the activity.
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

        // The request body carries both ids, e.g. {"student_id":"12","school_id":"3"}.
        JSONObject obj = new JSONObject();
        try {
            obj.put("student_id",studentId);
            obj.put("school_id",schoolId);

            fetchPaymentDetails(obj);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }
}
