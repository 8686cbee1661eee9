/*
 * Loads the school's showcase posts and lists them under a search box. onCreate reads school_id
 * from the first SchoolParent row and calls loadPosts. A successful reply refills the static
 * showcaseArrayList and the parallel images list, then builds a new ShowcaseAdapter with them and
 * the reply's image_url. Typing in the search box calls adapter.filter, which has an effect only
 * once an adapter exists.
 */
package com.pridevio.clara;

import adapters.ShowcaseAdapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;
import app.dashboard.ResponseListener;
import models.AssignmentRecord;
import network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The school's showcase: its posts (pictures or a video), searchable by title or time. */
public class ShowCase_updated extends BaseActivity {

    /**
     * Static, so the list outlives the activity and is shared across its instances; each
     * successful load clears it first.
     */
    public static ArrayList<AssignmentRecord> showcaseArrayList = new ArrayList<>();
    /**
     * Each post's raw images string, kept at the same index as its record in showcaseArrayList.
     */
    ArrayList<String> images = new ArrayList<>();
    RecyclerView showcaseList;
    ShowcaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcase);
        getSupportActionBar().setTitle("SHOWCASE");
        showcaseList = findViewById(R.id.showcase_list);
        showcaseList.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the first successful load there is no adapter, so typing does nothing.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
        });

        SQLiteDatabase db = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select school_id from SchoolParent", null);
        c.moveToFirst();
        String schoolId = c.getString(c.getColumnIndex("school_id"));
        c.close();
        db.close();
        try {
            loadPosts(new JSONObject().put("school_id", schoolId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadPosts(JSONObject request) {
        new JsonPostTask(this, request, helper.getBaseUrl() + ApiEndpoints.SHOWCASE, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty or null reply means no contact.
                if (TextUtils.isEmpty(response)) {
                    showToast("Unable to contact server.Please Try Again");
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(response);
                    // The status key's name comes from the resp string resource; anything but
                    // "success" shows the server's message.
                    if (!reply.getString(getString(R.string.resp)).equals("success")) {
                        showToast(reply.getString("message"));
                        return;
                    }
                    JSONArray posts = reply.getJSONArray("posts");
                    // Both lists are cleared only after the status check, so a failed reply leaves
                    // the previous posts in place.
                    showcaseArrayList.clear();
                    images.clear();
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        AssignmentRecord record = new AssignmentRecord();
                        record.setTitle(post.getString("title"));
                        record.setTime(post.getString("time"));
                        // Every listed field must be present; one missing key throws and leaves
                        // the lists partly filled with no new adapter built, and the user sees
                        // "Please Try Again".
                        record.setType(post.getString("type"));
                        record.setImageUrl(post.getString("image"));
                        record.setVideoCode(post.getString("video_code"));
                        showcaseArrayList.add(record);
                        images.add(post.getString("images"));
                    }
                    // An empty list still gets an adapter below, so the screen shows no rows.
                    if (posts.length() == 0) {
                        showToast("No posts available");
                    }
                    // A new adapter is built for each load, and the search watcher reads this
                    // field, so it always filters the latest posts.
                    adapter = new ShowcaseAdapter(ShowCase_updated.this, showcaseArrayList, images, reply.getString("image_url"));
                    adapter.setItems(showcaseArrayList);
                    showcaseList.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Please Try Again");
                }
            }
        }).execute();
    }
}
