/*
 * Lets the user pick one of the saved child accounts and makes it the current login. onCreate
 * parses the Users preference user_data into StudentEnquiry entries in the same order, so a list
 * position is also the index into the parsed array. A click copies that account's fields into the
 * first SchoolParent row and opens GridActivity.
 */
package com.pridevio.clara.MobileLogin;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.GridActivity;
import com.pridevio.clara.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import adapters.UserAccountAdapter;
import models.StudentEnquiry;

/** Opened at start when several children are logged in: the one picked becomes the current one. */
public class UserSwitchActivity extends BaseActivity {
    ArrayList<StudentEnquiry> students = new ArrayList<StudentEnquiry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_switch);
        getSupportActionBar().setTitle("Choose Student");

        try {
            // With nothing saved, the default "" is not a JSON array, so parsing throws, the catch
            // below runs and the list gets no adapter.
            final JSONArray accounts = new JSONArray(getSharedPreferences("Users", MODE_PRIVATE).getString("user_data", ""));
            for (int i = 0; i < accounts.length(); i++) {
                StudentEnquiry student = new StudentEnquiry();
                student.setStudentProfile(accounts.getJSONObject(i).getString("student_profile"));
                student.setStudentName(accounts.getJSONObject(i).getString("student_name"));
                students.add(student);
            }
            ListView usersList = findViewById(R.id.users_list);
            // The empty prefix makes UserAccountAdapter load each student_profile value unchanged.
            usersList.setAdapter(new UserAccountAdapter(this, R.layout.user_item, students, ""));
            usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // as the dashboard's account switch: the child's login replaces the current row
                        JSONObject account = accounts.getJSONObject(i);
                        ContentValues args = new ContentValues();
                        // If any of these eleven keys is missing, getString throws before the
                        // update, so the current row stays as it was.
                        for (String key : new String[]{"school_id", "uemail", "upwd", "utype", "mute", "ulogin",
                                "school_name", "student_name", "student_id", "class_id", "class_type"}) {
                            args.put(key, account.getString(key));
                        }
                        // The replaced row gets an empty gcm_id rather than keeping the previous
                        // account's value.
                        args.put("gcm_id", "");
                        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
                        // Only the row with the smallest id is overwritten; any other rows are
                        // left alone.
                        database.update("SchoolParent", args, "id=(select min(id) from SchoolParent)", null);
                        database.close();

                        startActivity(new Intent(UserSwitchActivity.this, GridActivity.class));
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
