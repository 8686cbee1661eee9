/*
 * Shows a school timetable image for the parent's class. onCreate reads school name, school id and
 * class id from the first row of the local SchoolParent table and closes the database. It then
 * calls loadTimetable only when the network check passes and both ids are non-empty. loadTimetable
 * sends the two ids to the timetable endpoint. On a success reply it puts the first post's title
 * in titleView and loads that post's image into the zoomable PhotoView. Back and the action-bar
 * home button both go to GridActivity.
 */
package com.pridevio.clara;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import api.ApiEndpoints;
import callback.ResponseCallback;
import androidx.core.content.ContextCompat;
import network.JsonRequestTask;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import app.dashboard.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends BaseActivity {

    Boolean connected = false;
    NetworkChecker connectionChecker;
    PhotoView photoView;
    SQLiteDatabase database;
    TextView titleView;
    String databasePath = "";
    /**
     * Static, so every Menu instance shares it, but onCreate always reassigns it before use.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    /**
     * Both ids start empty, so a failed database read leaves them empty and the length check in
     * onCreate skips the network request.
     */
    String schoolId = "";
    String classId = "";
    @Override
    public void onBackPressed() {
        // Opens GridActivity explicitly and finishes this screen, so Back lands on the grid
        // whichever screen opened Menu.
        startActivity(new Intent(Menu.this, GridActivity.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        photoView = findViewById(R.id.ttimg);
        ActionBar actionBar;
        actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("MENU");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back); //custom icon for back button
        actionBar.setDisplayUseLogoEnabled(true);

        titleView = findViewById(R.id.title);

        Cursor cursor = null;
        try {

            // On API 17 and later the app data directory comes from ApplicationInfo, and on older
            // devices from the parent of the files directory; both paths end in /databases/.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

            String query = "select school_name,school_id,class_id from SchoolParent";
            cursor = database.rawQuery(query,null);
            // Only the first row is read. With no rows, moveToFirst returns false and getString
            // throws, so the catch shows the retry toast and both ids stay empty.
            cursor.moveToFirst();
            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));

            }
            catch(Exception e){
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
            }
            finally {
                if (cursor != null) cursor.close();
                if (database != null) database.close();
            }

        connectionChecker = new NetworkChecker(getApplicationContext());
        connected = connectionChecker.isConnected();

        if (connected) {
            // An empty id means the row was missing or the read failed; in that case no request is
            // sent and no message is shown.
            if(classId.length() > 0 && schoolId.length() > 0){
                loadTimetable();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // The up arrow and the system Back key behave the same, and the super call still runs
            // afterwards.
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends {school_id, class_id} as JSON to the helper's base URL plus the timetable path. The
     * reply is handled later in the callback, so this method returns before any UI changes.
     */
    public void loadTimetable() {
        try {

            JSONObject requestData = new JSONObject();
            requestData.put("school_id",schoolId);
            requestData.put("class_id",classId);

            String url = helper.getBaseUrl()+ApiEndpoints.TIMETABLE;
            Log.e("url",url);
            Log.e("sending",requestData.toString());

            JsonRequestTask jsonPostTask = new JsonRequestTask(this, requestData,url, new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    try {
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(Menu.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("response", response);
                            try {
                                JSONObject jsonResp = new JSONObject(response);
                                // The status key name comes from a string resource, and any state
                                // other than "success" is dropped silently.
                                String state = jsonResp.getString(getString(R.string.resp));
                                if (state.equals("success")){

                                    String images_path = jsonResp.getString("images_path");
                                    JSONArray posts = jsonResp.getJSONArray("posts");
                                    // Only the first post is shown. An empty posts array or a
                                    // missing field throws JSONException, which the catch below
                                    // ignores, so the title and image stay unchanged.
                                    JSONObject post = posts.getJSONObject(0);
                                    // The file name is joined with a slash, so images_path "t/img"
                                    // and uploads "w.png" give "t/img/w.png".
                                    String imageUrl = images_path +"/"+post.getString("uploads");
                                    Log.e("TimeTable", imageUrl);

                                    try {
                                        titleView.setText(posts.getJSONObject(0).getString("title"));

                                        // The image loads as a Bitmap into the PhotoView so the
                                        // timetable can be zoomed, and the background drawable
                                        // shows until the download finishes.
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(imageUrl)
                                                .placeholder(R.drawable.background)
                                                .into(new BitmapImageViewTarget(photoView){
                                                    @Override
                                                    protected void setResource(Bitmap bitmap) {
                                                        super.setResource(bitmap);
                                                    }
                                                });
                                    }
                                    catch (Exception e){
                                        Log.e("imgincatchis: ", e.toString());
                                    }

                                }
                            } catch (JSONException e) {
                                // malformed responses are ignored
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            jsonPostTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
