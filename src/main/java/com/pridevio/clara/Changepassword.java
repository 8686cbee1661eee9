/*
 * Lets the user set a new password and keeps the stored copies in step with the server. The submit
 * handler checks that the trimmed password is non-empty and equals the trimmed confirmation.
 * changePassword then reads the ids and login name from the first SchoolParent row and posts them.
 * The database stays open across the request and is closed in the reply, where success also
 * rewrites the stored password in SQLite and in the Users preferences before opening GridActivity.
 */
package com.pridevio.clara;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiEndpoints;
import app.dashboard.ResponseListener;
import network.JsonPostTask;

/** Sets a new password for the logged-in account (after the first login, and from the profile). */
public class Changepassword extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        getSupportActionBar().setTitle("Change Password");

        final EditText newPassword = findViewById(R.id.new_password);
        final EditText confirmPassword = findViewById(R.id.confirm_password);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = newPassword.getText().toString().trim();
                if (password.isEmpty()) {
                    showToast("Please enter the new password");
                } else if (!password.equals(confirmPassword.getText().toString().trim())) {
                    showToast("Passwords do not match");
                } else {
                    changePassword(password);
                }
            }
        });
    }

    private void changePassword(final String password) {
        final SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        // Columns are read by position: 0 is school_id, 1 is student_id and 2 is uemail, which is
        // sent as reg_id and used to match the stored logins.
        Cursor cursor = database.rawQuery("select school_id,student_id,uemail from SchoolParent", null);
        cursor.moveToFirst();
        final String userName = cursor.getString(2);
        JSONObject body = new JSONObject();
        try {
            body.put("school_id", cursor.getString(0));
            body.put("student_id", cursor.getString(1));
            body.put("reg_id", userName);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();

        new JsonPostTask(this, body, helper.getBaseUrl() + ApiEndpoints.CHANGE_PASSWORD, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty reply means no contact. The database is closed here because this path
                // returns before the try and its finally.
                if (response.isEmpty()) {
                    database.close();
                    showToast("Unable to contact server.Please Try Again");
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(response);
                    showToast(reply.getString("message"));
                    // A failed change still shows the server's message; the return skips the local
                    // updates, and the finally still closes the database.
                    if (!reply.getString(getString(R.string.resp)).equals("success")) {
                        return;
                    }
                    // the stored logins keep the new password
                    ContentValues values = new ContentValues();
                    values.put("upwd", password);
                    database.update("SchoolParent", values, "uemail=?", new String[]{userName});
                    SharedPreferences prefs = getSharedPreferences("Users", MODE_PRIVATE);
                    JSONArray accounts = new JSONArray(prefs.getString("user_data", "[]"));
                    // Every saved account with this login name gets the new password; an empty
                    // list, which is the default when nothing is saved, changes nothing.
                    for (int i = 0; i < accounts.length(); i++) {
                        if (accounts.getJSONObject(i).getString("uemail").equals(userName)) {
                            accounts.getJSONObject(i).put("upwd", password);
                        }
                    }
                    prefs.edit().putString("user_data", accounts.toString()).apply();

                    // Reached only after both local stores are updated.
                    startActivity(new Intent(Changepassword.this, GridActivity.class));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    database.close();
                }
            }
        }).execute();
    }
}
