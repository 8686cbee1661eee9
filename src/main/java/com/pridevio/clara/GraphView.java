/*
 * Shows the student's progress graph as a web page. onCreate reads school id, class type, login
 * and password from the first row of the local SchoolParent table and picks one of three graph
 * pages on the base URL by class type. It then POSTs the encoded credentials to that page in a
 * WebView with JavaScript and zoom enabled. The WebViewClient shows a loading dialog while a page
 * loads and swaps in a plain message on a load error.
 */
package com.pridevio.clara;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import androidx.core.content.ContextCompat;

import java.net.URLEncoder;

public class GraphView
  extends BaseActivity
{
  WebView webView;
  private static String dbDirectory = "";
  private static String dbName = "SchoolParent";
  SQLiteDatabase database;
  String dbPath;
  String schoolId = "";
  String classType = "";
  String regId = "";
  String password = "";
  String graphUrl = "";
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
    actionBar.setTitle("GRAPH");
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    actionBar.setDisplayUseLogoEnabled(true);
    // Declared outside the try so the finally block can close it whether or not reading succeeds.
    Cursor c = null;
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        dbDirectory = getApplicationInfo().dataDir + "/databases/";
      } else {
        dbDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
      }
      dbPath = (dbDirectory + dbName);
      database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
      c = database.rawQuery("select school_name,school_id,class_id,class_type,uemail,upwd from SchoolParent", null);
      c.moveToFirst();
      c.getString(c.getColumnIndex("school_name"));
      // URL-encoded for the form the graph page is posted with
      schoolId = URLEncoder.encode(c.getString(c.getColumnIndex("school_id")), "UTF-8");
      c.getString(c.getColumnIndex("class_id"));
      classType = c.getString(c.getColumnIndex("class_type"));
      // reg_id in the post body comes from the uemail column.
      regId = URLEncoder.encode(c.getString(c.getColumnIndex("uemail")), "UTF-8");
      password = URLEncoder.encode(c.getString(c.getColumnIndex("upwd")), "UTF-8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this, "Please Retry", Toast.LENGTH_SHORT).show();
      // finish() does not end onCreate. If reading failed before class_type, classType stays ""
      // and nothing is loaded.
      finish();
    }
    finally
    {
      if (c != null) c.close();
      if (database != null) database.close();
    }
    // Class types "1", "2" and "3" choose the get-cbse-graph, get-others-graph and get-state-graph
    // pages; any other value leaves graphUrl empty.
    if (classType.length() > 0) {
      if (classType.equals("1")) {
        graphUrl = (helper.getBaseUrl() + "get-cbse-graph.php");
      } else if (classType.equals("2")) {
        graphUrl = (helper.getBaseUrl() + "get-others-graph.php");
      } else if (classType.equals("3")) {
        graphUrl = (helper.getBaseUrl() + "get-state-graph.php");
      }
    }
    setContentView(R.layout.web);
    webView = findViewById(R.id.parent_webView1);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    
    webView.setWebViewClient(new WebViewClient()
    {
      ProgressDialog progressDialog;
      
      public void onLoadResource(WebView view, String url) {}
      
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        // A dialog is created only if none exists, so a second onPageStarted before the load
        // finishes reuses the open one.
        if (progressDialog == null)
        {
          progressDialog = new ProgressDialog(GraphView.this);
          progressDialog.setMessage("Loading...");
          progressDialog.show();
        }
      }
      
      public void onPageFinished(WebView view, String url)
      {
        try
        {
          // If no dialog exists here, the resulting exception is caught and only printed.
          if (progressDialog.isShowing())
          {
            progressDialog.dismiss();
            progressDialog = null;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
        // Replaces the page with a plain message; dismissing the dialog is left to onPageFinished.
        webView.loadData("Please check Your internet & restart app.", "text/html", "UTF-8");
      }
    });
    if (graphUrl.length() > 0) {
      // The form body is school_id=…&reg_id=…&password=…. The values were URL-encoded when read,
      // so an & or = inside them stays within its field.
      webView.postUrl(graphUrl, ("school_id=" + schoolId + "&reg_id=" + regId + "&password=" + password).getBytes());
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
