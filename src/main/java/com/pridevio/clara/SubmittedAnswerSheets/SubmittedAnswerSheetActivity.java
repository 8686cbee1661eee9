/*
 * Lists a student's submitted answer sheets and lets the user narrow them by subject. onCreate
 * reads the student and school ids from the first row of the local SchoolParent table and posts
 * them to the submitted-answer-sheets endpoint. fetchAnswerSheets fills parallel subject name and
 * id lists for the spinner and builds AnswerSheetItem objects for image and PDF sheets. It then
 * attaches a new AnswerSheetAdapter that receives the items, the file names and the base file
 * path. Spinner selections are passed to the adapter's subject filter.
 */
package com.pridevio.clara.SubmittedAnswerSheets;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;
import app.dashboard.ResponseListener;
import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.R;
import network.JsonPostTask;
import va.AnswerSheetAdapter;
import va.AnswerSheetItem;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmittedAnswerSheetActivity extends BaseActivity {
    /**
     * Static, so all instances share it; onCreate overwrites it with the app's databases directory
     * before it is used.
     */
    private static String databaseDir = "";
    String databasePath;
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    Spinner subjectSpinner;
    RecyclerView answerSheetsView;
    AnswerSheetAdapter adapter;
    LinearLayoutManager layoutManager;
    ArrayList<AnswerSheetItem> answerSheets = new ArrayList<>();
    /**
     * Kept parallel with subjectIds: spinner position i shows subjectNames[i] and filters by
     * subjectIds[i]. Index 0 holds the "Select Subject" placeholder with id "0".
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    /**
     * Each sheet's files value, appended in the order the items are built; passed to the adapter
     * together with the base path.
     */
    ArrayList<String> fileNames = new ArrayList<>();
    /**
     * studentId and schoolId come from the local database; fileBasePath comes from the reply's
     * file_path and prefixes each sheet URL.
     */
    String studentId,fileBasePath,schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_answer_sheet);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("View Answer Sheets");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(0));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayUseLogoEnabled(true);

        subjectSpinner = findViewById(R.id.spSubjects);
        answerSheetsView = findViewById(R.id.rvAnswerSheets);

        // Declared outside the try so the finally block can close it whether or not the read
        // succeeded.
        Cursor c = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath,
                    null);

            // Only the first row is read. An empty table makes getString throw; the catch absorbs
            // it and studentId and schoolId stay null.
            c = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from " + databaseName, null);
            c.moveToFirst();
            String email = c.getString(c
                    .getColumnIndex("uemail"));
            String student_name = c.getString(c
                    .getColumnIndex("student_name"));
            String mute_st = c.getString(c
                    .getColumnIndex("mute"));
            String user_login = c.getString(c
                    .getColumnIndex("ulogin"));
            String class_id = c.getString(c
                    .getColumnIndex("class_id"));
            studentId = c.getString(c
                    .getColumnIndex("student_id"));
            schoolId = c.getString(c
                    .getColumnIndex("school_id"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (database != null) database.close();
        }
        // Added here and again after the clear in the response callback, so the lists hold the
        // placeholder once, at index 0.
        subjectNames.add("Select Subject");
        subjectIds.add("0");
        // JSONObject.put drops a key whose value is null, so a failed database read sends a body
        // without those ids.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("student_id",studentId);
            jsonObject.put("school_id",schoolId);
            fetchAnswerSheets(jsonObject);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the body to the base URL plus the submitted-answer-sheets path. count and file_path
     * are read before the status check, so a reply missing either throws and nothing is shown. The
     * list is rebuilt only when count is above zero and the status is success.
     */
    private void fetchAnswerSheets(JSONObject jsonObject) {
        String url = helper.getBaseUrl() + ApiEndpoints.Paths.SUBMITTED_ANSWER_SHEETS;
        new JsonPostTask(SubmittedAnswerSheetActivity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Data",response);
                // Reset before parsing so repeated replies do not stack subjects; the placeholder
                // restores index 0.
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                subjectIds.add("0");
                try {
                    JSONObject jObject = new JSONObject(response);
                    int count = jObject.getInt("count");
                    fileBasePath = jObject.getString("file_path");
                    if(count>0){
                        if(jObject.getString("status").equals("success")){
                            // subjects is optional; without it the spinner gets no new adapter or
                            // listener and keeps whatever it had.
                            if(jObject.has("subjects")){
                                JSONArray jsonArray = jObject.getJSONArray("subjects");
                                for(int i=0; i<jsonArray.length(); i++){
                                    JSONObject subject = jsonArray.getJSONObject(i);
                                    subjectNames.add(subject.getString("subject_name"));
                                    subjectIds.add(subject.getString("subject_id"));
                                }
                                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SubmittedAnswerSheetActivity.this,android.R.layout.simple_dropdown_item_1line,subjectNames);
                                subjectSpinner.setAdapter(arrayAdapter);
                                subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Index 0 passes id "0" with an empty flag, and any other
                                        // index passes its subject id with "1"; for example,
                                        // position 2 filters by subjectIds[2]. The listener uses
                                        // the adapter field, which is assigned further down in
                                        // this same callback.
                                        String subjectId = subjectIds.get(i);
                                        if(i==0) {
                                            adapter.filterBySubject(subjectId,"");
                                        }
                                        else {
                                            adapter.filterBySubject(subjectId,"1");
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }

                            // homework is required once the status is success; if it is absent,
                            // the JSONException skips the adapter setup.
                            JSONArray sheetArray = jObject.getJSONArray("homework");
                            // Cleared so each successful reply replaces the previous sheets;
                            // sheets with a category other than 1 or 2 are skipped.
                            answerSheets.clear();
                            if(sheetArray.length()!=0) {
                                for (int j = 0; j < sheetArray.length(); j++) {
                                    JSONObject jObject3 = sheetArray.getJSONObject(j);
                                    // Category 1 is an image sheet whose image is the first
                                    // comma-separated file. For example, base "p" with files
                                    // "a.jpg,b.jpg" gives "p/a.jpg".
                                    if (jObject3.getString("category").equals("1")) {
                                        AnswerSheetItem answerSheetItem = new AnswerSheetItem();
                                        answerSheetItem.setImageUrl(fileBasePath+"/"+jObject3.getString("files").split(",")[0]);
                                        // Parses the server time, then reuses the formatter with a
                                        // 12-hour display pattern. An unparseable date leaves the
                                        // created date unset, but the item is still added.
                                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                        try {
                                            Date date = inputFormat.parse(jObject3.getString("created_date"));
                                            inputFormat.applyPattern("dd/MM/yyyy hh:mm a");
                                            answerSheetItem.setCreatedDate(inputFormat.format(date));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        answerSheetItem.setCategory("1");
                                        answerSheetItem.setSubjectName(jObject3.getString("subject_name"));
                                        answerSheetItem.setComments(jObject3.getString("comments"));
                                        answerSheetItem.setFiles(jObject3.getString("files"));
                                        answerSheetItem.setDescription("");
                                        answerSheetItem.setExamType(jObject3.getString("type_of_exam"));
                                        answerSheetItem.setSubjectId(jObject3.getString("subject_id"));
                                        fileNames.add(jObject3.getString("files"));
                                        answerSheets.add(answerSheetItem);

                                    } else if (jObject3.getString("category").equals("2")) {
                                        // Category 2 is a PDF: the whole files value forms the PDF
                                        // URL, and the image URL holds the pdf_bg drawable's
                                        // resource id as a decimal string rather than a web
                                        // address.
                                        AnswerSheetItem answerSheetPdfItem = new AnswerSheetItem();
                                        answerSheetPdfItem.setPdfUrl(fileBasePath+"/"+jObject3.getString("files"));
                                        answerSheetPdfItem.setImageUrl(String.valueOf(R.drawable.pdf_bg));

                                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                        try {
                                            Date date = inputFormat.parse(jObject3.getString("created_date"));
                                            inputFormat.applyPattern("dd/MM/yyyy hh:mm a");
                                            answerSheetPdfItem.setCreatedDate(inputFormat.format(date));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        answerSheetPdfItem.setSubjectName(jObject3.getString("subject_name"));
                                        answerSheetPdfItem.setComments(jObject3.getString("comments"));
                                        answerSheetPdfItem.setFiles(jObject3.getString("files"));
                                        answerSheetPdfItem.setDescription("");
                                        answerSheetPdfItem.setExamType(jObject3.getString("type_of_exam"));
                                        answerSheetPdfItem.setSubjectId(jObject3.getString("subject_id"));
                                        answerSheetPdfItem.setCategory("2");

                                        answerSheets.add(answerSheetPdfItem);
                                        fileNames.add(answerSheetPdfItem.getFiles());
                                    }

                                }
                            }
                            // Runs for each successful reply with count above zero, even when the
                            // homework array is empty, giving an adapter over an empty list.
                            layoutManager = new LinearLayoutManager(SubmittedAnswerSheetActivity.this, LinearLayoutManager.VERTICAL, false);
                            answerSheetsView.setLayoutManager(layoutManager);
                            answerSheetsView.setHasFixedSize(true);
                            adapter = new AnswerSheetAdapter(SubmittedAnswerSheetActivity.this, answerSheets,fileNames,fileBasePath);
                            answerSheetsView.setAdapter(adapter);
                            adapter.setItems(answerSheets);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like Back; after the break, the superclass handler still runs and its
        // result is returned.
        switch(item.getItemId()) {
            case android.R.id.home: {
                SubmittedAnswerSheetActivity.super.onBackPressed();
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }
}
