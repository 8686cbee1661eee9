/*
 * Shows one notification in full and lets the parent reply to it. onCreate first reads the school
 * id from a local SQLite file, then branches on the "fromAct" extra. Inbox items, and launches
 * without that extra, are fetched from the server by loadNotification after a short delay. Sent
 * items are drawn straight from intent extras with the reply controls hidden. A successful fetch
 * fills the views, keeps the sender, receiver and subject in fields, enables the attachment
 * download and reports the notification as read through markAsRead and postAndShowStatus; the send
 * button later posts a reply built from those fields with the two ids swapped.
 */
package com.pridevio.clara;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.pridevio.clara.NotifTabsActivity;
import com.pridevio.clara.views.CircularImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiEndpoints;
import callback.ResponseCallback;
import app.dashboard.NetworkChecker;
import app.dashboard.ResponseListener;
import network.JsonPostTask;
import network.JsonRequestTask;
import helpers.ContextHelper;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

/**
 * The views are bound once in onCreate. senderId, receiverId and subject stay null until the
 * success branch of loadNotification sets them, and the reply request reads them at the moment it
 * is sent.
 */
public class Parent_NotificationView extends BaseActivity {

    TextView fromView;
    TextView subjectView;
    TextView descriptionView;
    TextView sendButtonView;
    TextView dateView;

    EditText replyEditText;

    CardView replyCard;
    CardView shimmerCard;
    Button downloadButton;

    LinearLayout viewCard;
    CircularImageView profileImage;
    /**
     * Set from the intent extra in onCreate, but loaded only in the "inbox" case.
     */
    String notificationId;
    String senderId;
    String receiverId;
    String subject;
    String schoolId;

    String databasePath;
    String databaseDirPath = "";
    /**
     * The SQLite file name is this same string, so the path built in onCreate ends in the table's
     * name.
     */
    String schoolTableName = "SchoolParent";

    Button replyButton;

    SQLiteDatabase database;
    ContextHelper sessionHelper;

