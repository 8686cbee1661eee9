/*
 * Fetches the student's exam marks and lists them, one ResultItem per subject. onCreate sets up
 * the action bar and the vertical list, and stores the four total views in static fields. It then
 * reads the school and student ids from the local SchoolParent table and posts them to
 * get-exam-marks.php. The reply is turned into ResultItems and handed to a new ResultsAdapter.
 * Failures end in a toast. The up arrow behaves like back.
 */
package com.pridevio.clara.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.ResponseListener;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.R;

import network.JsonPostTask;

import java.util.ArrayList;

import models.ResultItem;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.ResultsAdapter;

/** The student's marks per subject (ResultsAdapter), with the totals and percentage it writes below them. */
public class CheckResults extends BaseActivity {

    /**
     * Static, so they can be reached without an instance of this screen. Each onCreate repoints
     * them at the newest screen's views.
     */
    public static TextView totalMaxMarksView, totalMinMarksView, totalObtainedMarksView, percentageView;
    RecyclerView resultsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkresults);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Results");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        resultsList = findViewById(R.id.results_list);
        // Vertical and not reversed, so subjects appear top-down in the order the server lists
        // them.
        resultsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        totalMaxMarksView = findViewById(R.id.total_max_marks);
        totalMinMarksView = findViewById(R.id.total_min_marks);
        totalObtainedMarksView = findViewById(R.id.total_obtained_marks);
        percentageView = findViewById(R.id.percentage);
        // If the database read below throws, the request still goes out, carrying only the keys
        // put before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            jsonObject.put("school_id", cursor.getString(cursor.getColumnIndex("school_id")));
            jsonObject.put("student_id", cursor.getString(cursor.getColumnIndex("student_id")));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonPostTask(CheckResults.this, jsonObject, helper.getBaseUrl() + "get-exam-marks.php", new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null or empty reply can't be parsed, so it is caught here with a retry prompt.
                if (response == null || response.equals("")) {
                    Toast.makeText(CheckResults.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject marksResponse = new JSONObject(response);
                    // Unlike SurveyViewActivity, the status key here is the literal "status".
                    if (marksResponse.getString("status").equals("success")) {
                        JSONArray marks = marksResponse.getJSONArray("marks");
                        ArrayList<ResultItem> results = new ArrayList<>();
                        // Every field is copied as the string the server sent, with no number
                        // parsing, and a missing key throws into the catch below.
                        for (int i = 0; i < marks.length(); i++) {
                            JSONObject mark = marks.getJSONObject(i);
                            ResultItem result = new ResultItem();
                            result.setSubject(mark.getString("subject"));
                            result.setDate(mark.getString("date"));
                            result.setMaxMarks(mark.getString("max_marks"));
                            result.setMinMarks(mark.getString("min_marks"));
                            result.setObtainedMarks(mark.getString("obtained_marks"));
                            results.add(result);
                        }
                        // A new adapter replaces any earlier list on each successful reply.
                        resultsList.setAdapter(new ResultsAdapter(CheckResults.this, results, 0));
                    } else {
                        // On a non-success status the server's own message is shown and the list
                        // is left unchanged.
                        Toast.makeText(CheckResults.this, marksResponse.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while building the list, including a missing field, ends in the
                    // same retry prompt.
                    e.printStackTrace();
                    Toast.makeText(CheckResults.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts as back, and the call still falls through to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
