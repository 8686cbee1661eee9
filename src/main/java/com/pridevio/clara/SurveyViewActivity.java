/*
 * Loads one survey's questions from the server and lays each out as a numbered row with its own
 * option list. onCreate first reads the school and student ids from the local SchoolParent table,
 * then asks for the questions through send. submit checks that every slot of the shared answers
 * array is filled and posts them through the same send. On success it returns to SurveyActivity.
 * Both requests carry the same school, student and survey ids.
 */
package com.pridevio.clara;

import adapters.SurveyListAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.ApiEndpoints;
import app.dashboard.ResponseListener;
import network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** One survey: its questions, each with its options (one choice a question); submit sends the answers. */
public class SurveyViewActivity extends BaseActivity {

    /**
     * One answer per question, indexed like questions. This class only allocates and reads it, and
     * each SurveyListAdapter is given its question's index.
     */
    public static String[] answers;
    /**
     * Starts empty, so a tap on submit before the reply arrives stops at the length-zero check.
     */
    JSONArray questions = new JSONArray();
    LinearLayout questionList;
    String surveyId, schoolId, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_questions);
        getSupportActionBar().setTitle(getIntent().getStringExtra("Surveytitle"));
        surveyId = getIntent().getStringExtra("detailsid");
        questionList = findViewById(R.id.questions);

        // The school and student ids come from the first row of SchoolParent, and every request
        // built by send carries them.
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor c = database.rawQuery("select school_id,student_id from SchoolParent", null);
        c.moveToFirst();
        schoolId = c.getString(c.getColumnIndex("school_id"));
        studentId = c.getString(c.getColumnIndex("student_id"));
        c.close();
        database.close();

        // The listener is wired before any questions load, which is why submit guards against an
        // empty questions array.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The questions request passes null answers, and org.json's put with a null value drops
        // the key, so no "answers" field is sent.
        send(ApiEndpoints.SURVEY_QUESTIONS, null, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    // The status key name comes from the string resource R.string.resp rather than
                    // a literal.
                    if (!reply.getString(getString(R.string.resp)).equals("success")) {
                        showToast(reply.getString("message"));
                        return;
                    }
                    questions = reply.getJSONArray("questions");
                    // Reallocated for each reply, giving one empty slot per question received.
                    answers = new String[questions.length()];
                    for (int i = 0; i < questions.length(); i++) {
                        View row = getLayoutInflater().inflate(R.layout.survey_question, questionList, false);
                        ((TextView) row.findViewById(R.id.question)).setText((i + 1) + ". " + questions.getJSONObject(i).getString("question"));
                        JSONArray options = questions.getJSONObject(i).getJSONArray("options");
                        ArrayList<String> choices = new ArrayList<>();
                        for (int k = 0; k < options.length(); k++) {
                            choices.add(options.getString(k));
                        }
                        ((ListView) row.findViewById(R.id.options)).setAdapter(
                                new SurveyListAdapter(SurveyViewActivity.this, R.layout.activity_surveyview_listitems, choices, i));
                        questionList.addView(row);
                    }
                } catch (JSONException e) {
                    // Covers any missing key or malformed reply, as well as a failed parse.
                    showToast("Unable to contact server.Please Try Again");
                }
            }
        });
    }

    private void submit() {
        JSONArray sent = new JSONArray();
        // With no questions loaded there is nothing to answer, so it shows the same prompt as for
        // a blank answer.
        if (questions.length() == 0) {
            showToast("Please answer all the questions");
            return;
        }
        try {
            for (int i = 0; i < questions.length(); i++) {
                // Stops at the first null or blank answer, and nothing is sent.
                if (answers[i] == null || answers[i].trim().isEmpty()) {
                    showToast("Please answer all the questions");
                    return;
                }
                // Each entry pairs the server's question_id with the chosen answer, in question
                // order.
                sent.put(new JSONObject().put("question_id", questions.getJSONObject(i).getString("question_id")).put("answer", answers[i]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(ApiEndpoints.SUBMIT_SURVEY, sent, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    showToast(reply.getString("message"));
                    // The message is shown either way. Only on success does CLEAR_TOP bring
                    // SurveyActivity back and finish this screen.
                    if (reply.getString(getString(R.string.resp)).equals("success")) {
                        startActivity(new Intent(SurveyViewActivity.this, SurveyActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                } catch (JSONException e) {
                    showToast("Unable to contact server.Please Try Again");
                }
            }
        });
    }

    /**
     * Builds the shared request body and posts it to the base URL plus endpoint. The reply goes to
     * listener.
     */
    private void send(String endpoint, JSONArray sent, ResponseListener listener) {
        try {
            JSONObject request = new JSONObject().put("school_id", schoolId).put("student_id", studentId)
                    .put("survey_id", surveyId).put("answers", sent);
            new JsonPostTask(this, request, helper.getBaseUrl() + endpoint, listener).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