    /**
     * Posts the body and speaks up only on trouble. A null or empty response shows "Please Retry",
     * a status other than "success" is shown as-is in a toast, and success is silent. A response
     * that is not JSON or lacks "status" is only logged.
     */
    private void postAndShowStatus(JSONObject object, String endpoint) {
        new JsonPostTask(Parent_NotificationView.this, object, endpoint, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null || response.equals("")) {
                    Toast.makeText(Parent_NotificationView.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (!status.equals("success")) {
                        Toast.makeText(Parent_NotificationView.this, "" + status, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Fetches the notification with the given id and fills the screen with it. The request is
     * posted through a Handler after the delay in R.string.loader_delay, which must parse as a
     * long, so the shimmer placeholder shown by onCreate stays up at least that long.
     */
    private void loadNotification(final String id) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {

                    JSONObject object = new JSONObject();
                    object.put("notification_id", id);
                    // One progress dialog is made per fetch and shared by every download click for
                    // this notification; it is shown on click and dismissed when the download ends
                    // or fails.
                    final ProgressDialog dialog = new ProgressDialog(Parent_NotificationView.this);

                    new JsonPostTask(Parent_NotificationView.this, object, sessionHelper.getBaseUrl() + ApiEndpoints.NOTIFICATION_DETAIL_PATH, new ResponseListener() {

                        @Override
                        public void onResponse(String result) {

                            Log.e("NotificationDetails", result);
                            // The placeholder is swapped for the content card on any parsed
                            // response, before the status is checked, so a deleted notification
                            // still shows the empty card.
                            shimmerCard.setVisibility(View.GONE);
                            viewCard.setVisibility(View.VISIBLE);
                            try {
                                JSONObject object = new JSONObject(result);
                                String status = object.getString("status");

                                // Any status other than "success" is reported as the notification
                                // having been deleted on the server.
                                if (status.equals("success")) {

                                    JSONObject notificationObject = object.getJSONObject("notification");

                                    String sender = "<b>From :</b> " + notificationObject.getString("sender_name");
                                    fromView.setText(Html.fromHtml(sender));

                                    String sub = "<b>Subject :</b> " + notificationObject.getString("subject");
                                    subjectView.setText(Html.fromHtml(sub));

                                    // The body is first set as plain text after the label and
                                    // linkified for bare web addresses; if it contains "href" it
                                    // is instead parsed as HTML, so its anchor tags render as
                                    // links.
                                    descriptionView.setText(Html.fromHtml("<b>Description :</b> ") + notificationObject.getString("message_body"));
                                    Linkify.addLinks(descriptionView, Linkify.WEB_URLS);
                                    if (notificationObject.getString("message_body").contains("href"))
                                        descriptionView.setText(Html.fromHtml("<b>Description :</b> " + notificationObject.getString("message_body")));
                                    // The reply request later reads these three fields: the reply
                                    // goes to sender_id and is sent from receiver_id.
                                    senderId = notificationObject.getString("sender_id");
                                    receiverId = notificationObject.getString("receiver_id");
                                    subject = notificationObject.getString("subject");


                                    // The single "s" still parses two-digit seconds, because
                                    // SimpleDateFormat reads numbers of any width when parsing.
                                    // The same formatter is then switched to "MMM dd " so only a
                                    // short month name and the day are shown. A value that fails
                                    // to parse leaves the date view unchanged.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                    try {
                                        java.util.Date dateobj = sdf.parse(notificationObject.getString("created_date"));
                                        sdf.applyPattern("MMM dd ");

                                        String dateInString = sdf.format(dateobj);
                                        dateView.setText(dateInString + " ");
                                    } catch (ParseException e) {

                                        e.printStackTrace();
                                    }
                                    // Both the profile picture and the attachment URLs are built
                                    // by prefixing the response's top-level "images_path" to a
                                    // bare file name from the notification object.
                                    String path = object.getString("images_path") + notificationObject.getString("sender_profile_pic");

                                    // Glide shows the duser drawable until the picture loads, and
                                    // also if the URL does not resolve.
                                    Glide.with(getApplicationContext()).asDrawable().placeholder(R.drawable.duser).load(path).dontAnimate().into(profileImage);
                                    final String uploaded_file = object.getString("images_path") + notificationObject.getString("upload_file");
                                    final String fileName = notificationObject.getString("upload_file");

                                    Log.e("uploaded_file", uploaded_file);

                                    // A JSON null read through getString comes back as the text
                                    // "null", so both an empty string and that literal mean there
                                    // is no attachment.
                                    if (!notificationObject.getString("upload_file").equals("") && !notificationObject.getString("upload_file").equals("null")) {
                                        downloadButton.setVisibility(View.VISIBLE);
                                    } else {
                                        downloadButton.setVisibility(View.GONE);
                                    }

                                    // The listener is attached even when the button is hidden,
                                    // capturing this notification's URL and file name.
                                    downloadButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            dialog.setMessage("Downloading...");
                                            dialog.show();


                                            // The downloader is initialized on every click, right
                                            // before the download is started.
                                            PRDownloaderConfig downloaderConfig = PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build();
                                            PRDownloader.initialize(getApplicationContext(), downloaderConfig);


                                            // The file is saved under the app's external cache
                                            // directory in Pridevio/AssignmentFiles, named exactly
                                            // as upload_file. Only the error and completion
                                            // callbacks do work; the start, pause, cancel and
                                            // progress listeners are empty.
                                            PRDownloader.download(uploaded_file, getApplicationContext().getExternalCacheDir() + "/Pridevio/AssignmentFiles", fileName)
                                                    .build()
                                                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                                        @Override
                                                        public void onStartOrResume() {
                                                        }
                                                    })
                                                    .setOnPauseListener(new com.downloader.OnPauseListener() {
                                                        @Override
                                                        public void onPause() {
                                                        }
                                                    })
                                                    .setOnCancelListener(new com.downloader.OnCancelListener() {
                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    })
                                                    .setOnProgressListener(new com.downloader.OnProgressListener() {
                                                        @Override
                                                        public void onProgress(com.downloader.Progress progress) {
                                                        }
                                                    })
                                                    .start(new com.downloader.OnDownloadListener() {
                                                        @Override
                                                        public void onError(com.downloader.Error error) {
                                                            // A failed download only closes the dialog and shows
                                                            // no message.
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onDownloadComplete() {


                                                            // The same directory and name given to the download
                                                            // are rebuilt here, so openFile receives the saved
                                                            // file.
                                                            File f = new File(getApplicationContext().getExternalCacheDir() + "/Pridevio/AssignmentFiles", fileName);

                                                            dialog.dismiss();
                                                            openFile(f);
                                                            Toast.makeText(getApplicationContext(), "File Downloaded to " + getApplicationContext().getExternalCacheDir() + "/Pridevio/AssignmentFiles", Toast.LENGTH_SHORT).show();
                                                        }

                                                    })
                                            ;
                                        }
                                    });

                                    // Runs only after a successful load, using the id echoed back
                                    // in the response and the school id read from the local
                                    // database in onCreate.
                                    markAsRead(notificationObject.getString("id"), schoolId);
                                } else {
                                    Toast.makeText(Parent_NotificationView.this, "Notification Deleted from Server", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Parent_NotificationView.this, "Please Retry", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }).execute();
                } catch (JSONException e1) {

                    e1.printStackTrace();
                }
            }
        }, Long.parseLong(getString(R.string.loader_delay)));
    }

