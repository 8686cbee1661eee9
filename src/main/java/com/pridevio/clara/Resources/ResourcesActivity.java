/*
 * Shows a searchable list of learning resources for the signed-in student's class. onCreate reads
 * the class and school ids from the first row of the local SchoolParent table. When the network
 * checker reports a connection, it posts them to the resources endpoint through fetchResources.
 * After a configured delay the reply is parsed into ResourceItem objects held in the shared
 * resources list, which a new ResourcesAdapter renders and the search box filters. The adapter
 * field is null until a successful, non-empty reply arrives, so search input before then is
 * ignored.
 */
package com.pridevio.clara.Resources;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;
import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;
import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.R;
import network.JsonPostTask;
import ua.ResourceItem;
import ua.ResourcesAdapter;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesActivity extends BaseActivity {
    /**
     * Static, so all instances share it; onCreate overwrites it with the app's databases directory
     * before it is used.
     */
    private static String databaseDir = "";
    String databasePath;
    /**
     * Used both as the database file name and as the table name in the query in onCreate.
     */
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    CardView cardView;
    LinearLayout shimmerFrame,noDataLayout;
    RecyclerView resourcesView;
    LinearLayoutManager layoutManager;
    ResourcesAdapter adapter;
    /**
     * Filled by the response callback and handed to the adapter; it is cleared as each reply
     * arrives, before the delayed parse runs.
     */
    ArrayList<ResourceItem> resources = new ArrayList<>();
    /**
     * Read from the local database in onCreate; both stay null if that read fails, and are sent as
     * they are in the request body.
     */
    String classId,schoolId;
    EditText searchBox;
    Button homeButton;

    /**
     * Replays the entry animation for every row: the controller is set, the adapter is told the
     * data changed so rows rebind, and the animation is scheduled for the next layout pass. The
     * view must already have an adapter, since getAdapter() is dereferenced without a check.
     */
    private void playLayoutAnimation(RecyclerView recyclerView) {
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_anim);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * Posts the given body to the base URL plus the resources path and builds the list from the
     * reply. It expects a JSON object with status, images_path and a posts array. Each post's
     * category decides which fields are read, and posts whose category is not 1 to 4 are skipped.
     */
    private void fetchResources(JSONObject jsonObject) {
        String url = helper.getBaseUrl() + ApiEndpoints.Paths.RESOURCES;
        new JsonPostTask(ResourcesActivity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                // Clearing here, outside the delayed runnable, empties the list right away, before
                // the new items are parsed.
                resources.clear();
                // Parsing waits for the delay read from R.string.loader_delay and parsed as a
                // long, so the shimmer placeholder stays on screen at least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before parsing so it also disappears when the status is not
                        // success or the JSON cannot be read.
                        shimmerFrame.setVisibility(View.GONE);
                        Log.e("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("status").equals("success")){
                                String imagesPath = jsonObject.getString("images_path");
                                JSONArray jsonArray = jsonObject.getJSONArray("posts");

                                // isNull also returns true for an empty array, because an
                                // out-of-range index reads as null, so zero posts show the no-data
                                // layout. A first element that is JSON null leads here too.
                                if(jsonArray.isNull(0)){
                                    cardView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    shimmerFrame.setVisibility(View.GONE);
                                    resourcesView.setVisibility(View.GONE);
                                }else{
                                    cardView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    shimmerFrame.setVisibility(View.GONE);
                                    resourcesView.setVisibility(View.VISIBLE);
                                    for(int k = 0; k<jsonArray.length(); k++){
                                        JSONObject jObject = jsonArray.getJSONObject(k);

                                        // Category 1: files is a comma list and the thumbnail is
                                        // its first entry. For example, images_path "p" and files
                                        // "a.jpg,b.jpg" give "p/a.jpg", while the whole list is
                                        // still stored on the item.
                                        if(jObject.getString("category").equals("1")){
                                            ResourceItem resourceItem = new ResourceItem();
                                            resourceItem.setThumbnailUrl(imagesPath+"/"+jObject.getString("files").split(",")[0]);
                                            resourceItem.setTitle(jObject.getString("title"));
                                            resourceItem.setImagesPath(imagesPath);
                                            // Parses the server time, then reuses the same
                                            // formatter with a display pattern, so an hour of 14
                                            // prints as 02 with PM. If parsing fails, the created
                                            // date is left unset and the item is still added.
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                            try {
                                                Date date = inputFormat.parse(jObject.getString("created_date"));
                                                inputFormat.applyPattern("dd/MM/yyyy hh:mm a");
                                                resourceItem.setCreatedDate(inputFormat.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            resourceItem.setCategory("1");
                                            resourceItem.setFiles(jObject.getString("files"));
                                            resources.add(resourceItem);
                                        }else if(jObject.getString("category").equals("2")){
                                            ResourceItem resourceItem = new ResourceItem();
                                            resourceItem.setThumbnailUrl(imagesPath+"/"+jObject.getString("files"));
                                            resourceItem.setTitle(jObject.getString("title"));
                                            resourceItem.setImagesPath(imagesPath);
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                            try {
                                                Date date = inputFormat.parse(jObject.getString("created_date"));
                                                inputFormat.applyPattern("dd/MM/yyyy hh:mm a");
                                                resourceItem.setCreatedDate(inputFormat.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            resourceItem.setCategory("2");
                                            resourceItem.setFiles(jObject.getString("files"));
                                            resources.add(resourceItem);
                                        }else if(jObject.getString("category").equals("3")){
                                            ResourceItem resourceItem = new ResourceItem();
                                            resourceItem.setTitle(jObject.getString("title"));
                                            resourceItem.setVideoType(jObject.getString("video_type"));
                                            if(jObject.getString("video_type").equals("1")){
                                                String url = "http://img.youtube.com/vi/"+jObject.getString("files")+"/0.jpg";
                                                resourceItem.setThumbnailUrl(url);
                                            }else if (jObject.getString("video_type").equals("2")){
                                                String url = "https://player.vimeo.com/video/"+jObject.getString("files");
                                                resourceItem.setThumbnailUrl(url);
                                            }

                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                            try {
                                                Date date = inputFormat.parse(jObject.getString("created_date"));
                                                inputFormat.applyPattern("dd/MM/yyyy hh:mm a");
                                                resourceItem.setCreatedDate(inputFormat.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            resourceItem.setCategory("3");
                                            resourceItem.setFiles(jObject.getString("files"));
                                            resources.add(resourceItem);

                                        }else if(jObject.getString("category").equals("4")){
                                            ResourceItem resourceItem = new ResourceItem();
                                            resourceItem.setTitle(jObject.getString("title"));
                                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                            try {
                                                Date date = inputFormat.parse(jObject.getString("created_date"));
                                                inputFormat.applyPattern("dd/MM/yyyy hh:mm a");
                                                resourceItem.setCreatedDate(inputFormat.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            resourceItem.setCategory("4");
                                            resourceItem.setFiles(jObject.getString("files"));
                                            resources.add(resourceItem);
                                        }
                                    }
                                    // A new layout manager and adapter are built for each
                                    // successful non-empty reply, replacing any earlier ones.
                                    // setHasFixedSize tells RecyclerView that item changes do not
                                    // alter the view's own size.
                                    layoutManager = new LinearLayoutManager(ResourcesActivity.this, LinearLayoutManager.VERTICAL, false);
                                    resourcesView.setLayoutManager(layoutManager);
                                    resourcesView.setHasFixedSize(true);
                                    adapter = new ResourcesAdapter(ResourcesActivity.this,resources);
                                    resourcesView.setAdapter(adapter);
                                    adapter.setItems(resources);
                                    // Called only after setAdapter, which playLayoutAnimation
                                    // depends on.
                                    playLayoutAnimation(resourcesView);
                                }
                            }

                        } catch (JSONException e) {
                            // Any missing key, including status, ends parsing here. Items parsed
                            // before the failure stay in the list, but no new adapter is attached
                            // for them in this reply.
                            e.printStackTrace();
                        }
                    }
                }, Long.parseLong(getString(R.string.loader_delay)));
            }
        }).execute();
    }

    /**
     * Sets up the action bar and views, loads ids from the local database, starts the fetch, and
     * connects the search box to the adapter's filter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Resources");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(0));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayUseLogoEnabled(true);

        cardView = findViewById(R.id.cardv);
        shimmerFrame = findViewById(R.id.shimmerFrame);
        resourcesView = findViewById(R.id.rvResources);
        noDataLayout = findViewById(R.id.laynoData);
        searchBox = findViewById(R.id.search_box);
        homeButton = findViewById(R.id.homebutton);
        // Closes this screen directly rather than going through the up-navigation path.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBox.clearFocus();

        try {
            // From API 17 the data directory comes from ApplicationInfo; older versions derive it
            // from the parent of the files directory. Both paths end in /databases/.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath,
                    null);

            // Reads the first row only. If the table is empty, moveToFirst returns false and
            // getString throws; the catch below absorbs this and leaves classId and schoolId null.
            Cursor c = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from " + databaseName, null);
            c.moveToFirst();
            String email = c.getString(c
                    .getColumnIndex("uemail"));
            String student_name = c.getString(c
                    .getColumnIndex("student_name"));
            String mute_st = c.getString(c
                    .getColumnIndex("mute"));
            String user_login = c.getString(c
                    .getColumnIndex("ulogin"));
            classId = c.getString(c
                    .getColumnIndex("class_id"));
            String student_id = c.getString(c
                    .getColumnIndex("student_id"));
            schoolId = c.getString(c
                    .getColumnIndex("school_id"));
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a connection no request is sent, so the list stays empty and the adapter stays
        // null.
        NetworkChecker networkChecker = new NetworkChecker(this);
        if(networkChecker.isConnected()){
            JSONObject jsonObject = new JSONObject();
            try{
                // JSONObject.put with a null value removes the key, so a failed database read
                // sends a body without these ids.
                jsonObject.put("school_id",schoolId);
                jsonObject.put("class_id",classId);
                fetchResources(jsonObject);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Filters on every change using the full current text of the box.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter only exists once resources have been loaded
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like Back; after the break, the superclass handler still runs and its
        // result is returned.
        switch(item.getItemId())
        {
            case android.R.id.home:{
                ResourcesActivity.super.onBackPressed();
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }
}
