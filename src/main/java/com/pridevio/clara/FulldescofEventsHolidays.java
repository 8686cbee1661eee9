/*
 * Shows one event's title, dates, times and description, and hosts loadDetails, the
 * request-and-display routine that Full_desc_holidays also calls. onCreate takes the event id from
 * the intent and the school id from the first row of the local SchoolParent table. When online and
 * both ids are non-empty, it calls loadDetails with six field names and six text views.
 * loadDetails posts the two ids through JsonPostTask to an endpoint on the base URL. On a success
 * reply it copies each field of the named object into its view, formatting dates and times.
 */
package com.pridevio.clara;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import api.ApiEndpoints;
import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;
import helpers.ContextHelper;
import network.JsonPostTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridevio.clara.calenderModule.Callendar_updated;

import java.util.ArrayList;

public class FulldescofEventsHolidays
  extends AppCompatActivity
{
  private static String dbDirectory = "";
  private static String dbName = "SchoolParent";
  String eventId;
  SQLiteDatabase database;
  NetworkChecker connectionHelper;
  Boolean connected = Boolean.valueOf(false);
  static ArrayList<Object> imageArrayList = new ArrayList<>();
  String dbPath = "";
  String schoolId = "";
  
  public void onBackPressed()
  {
    Intent intent = new Intent(this, Callendar_updated.class);
    startActivity(intent);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.full_desc_evholidays);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
    actionBar.setTitle("EVENTS");
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
    actionBar.setDisplayUseLogoEnabled(true);
    Bundle bn = getIntent().getExtras();
    if (bn.getString("event_id") != null) {
      // eventId stays null unless the intent carries an event_id extra.
      eventId = bn.getString("event_id");
    }
    TextView title = findViewById(R.id.title);
    TextView startdate = findViewById(R.id.startdate);
    TextView starttime = findViewById(R.id.starttime);
    TextView enddate = findViewById(R.id.enddate);
    TextView endtime = findViewById(R.id.endtime);
    TextView desc = findViewById(R.id.desc);
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        dbDirectory = getApplicationInfo().dataDir + "/databases/";
      } else {
        dbDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
      }
      dbPath = (dbDirectory + dbName);
      database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
      // An empty SchoolParent table makes getString throw; the catch leaves schoolId "", which
      // skips the request below.
      Cursor c = database.rawQuery("select school_id from SchoolParent", null);
      c.moveToFirst();
      schoolId = c.getString(c.getColumnIndex("school_id"));
      c.close();
      database.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    connectionHelper = new NetworkChecker(getApplicationContext());
    connected = Boolean.valueOf(connectionHelper.isConnected());
    if (connected.booleanValue())
    {
      if ((schoolId.length() <= 0) || (eventId.length() <= 0)) {} else {
        // Six field names pair by position with the six views: title, start date, start time, end
        // date, end time, description.
        loadDetails(this, ApiEndpoints.EVENT_DETAILS, schoolId, "event_id", eventId, "event",
                new String[] {"title", "start_date", "start_time", "end_date", "end_time", "description"},
                title, startdate, starttime, enddate, endtime, desc);
      }
    }
    else {
      Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
    }
  }
  
  /** Shows the fields of the school's event or holiday of the id (the reply's object under key) in the views, in order. */
  static void loadDetails(final Activity activity, String endpoint, String schoolId, String idKey, String id,
                          final String key, final String[] fields, final TextView... views)
  {
    try
    {
      // The body carries only school_id and the caller's id under idKey, for example event_id for
      // events and holiday_id for holidays.
      JSONObject jobj = new JSONObject();
      jobj.put("school_id", schoolId);
      jobj.put(idKey, id);
      // execute() returns at once. The listener runs later with the reply and writes into the
      // views captured from the caller.
      new JsonPostTask(activity, jobj, new ContextHelper(activity).getBaseUrl() + endpoint, new ResponseListener()
      {
        public void onResponse(String response)
        {
          try
          {
            JSONObject reply = new JSONObject(response);
            if (reply.getString("status").equals("success"))
            {
              JSONObject details = reply.getJSONObject(key);
              // views needs at least fields.length entries. An ArrayIndexOutOfBoundsException
              // would not be caught, since only JSONException is.
              for (int i = 0; i < fields.length; i++) {
                String value = details.getString(fields[i]);
                views[i].setText(fields[i].endsWith("_time") ? ContextHelper.formatTime(value)
                        : fields[i].endsWith("_date") ? BaseActivity.formatDate(value) : value);
              }
            }
            else {
              // A reply without message makes getString throw, so the generic retry toast below is
              // shown instead.
              Toast.makeText(activity, reply.getString("message"), Toast.LENGTH_LONG).show();
            }
          }
          catch (JSONException e)
          {
            // Also covers an unparseable reply and a missing field; views filled before the
            // failing field keep their new text.
            Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
          }
        }
      }).execute();
    }
    catch (JSONException e)
    {
      // Reached only when building the body fails, and then nothing is sent.
      e.printStackTrace();
    }
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