    /**
     * Opens a downloaded file in another app with ACTION_VIEW. Below API 24 a plain file URI is
     * used. From API 24 the file is shared through a FileProvider whose authority is the package
     * name plus ".GenericFileProvider", which must match a provider declared by the app or
     * getUriForFile throws. The MIME type is guessed from the path.
     */
    private void openFile(File f) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(f);
            } else {
                String packageName = getPackageName();
                uri = FileProvider.getUriForFile(getApplicationContext(), packageName + ".GenericFileProvider", f);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mimeType = "";

            if (f.toString().contains(".doc") || f.toString().contains(".docx")) {
                // Word document
                mimeType = "application/msword";
            } else if (f.toString().contains(".pdf")) {
                // PDF file
                mimeType = "application/pdf";
            } else if (f.toString().contains(".ppt") || f.toString().contains(".pptx")) {
                // Powerpoint file
                mimeType = "application/vnd.ms-powerpoint";
            } else if (f.toString().contains(".xls") || f.toString().contains(".xlsx")) {
                // Excel file
                mimeType = "application/vnd.ms-excel";
            } else if (f.toString().contains(".zip") || f.toString().contains(".rar")) {
                // ZIP or RAR archive
                mimeType = f.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed";
            } else if (f.toString().contains(".rtf")) {
                // RTF file
                mimeType = "application/rtf";
            } else if (f.toString().contains(".wav") || f.toString().contains(".mp3")) {
                // WAV audio file
                mimeType = "audio/x-wav";
            } else if (f.toString().contains(".gif")) {
                // GIF file
                mimeType = "image/gif";
            } else if (f.toString().contains(".jpg") || f.toString().contains(".jpeg") || f.toString().contains(".png")) {
                // JPG file
                mimeType = "image/jpeg";
            } else if (f.toString().contains(".txt")) {
                // Text file
                mimeType = "text/plain";
            } else if (f.toString().contains(".3gp") || f.toString().contains(".mpg") ||
                    f.toString().contains(".mpeg") || f.toString().contains(".mpe") || f.toString().contains(".mp4") || f.toString().contains(".avi")) {
                // Video files
                mimeType = "video/*";
            } else {
                // Unknown type: let the user pick an app
                mimeType = "*/*";
            }

            intent.setDataAndType(uri, mimeType);
            // The read grant lets the receiving app open the FileProvider content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // If no installed app handles the URI and type, a toast is shown instead of failing.
            Toast.makeText(getApplicationContext(),
                    "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the notification as read for the given school. A JSONException while building the
     * body is only logged, and the request is still sent with whatever fields were set.
     */
    private void markAsRead(String notification_id, String school_id) {
        JSONObject object = new JSONObject();

        try {

            object.put("school_id", school_id);
            object.put("notification_id", notification_id);

        } catch (JSONException e1) {

            e1.printStackTrace();
        }

        postAndShowStatus(object, sessionHelper.getBaseUrl() + ApiEndpoints.MARK_READ_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.notificationview);
        sessionHelper = new ContextHelper(this);
        profileImage = findViewById(R.id.ciImageView);
        dateView = findViewById(R.id.tvDate);

        shimmerCard = findViewById(R.id.shimmerFrame);
        // Stays visible until a fetched response arrives; for sent items it is hidden at once.
        shimmerCard.setVisibility(View.VISIBLE);


        viewCard = findViewById(R.id.viewCard);
        fromView = findViewById(R.id.tvViewfrom);
        subjectView = findViewById(R.id.tvViewforsub);
        descriptionView = findViewById(R.id.tvViewforMes);
        sendButtonView = findViewById(R.id.btnsubmitView);
        replyEditText = findViewById(R.id.reply_msg);
        replyCard = findViewById(R.id.replyCard);
        // The reply box and its card start hidden; the Reply button reveals them.
        replyEditText.setVisibility(View.GONE);
        replyCard.setVisibility(View.GONE);

        downloadButton = findViewById(R.id.download_file);

        replyButton = findViewById(R.id.btnReply);
        // Revealing the box also relabels the send button "Send Reply", the label its click
        // handler checks before sending.
        replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replyButton.setVisibility(View.GONE);
                replyEditText.setVisibility(View.VISIBLE);
                sendButtonView.setText("Send Reply");
                replyCard.setVisibility(View.VISIBLE);
            }
        });

        descriptionView.setLinkTextColor(Color.BLUE);

        NetworkChecker checker = new NetworkChecker(getApplicationContext());
        checker.isConnected();

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("View Notifications");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayUseLogoEnabled(true);

        // From API 17 the data directory comes from ApplicationInfo; earlier it is taken as the
        // parent of the files directory. Both paths end in "/databases/".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databaseDirPath = getApplicationInfo().dataDir + "/databases/";
        } else {
            databaseDirPath = getFilesDir().getParentFile().getPath() + "/databases/";
        }

        databasePath = databaseDirPath + schoolTableName;
        database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

        // Only the first row's school_id is used, so the table must hold at least one row. An
        // empty result leaves the cursor with no row for getString to read.
        Cursor cursor = database.rawQuery("select school_id from " + schoolTableName, null);
        cursor.moveToFirst();
        schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
        cursor.close();
        // The database is closed right after this single read, and nothing else in this class uses
        // it.
        database.close();

        Intent intent = getIntent();

        // "fromAct" selects the mode. Null takes the id from the stored session value under
        // "notification_id", "inbox" uses the intent's id, and "sent" shows intent extras. Any
        // other value loads nothing and leaves the shimmer showing.
        String intentType = intent.getStringExtra("fromAct");
        notificationId = intent.getStringExtra("notification_id");
        if (intentType == null) {

            viewCard.setVisibility(View.GONE);
            String id = sessionHelper.getValue("notification_id");
            loadNotification(id);
        } else {
            switch (intentType) {
                case "inbox":

                    viewCard.setVisibility(View.GONE);
                    loadNotification(notificationId);
                    break;

                // Sent items are not fetched: their text comes from the "to", "subject", "body"
                // and "time" extras. The local subject here only feeds the display and leaves the
                // field of the same name untouched.
                case "sent":

                    replyButton.setVisibility(View.GONE);
                    shimmerCard.setVisibility(View.GONE);
                    sendButtonView.setVisibility(View.GONE);
                    viewCard.setVisibility(View.VISIBLE);

                    String to = intent.getStringExtra("to");
                    String subject = intent.getStringExtra("subject");
                    String message = intent.getStringExtra("body");
                    String time = intent.getStringExtra("time");

                    dateView.setText(time);

                    String sender = "<b>To :</b> " + to;
                    fromView.setText(Html.fromHtml(sender));

                    String sub = "<b>Subject :</b> " + subject;
                    subjectView.setText(Html.fromHtml(sub));
                    descriptionView.setText(Html.fromHtml("<b>Descripition :</b> " + message));
                    break;
            }
        }

        // The button's label acts as its state. "Reply" only reveals the text box, "Send Reply"
        // validates and posts, and any other label does nothing.
        sendButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sendButtonView.getText().toString().equals("Reply")) {
                    replyEditText.setVisibility(View.VISIBLE);
                    sendButtonView.setText("Send Reply");
                } else if (sendButtonView.getText().toString().equals("Send Reply")) {

                    String reply = replyEditText.getText().toString();
                    // An empty box gets an inline error, and nothing is sent.
                    if (reply.isEmpty()) {
                        replyEditText.setError("Cannot be Empty");
                    } else {

                        final ProgressDialog sendingDialog = new ProgressDialog(Parent_NotificationView.this);
                        sendingDialog.setMessage("Sending Your Reply");
                        sendingDialog.show();


                        // The reply goes back to the original sender
                        JSONObject ob = new JSONObject();
                        try {
                            // receiver_id takes the loaded sender_id and sender_id takes the
                            // loaded receiver_id; the subject is reused unchanged.
                            ob.put("receiver_id", senderId);
                            ob.put("school_id", schoolId);
                            ob.put("sender_id", receiverId);
                            ob.put("subject", subject);
                            ob.put("message_body", replyEditText.getText().toString().trim());

                            Log.e("replySent",ob.toString());
                            // The reply endpoint is a fixed file name appended to the session base
                            // URL, sent through JsonRequestTask with a ResponseCallback.
                            new JsonRequestTask(Parent_NotificationView.this, ob, sessionHelper.getBaseUrl() + "replyNotification.php", new ResponseCallback() {

                                @Override
                                public void onResponse(String result) {
                                    JSONObject obj;
                                    try {
                                        obj = new JSONObject(result);
                                        sendingDialog.dismiss();
                                        Log.e("replySent", obj.toString());
                                        // On success the user is sent to NotifTabsActivity. Any
                                        // other status only closes the dialog without a message,
                                        // while a response that is not JSON also shows "Please
                                        // Retry".
                                        if (obj.getString("status").equals("success")) {
                                            Toast.makeText(getApplicationContext(), "Reply Sent Successfully", Toast.LENGTH_SHORT).show();

                                            Intent intent = new Intent(getApplicationContext(), NotifTabsActivity.class);
                                            startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        sendingDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Please Retry", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }).execute();

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the item is still passed on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
