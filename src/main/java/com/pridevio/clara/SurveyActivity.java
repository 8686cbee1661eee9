/*
 * Lists the surveys available for the student saved in the local SchoolParent database. onCreate
 * reads the first row's school, class and student ids, shows a progress dialog and calls
 * loadSurveys, which posts those ids to the survey-list endpoint. The reply is handled after a
 * delay taken from the loader_delay resource. Handling fills the surveys list, then binds a new
 * SurveyAdapter that also receives the three ids.
 */
package com.pridevio.clara;

import adapters.SurveyAdapter;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.JsonPostTask;

import java.util.ArrayList;

import models.Survey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dashboard.ResponseListener;

public class SurveyActivity extends BaseActivity {
    /**
     * Static, so it is shared by all instances; onCreate recomputes it before building dbPath.
     */
    private static String dataDir = "";
    private static String dbName = "SchoolParent";
    String dbPath;
    SQLiteDatabase database;
    /**
     * Copied from the first table row in onCreate, and left null if that read fails.
     */
    String schoolId, classId, studentId;

    TextView backButton;
    RecyclerView surveyList;
    ArrayList<Survey> surveys;
    SurveyAdapter surveyAdapter;
    ProgressDialog loader;


    /**
     * The post runs asynchronously, and its reply is parsed on the main thread after the
     * configured delay rather than at once.
     */
    private void loadSurveys(final JSONObject object) {
        String url = helper.getBaseUrl() + "getSurveyList.php";


        new JsonPostTask(this, object, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {

                // The loader_delay string must hold a whole number of milliseconds; for example,
                // "1000" waits one second before the reply is parsed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.e("getsurveylist", object.toString());
                            String status = object.getString("status");
                            // Cleared before the status check, so a failed reply leaves the list
                            // empty rather than holding earlier entries.
                            surveys.clear();

                            if (status.equals("success")) {

                                if (object.has("survey_list")) {
                                    JSONArray surveyListJsonArray = object.getJSONArray("survey_list");
                                    // isNull(0) is also true for an empty array, so both an empty
                                    // list and a null first element count as no surveys.
                                    if (surveyListJsonArray.isNull(0)) {
                                        Toast.makeText(getApplicationContext(), "No surveys available", Toast.LENGTH_LONG).show();
                                        surveyList.setVisibility(View.GONE);
                                    } else {
                                        surveyList.setVisibility(View.VISIBLE);
                                        // Each entry needs id, school_id, survey_title,
                                        // start_date, end_date and status. A missing key jumps to
                                        // the catch, but entries added before it still reach the
                                        // adapter. The numeric id becomes text, so 7 becomes "7".
                                        for (int k = 0; k < surveyListJsonArray.length(); k++) {
                                            JSONObject jb = surveyListJsonArray.getJSONObject(k);

                                            String id = String.valueOf(surveyListJsonArray.getJSONObject(k).getInt("id"));
                                            // This local shadows the schoolId field only inside
                                            // the loop; the adapter below gets the field.
                                            String schoolId = surveyListJsonArray.getJSONObject(k).getString("school_id");
                                            String surveyTitle = surveyListJsonArray.getJSONObject(k).getString("survey_title");
                                            String surveyStartDate = surveyListJsonArray.getJSONObject(k).getString("start_date");
                                            String surveyEndDate = surveyListJsonArray.getJSONObject(k).getString("end_date");
                                            String surveyStatus = surveyListJsonArray.getJSONObject(k).getString("status");

                                            Survey survey = new Survey();
                                            survey.setSchoolId(schoolId);
                                            survey.setStartDate(surveyStartDate);
                                            survey.setEndDate(surveyEndDate);
                                            survey.setId(id);
                                            survey.setTitle(surveyTitle);
                                            survey.setStatus(surveyStatus);

                                            surveys.add(survey);
                                        }
                                    }
                                }
                                // The loader is dismissed on every path through the try, including
                                // the catch, so the dialog never outlives the reply.
                                loader.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), "failed try again later", Toast.LENGTH_LONG).show();
                                loader.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loader.dismiss();
                            Toast.makeText(getApplicationContext(), "failed try again later", Toast.LENGTH_LONG).show();
                        }


                        // Runs after success, failure and parse errors alike, so the list is
                        // always bound, possibly empty.
                        LinearLayoutManager layoutManager
                                = new LinearLayoutManager(SurveyActivity.this, RecyclerView.VERTICAL, false);
                        surveyList.setLayoutManager(layoutManager);
                        surveyList.setHasFixedSize(true);
                        surveyAdapter = new SurveyAdapter(getApplicationContext(), surveys, schoolId, classId, studentId);
                        surveyList.setAdapter(surveyAdapter);
                    }
                }, (Long.parseLong(getString(R.string.loader_delay))));


            }
        }).execute();
    }

    /**
     * Copies the ids out of the local database before the views are set up, then starts the survey
     * request. The progress dialog stays up until the delayed reply handler dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surveyview);
        getSupportActionBar().hide();

        Cursor c = null;
        try {
            // Builds the path to the app's databases directory, where the SchoolParent file opened
            // by name in SplashActivity lives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dataDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                dataDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbPath = dataDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            c = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent", null);
            // Only the first row is read. With no rows, the getString calls throw and the ids stay
            // null.
            c.moveToFirst();
            String contactNo = c.getString(c.getColumnIndex("uemail"));
            String studentName = c.getString(c.getColumnIndex("student_name"));
            String muteStatus = c.getString(c.getColumnIndex("mute"));
            String loginStatus = c.getString(c.getColumnIndex("ulogin"));
            classId = c.getString(c.getColumnIndex("class_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            this.schoolId = c.getString(c.getColumnIndex("school_id"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and database are closed here; later code uses only the copied ids.
            if (c != null) c.close();
            if (database != null) database.close();
        }

        backButton = findViewById(R.id.backinsurvey);

        surveyList = findViewById(R.id.recycler_subsurveys);

        surveys = new ArrayList<>();

        loader = new ProgressDialog(this);
        loader.setTitle("Please wait.......");
        loader.show();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // JSONObject.put with a null value removes the key, so an id that could not be read is
        // simply absent from the request.
        JSONObject object = new JSONObject();
        try {
            object.put("student_id", studentId);
            object.put("school_id", schoolId);
            loadSurveys(object);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
