/*
 * Handles the server reply for student details. On "success" it fills GridActivity's school name,
 * student name and profile image, and stores academic year, leave status and weekly test status in
 * GridActivity statics. It may also trigger a fee dues load and writes the profile URL into the
 * cached user list in preferences. Status "9" logs out, and status "10" with "Already Loggedin"
 * shows a non-cancelable dialog whose button logs out through LoginClickListener. Any other reply
 * shows a toast. A missing key or bad JSON throws, and the outer catch ends processing at that
 * point.
 */
package com.pridevio.clara;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import app.dashboard.ResponseListener;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StudentDataListener implements ResponseListener {
    final String schoolId;
    final GridActivity activity;
    final String studentId;

    StudentDataListener(GridActivity gridActivity, String studentId, String schoolId) {
        this.activity = gridActivity;
        this.studentId = studentId;
        this.schoolId = schoolId;
    }

    @Override
    public void onResponse(String response) {
        if (response != null && !TextUtils.isEmpty(response)) {
            android.util.Log.e("StudentData", response);
            try {
                JSONObject responseJson = new JSONObject(response);
                // getString throws if "status" is absent, which jumps to the outer catch.
                if (responseJson.getString("status").equals("success")) {
                    JSONObject objectStudent = responseJson.getJSONObject("student_details");
                    this.activity.schoolNameView.setText(objectStudent.getString("school_name"));
                    this.activity.studentNameView.setText(objectStudent.getString("first_name"));
                    // Shared statics on GridActivity; they are set here, before the image load
                    // begins.
                    GridActivity.academicYear = objectStudent.getString("academic_year");
                    GridActivity.studentLeaveStatus = responseJson.getString("student_leave_status");
                    android.util.Log.e("applyleave_status", GridActivity.studentLeaveStatus);
                    // URL is image_url + schoolId + "/" + image, e.g. "base/", "12" and "p.jpg"
                    // give "base/12/p.jpg"; duser shows until it loads.
                    Glide.with(this.activity).asBitmap().load(objectStudent.getString("image_url") + this.schoolId + "/" + objectStudent.getString("image")).placeholder(R.drawable.duser)
                            .into(new BitmapImageViewTarget(this.activity.profileImage) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                }
                            });
                    GridActivity.weeklyTestStatus = objectStudent.getString("weekly_test");
                    // has() guards the optional key, so replies without it skip the reminder
                    // instead of throwing.
                    if (objectStudent.has("fee_reminder_status") && objectStudent.getString("fee_reminder_status").equals("Yes")) {
                        // Today's date as day/month/year with slashes is the key looked up in the
                        // stored reminder map.
                        String strDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                        try {
                            // The helper's "date" value must be a JSON object keyed by such dates;
                            // a parse failure only skips the reminder.
                            JSONObject reminderJson = new JSONObject(this.activity.helper.getValue("date"));
                            // Fee dues are loaded only when today's key exists and holds "0".
                            if (reminderJson.has(strDate) && reminderJson.getString(strDate).equals("0")) {
                                this.activity.loadFeeDues("1");
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    try {
                        // With no stored "user_data" the default "" fails to parse as an array,
                        // and the catch skips the profile update.
                        JSONArray usersList = new JSONArray(this.activity.prefs.getString("user_data", ""));
                        for (int i = 0; i < usersList.length(); i++) {
                            JSONObject jsonObject = usersList.getJSONObject(i);
                            // Every entry whose student_id matches gets student_profile set, and
                            // the preferences are written after each match.
                            if (jsonObject.getString("student_id").equals(this.studentId)) {
                                jsonObject.put("student_profile", objectStudent.getString("image_url") + this.schoolId + "/" + objectStudent.getString("image"));
                                android.content.SharedPreferences.Editor editor = this.activity.prefs.edit();
                                usersList.put(i, jsonObject);
                                editor.putString("user_data", usersList.toString());
                                editor.apply();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (responseJson.getString("status").equals("9")) {
                    Toast.makeText(this.activity.getApplicationContext(), "" + responseJson.getString("message"), Toast.LENGTH_LONG).show();
                    // Logs out using the activity's schoolId, not this listener's.
                    this.activity.logout(this.activity.schoolId, studentId);
                } else if (responseJson.getString("status").equals("10")) {
                    if (responseJson.getString("message").equals("Already Loggedin")) {
                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this.activity);
                        alertDialogBuilder.setTitle("Alert!!");
                        alertDialogBuilder.setMessage("You are logged in to another Device. You can Login with this device however you will be logged out from the previous device.");
                        // The negative button labelled LOGIN logs this student out;
                        // setCancelable(false) leaves it as the only way to close the dialog.
                        alertDialogBuilder.setNegativeButton("LOGIN", new LoginClickListener(this));
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    } else {
                        Toast.makeText(this.activity, responseJson.getString("message"), android.widget.Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An unrecognised status is shown to the user as is.
                    Toast.makeText(this.activity.getApplicationContext(), "" + responseJson.getString("status"), Toast.LENGTH_LONG).show();
                }
                if (responseJson.has("payment_status") && responseJson.getString("payment_status").equals("due")) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null or empty reply is reported as a failure and nothing else changes.
            Toast.makeText(this.activity.getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
        }
    }
}
