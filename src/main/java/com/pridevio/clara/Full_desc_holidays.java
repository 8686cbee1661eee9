/*
 * Shows one holiday's title, start and end date, and description. onCreate takes the holiday id
 * from the launching intent and the school id from the local SchoolParent table. When the device
 * is online and both ids are non-empty, it passes them to FulldescofEventsHolidays.loadDetails,
 * which posts them to the holiday-details endpoint and fills the four text views from the reply.
 * Back, from the key or the action bar, starts a new Callendar_updated activity rather than
 * finishing this one.
 */
package com.pridevio.clara;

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

import com.pridevio.clara.calenderModule.Callendar_updated;

public class Full_desc_holidays
  extends AppCompatActivity
{
  private static String dbDirectory = "";
  private static String dbName = "SchoolParent";
  String holidayId;
  SQLiteDatabase database;
  NetworkChecker connectionHelper;
  Boolean connected = Boolean.valueOf(false);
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
    setContentView(R.layout.full_desc_holidays);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
    actionBar.setTitle("HOLIDAYS");
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
    actionBar.setDisplayUseLogoEnabled(true);
    Bundle bn = getIntent().getExtras();
    if (bn.getString("holiday_id") != null) {
      // holidayId stays null unless the intent carries a holiday_id extra.
      holidayId = bn.getString("holiday_id");
    }
    try
    {
      // Either branch points at the app's databases directory, where the SchoolParent database
      // file is opened or created.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        dbDirectory = getApplicationInfo().dataDir + "/databases/";
      } else {
        dbDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
      }
      dbPath = (dbDirectory + dbName);
      database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
      // Only the first row's school_id is read. An empty table makes getString throw, which leaves
      // schoolId "" so no request is sent.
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
    TextView title = findViewById(R.id.title);
    TextView startdate = findViewById(R.id.startdate);
    TextView enddate = findViewById(R.id.enddate);
    TextView desc = findViewById(R.id.desc);
    
    actionBar.setDisplayShowTitleEnabled(true);
    
    connectionHelper = new NetworkChecker(getApplicationContext());
    connected = Boolean.valueOf(connectionHelper.isConnected());
    if (connected.booleanValue())
    {
      if ((schoolId.length() <= 0) || (holidayId.length() <= 0)) {} else {
        // Field names pair by position with title, startdate, enddate and desc; loadDetails
        // reformats the two _date values.
        FulldescofEventsHolidays.loadDetails(this, ApiEndpoints.HOLIDAY_DETAILS, schoolId, "holiday_id", holidayId, "holiday",
                new String[] {"title", "start_date", "end_date", "description"}, title, startdate, enddate, desc);
      }
    }
    else {
      Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
    }
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The up arrow goes through onBackPressed, so it too opens the calendar screen.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
