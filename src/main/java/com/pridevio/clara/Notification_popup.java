/*
 * Shows a pushed message from the "msg" extra as HTML with clickable links. The title suffix and
 * the button's target are chosen by the "notification_id" extra. The value "showcase" leads to
 * ShowCase_updated, "circular" leads to CircularsActivity, and any other value leads to the inbox
 * in NotifTabsActivity. Each target receives a marker extra set to "yes".
 */
package com.pridevio.clara;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.clara.CircularsModule.CircularsActivity;
import com.pridevio.clara.NotifTabsActivity;

public class Notification_popup extends AppCompatActivity {
	TextView messageView,schoolNameView;
	/**
	 * Filled in onCreate with the app's databases directory. It is joined with databaseName to
	 * give the full file path.
	 */
	String databaseDirectory="";
	String databaseName ="SchoolParent";
	String databaseFullPath;
	SQLiteDatabase database;
	Button submitButton;
	String notificationId="";
	public void onBackPressed(){
		this.finish();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar=getSupportActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_notification_popup);
        messageView = findViewById(R.id.message);
		messageView.setLinkTextColor(Color.BLUE);
		schoolNameView = findViewById(R.id.schoolname);
		submitButton=findViewById(R.id.submit); 				
		Log.e("msgasd",getIntent().getStringExtra("msg"));
		String text=getIntent().getStringExtra("msg");
		messageView.setText(getIntent().getStringExtra("msg"));
        // This replaces the plain text set just above. Html.fromHtml turns tags, including
        // anchors, into styled spans.
        messageView.setText(Html.fromHtml(text));
        // Linkify runs only when the message has no href. Bare web URLs in plain messages become
        // links, while messages with anchor tags keep the links from their markup.
        if (!text.contains("href")) Linkify.addLinks(messageView, Linkify.WEB_URLS);
		// LinkMovementMethod is what makes the link spans respond to taps.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		notificationId = getIntent().getStringExtra("notification_id");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			databaseDirectory = getApplicationInfo().dataDir + "/databases/";
		} else {
			databaseDirectory = getFilesDir().getParentFile().getPath()
					+ "/databases/";
		}

		databaseFullPath = databaseDirectory + databaseName;
		database = SQLiteDatabase.openOrCreateDatabase(databaseFullPath, null);
		String queryString = "select school_id,school_name from " + databaseName;
		Cursor cursor = database.rawQuery(queryString, null);
		cursor.moveToFirst();
		cursor.getString(cursor.getColumnIndex("school_id"));
		cursor.getString(cursor.getColumnIndex("school_name"));
		cursor.close();
		database.close();
		// Picks the title suffix from notification_id: "showcase" and "circular" get their own
		// labels, and any other value shows "Notification".
		if (notificationId.equals("showcase"))
			schoolNameView.setText(getResources().getString(R.string.app_name)+" - SHOWCASE");
		else if (notificationId.equals("circular"))
			schoolNameView.setText(getResources().getString(R.string.app_name)+" - CIRCULAR");
		else
			schoolNameView.setText(getResources().getString(R.string.app_name)+ " - Notification");
		// Each branch finishes this popup before starting its target, so back from the target does
		// not return here.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (notificationId.equals("showcase")) {
					finish();
					startActivity(new Intent(getApplicationContext(), ShowCase_updated.class).putExtra("showcase", "yes"));
				} else if (notificationId.equals("circular")) {
					finish();
					startActivity(new Intent(getApplicationContext(), CircularsActivity.class).putExtra("circular", "yes"));
				} else {
					finish();
					startActivity(new Intent(getApplicationContext(), NotifTabsActivity.class).putExtra("inbox", "yes"));
				}
			}
		});

	}

	protected void onRestart() {
		super.onRestart();

	}


}
