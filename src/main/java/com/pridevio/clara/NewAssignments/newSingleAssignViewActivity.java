/*
 * Shows one assignment to a student and lets them view, download, upload or delete their
 * submission. onCreate reads the school and student ids from the first row of a local SQLite
 * table. It pairs them with the assignment id from the launching intent and posts all three to the
 * server. loadAssignmentDetails binds the reply to the screen and sets click handlers that either
 * download a file and hand it to another app (downloadFile, then openFile) or open a gallery of
 * comma-separated image names. deleteSubmission removes the student's upload and, on success,
 * repeats the same detail request. The fields uploadedFile, subid and category carry the current
 * submission from the response handler to the click handlers, and onRestart clears them before
 * reloading.
 */
package com.pridevio.clara.NewAssignments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.ImageGalleryView;
import com.pridevio.clara.R;
import com.pridevio.clara.newAssignmentsUpload.AssignmentReplyTabAct;
import com.pridevio.clara.views.RoundedLetterView;
import callback.ResponseCallback;
import app.dashboard.ResponseListener;
import network.JsonPostTask;
import network.JsonRequestTask;
import com.downloader.OnCancelListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server request from this screen carries the same three ids. Every reload goes through
 * loadAssignmentDetails, which rebuilds the whole card from the reply.
 */
public class newSingleAssignViewActivity extends BaseActivity {
    /**
     * schoolId and studentId come from the local database in onCreate, and assignmentId from the
     * intent extra assignment_id. If the extra is missing, assignmentId is null, and org.json's
     * put with a null value drops the key from the request body.
     */
    String schoolId;
    String studentId;
    String assignmentId;
    SQLiteDatabase sqLiteDatabase;
    /**
     * Rebuilt in onCreate as the app's private databases folder. Because it is static, all
     * instances of this screen share it.
     */
    private static String databaseDirectory = "";
    /**
     * Used both as the database file name and as the name of the table queried in onCreate.
     */
    private static String dbName = "SchoolParent";
    String dbpath;
    TextView subjectNameTV, dateTV, titleTV, descrTV, lastDateTV, remarksTV, deleteTv;
    LinearLayout linearDownload, viewCard;
    ImageView imageView, imageViewNew;
    RoundedLetterView rlvName;
    Button uploadBtn, btnDelete;
    /**
     * cardView holds the student's own submission, remrksCV the comments text, currectCV the
     * corrected sheet, and shimmerFrame the loading placeholder shown while a request is pending.
     */
    CardView cardView, shimmerFrame, remrksCV, currectCV;
    /**
     * Set from each response and stored on helper when the upload button is tapped.
     */
    String subjectId;
    /**
     * Filled only when upload_status is uploaded. uploadedFile holds one file name or a
     * comma-separated list of names. subid holds the submission id sent by the delete request.
     * onRestart resets both to empty before reloading.
     */
    String uploadedFile = "",subid="";
    /**
     * The uploaded file's category as text. The value "2" marks a single file that is downloaded
     * and opened in another app. Any other value means the upload is treated as a list of images.
     */
    String category="";

    /**
     * Sets up the action bar and looks up all views, then loads the ids from the database and
     * starts the first detail request. If the ids cannot be read, the screen closes before any
     * request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_assignement_view);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("View Assignment");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayUseLogoEnabled(true);
        subjectNameTV = findViewById(R.id.tvSubjectName);

        dateTV = findViewById(R.id.tvDate);
        remarksTV = findViewById(R.id.tvRemarks);
        viewCard = findViewById(R.id.viewCard);
        shimmerFrame =findViewById(R.id.shimmerFrame);
        // The loader is visible from the start. It is hidden only inside the delayed runnable in
        // loadAssignmentDetails.
        shimmerFrame.setVisibility(View.VISIBLE);

        imageView = findViewById(R.id.ivImage);
        imageViewNew = findViewById(R.id.ivCurrectedSheet);

        btnDelete = findViewById(R.id.btnDelete);
        deleteTv = findViewById(R.id.tvdel);
        // Delete stays hidden until a response reports an uploaded submission or sets
        // delete_button_status to show.
        btnDelete.setVisibility(View.GONE);
        cardView = findViewById(R.id.cvViewDATA);
        lastDateTV = findViewById(R.id.tvLastDate);
        titleTV = findViewById(R.id.tvAssignTitle);
        descrTV = findViewById(R.id.tvAssignDescription);
        linearDownload = findViewById(R.id.layDownload);
        uploadBtn = findViewById(R.id.btnUpload);
        remrksCV = findViewById(R.id.cvRemarks);
        currectCV = findViewById(R.id.cvcurrectAnswer);
        rlvName = findViewById(R.id.rlv_name_view);

        Intent intent = getIntent();
        assignmentId = intent.getStringExtra("assignment_id");
        @SuppressLint("Recycle") Cursor cursor = null;
        try {
            // Both branches build the path of the app's private databases folder. The first asks
            // ApplicationInfo for the data folder, and the second walks up from the files folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDirectory = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDirectory = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = databaseDirectory + dbName;
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            // The table has the same name as the database file, and only its first row is used.
            cursor = sqLiteDatabase.rawQuery("select uemail,mute,ulogin,class_id,school_id,student_id from " + dbName, null);
            // If the table is empty, moveToFirst returns false and the getString calls below
            // throw. That lands in the catch, which closes the screen.
            cursor.moveToFirst();
            String uemail = cursor.getString(cursor.getColumnIndex("uemail"));
            String mute = cursor.getString(cursor.getColumnIndex("mute"));
            String ulogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            String class_id = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
        } catch (Exception e) {
            // Any failure, such as a missing database file, table or column, shows a retry toast
            // and finishes the activity before a request is made.
            e.printStackTrace();
            Toast.makeText(this, "Please Retry", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } finally {
            // The finally block also runs after the return in the catch, so the cursor and
            // database are closed on every path. The ids needed later are already copied into
            // fields.
            if (cursor != null) cursor.close();
            if (sqLiteDatabase != null) sqLiteDatabase.close();
        }
        // The same three keys are built again in deleteSubmission and onRestart to repeat this
        // request.
        JSONObject assignDetails = new JSONObject();
        try {
            assignDetails.put("school_id", schoolId);
            assignDetails.put("student_id", studentId);
            assignDetails.put("assignment_id", assignmentId);
            loadAssignmentDetails(assignDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the ids to getAssignmentDetails.php. Once the reply arrives and the loader delay has
     * passed, it fills the card and sets every click handler. It also serves as the refresh after
     * a delete and after returning to the screen. Each call replaces the previous listeners,
     * because setOnClickListener keeps one listener per view; views a call does not touch keep
     * what the last call set.
     */
    private void loadAssignmentDetails(JSONObject jsonObject) {
        Log.e("Sending", jsonObject.toString());
        // Swaps the card for the loader so a reload does not show the previous data while the
        // request is in flight.
        shimmerFrame.setVisibility(View.VISIBLE);
        viewCard.setVisibility(View.GONE);
        String url = helper.getBaseUrl() + "getAssignmentDetails.php";
        // The delayed post below waits loader_delay milliseconds. That string resource must hold a
        // whole number for Long.parseLong to accept it.
        new JsonPostTask(this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                // Keep the loader on screen for the configured delay before showing the details
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The loader is hidden before parsing starts, so a malformed reply still
                        // removes it and reveals the card with whatever it showed before.
                        shimmerFrame.setVisibility(View.GONE);
                        viewCard.setVisibility(View.VISIBLE);
                        try {
                            // A JSONException, such as a key missing for getString or getInt,
                            // skips the rest of the block. Views already updated keep their new
                            // values and the others keep their old ones.
                            JSONObject object = new JSONObject(response);
                            // A status other than success, or a reply with no assignment object,
                            // leaves the card visible but unchanged.
                            if (object.getString("status").equals("success")) {
                                if (object.has("assignment")) {
                                    JSONObject assignment = object.getJSONObject("assignment");
                                    subjectNameTV.setText(assignment.getString("subject_name"));
                                    // imageUri is read from the top-level object, not from the
                                    // assignment. It is the prefix for every file URL and gallery
                                    // below.
                                    String imageUri = object.getString("imageUri");
                                    String comments = assignment.getString("comments");
                                    // Both the literal text "null" and an empty string count as no
                                    // comments, and either one hides the remarks card.
                                    if (comments.equals("null") || comments.equals("")) {
                                        remrksCV.setVisibility(View.GONE);
                                    } else {
                                        remarksTV.setText(comments);
                                        remrksCV.setVisibility(View.VISIBLE);
                                    }
                                    SimpleDateFormat sdf;
                                    String day = "";
                                    // Parses a year-month-day value and reuses the same formatter
                                    // with a new pattern to print an abbreviated month name and a
                                    // two-digit day. If parsing fails, the date text keeps its
                                    // previous value.
                                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date = sdf.parse(assignment.getString("date"));
                                        sdf.applyPattern("MMM dd");
                                        day = sdf.format(date);
                                        dateTV.setText(day);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    titleTV.setText(assignment.getString("title"));
                                    descrTV.setText(assignment.getString("description"));
                                    // An empty description hides its view so no blank line is left
                                    // in the card.
                                    if (assignment.getString("description").equals("")) {
                                        descrTV.setVisibility(View.GONE);
                                    } else {
                                        descrTV.setVisibility(View.VISIBLE);
                                    }
                                    subjectId = assignment.getString("subject_id");

                                    // An empty or "null" deadline hides the line. Otherwise the
                                    // 24-hour value is shown in 12-hour form with a marker,
                                    // because hh is the 12-hour clock and a is AM/PM. For example,
                                    // a time of 14:30 appears as 02:30 PM after the month and day.
                                    if (assignment.getString("submission_last_date").equals("") || assignment.getString("submission_last_date").equals("null")) {
                                        lastDateTV.setVisibility(View.GONE);
                                    } else {
                                        SimpleDateFormat sdff;
                                        String day1 = "";
                                        sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        try {
                                            Date date = sdff.parse(assignment.getString("submission_last_date"));
                                            sdff.applyPattern("MMM dd hh:mm a");
                                            day1 = sdff.format(date);
                                            lastDateTV.setText("Submit Before : " + day1);
                                            lastDateTV.setVisibility(View.VISIBLE);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The round badge shows the subject name's first character in
                                    // upper case, so "maths" gives "M".
                                    rlvName.setTitleText(assignment.getString("subject_name").substring(0, 1).toUpperCase());
                                    // The assignment's own attachment, separate from the student's
                                    // upload. It is offered through the download row further down.
                                    final String file = assignment.getString("file");

                                    String categor = "";
                                    // These two values together choose, further down, whether the
                                    // upload button or the submission card is shown.
                                    String uploadButtonStatus = assignment.getString("upload_button_status");
                                    String uploadStatus = assignment.getString("upload_status");
                                    // Submission data is read only for an uploaded assignment.
                                    // Otherwise uploadedFile, subid and category keep the values
                                    // they held before this reply.
                                    if (uploadStatus.equals("uploaded")) {
                                        uploadedFile = assignment.getString("student_uploaded_file");
                                        // The numeric ids are turned into text by concatenation,
                                        // so a submission id of 42 becomes "42", the form later
                                        // sent by the delete request.
                                        subid=assignment.getInt("assignment_submission_id")+"";
                                         categor = assignment.getInt("category")+"";
                                        category=categor;

                                        // The button is shown in red with its hint text. The
                                        // delete_button_status check below may restyle or hide it
                                        // again.
                                        btnDelete.setVisibility(View.VISIBLE);
                                        btnDelete.setBackground(getResources().getDrawable(R.drawable.border2_new_red));
                                        deleteTv.setVisibility(View.VISIBLE);
                                        // The confirmation dialog cannot be dismissed by tapping
                                        // outside it. Only Delete sends the request, and it reads
                                        // subid at the moment of the tap.
                                        btnDelete.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(newSingleAssignViewActivity.this);
                                                builder.setMessage("Delete Uploaded Assignment?");
                                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        JSONObject jsonObject = new JSONObject();
                                                        try {
                                                            jsonObject.put("school_id", schoolId);
                                                            jsonObject.put("student_id", studentId);
                                                            jsonObject.put("assignment_submission_id", subid);
                                                            deleteSubmission(jsonObject);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                builder.setCancelable(false);
                                                builder.show();
                                            }
                                        });
                                       // Category "2" shows a fixed PDF picture, and tapping it
                                       // downloads the whole uploadedFile value as one name. Every
                                       // other category is treated as a comma-separated image
                                       // list.
                                       if (categor.equals("2")) {
                                            imageView.setVisibility(View.VISIBLE);
                                            Glide.with(newSingleAssignViewActivity.this)
                                                    .asBitmap()
                                                    .load(R.drawable.pdf_bg)
                                                    .dontAnimate().placeholder(R.drawable.background)
                                                    .into(imageView);
                                           imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Reads the uploadedFile field at tap time, so it
                                                    // uses whatever value the field holds then, not the
                                                    // value at the time the listener was set.
                                                    String fileUrl = imageUri + uploadedFile;

                                                    downloadFile(fileUrl);
                                                }
                                            });
                                        } else {
                                            // Only the first comma-separated name becomes the
                                            // thumbnail. For example, "a.jpg,b.jpg" loads imageUri
                                            // + "a.jpg", while the gallery receives the full list.
                                            Glide.with(newSingleAssignViewActivity.this)
                                                    .asBitmap()
                                                    .load(imageUri + uploadedFile.split(",")[0])
                                                    .dontAnimate().placeholder(R.drawable.background)
                                                    .into(imageView);
                                            // Copied into a final local so the click opens the
                                            // names from this reply even after onRestart clears
                                            // the field.
                                            final String finalUploadedFile = uploadedFile;
                                           imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The gallery receives the raw name list and the URL
                                                    // prefix as separate extras, plus a header and the
                                                    // assignment title.
                                                    Intent intent = new Intent(newSingleAssignViewActivity.this, ImageGalleryView.class);
                                                    intent.putExtra("images", finalUploadedFile);
                                                    intent.putExtra("title_head", "View Assignments");
                                                    intent.putExtra("Image_url", imageUri);
                                                    intent.putExtra("title", titleTV.getText().toString());
                                                    view.getContext().startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                    // This check can override the delete button set above. show
                                    // restyles it and sets the same confirmation dialog. hide
                                    // greys it and sets an explanation dialog. A missing key hides
                                    // it entirely, and any other value leaves it as it is.
                                    if (assignment.has("delete_button_status")) {
                                        String delete_button_status = assignment.getString("delete_button_status");
                                        if (delete_button_status.equals("show")) {
                                            btnDelete.setVisibility(View.VISIBLE);
                                            btnDelete.setBackground(getResources().getDrawable(R.drawable.border2_new_red));
                                            // Replaces the listener set in the uploaded branch;
                                            // both listeners send the same delete request.
                                            btnDelete.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(newSingleAssignViewActivity.this);
                                                    builder.setMessage("Delete Uploaded Assignment?");
                                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    });
                                                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            JSONObject jsonObject = new JSONObject();
                                                            try {
                                                                jsonObject.put("school_id", schoolId);
                                                                jsonObject.put("student_id", studentId);
                                                                jsonObject.put("assignment_submission_id", subid);
                                                                deleteSubmission(jsonObject);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    builder.setCancelable(false);
                                                    builder.show();
                                                }
                                            });
                                        } else if (delete_button_status.equals("hide")) {
                                            // This branch does not change the button's visibility;
                                            // it only greys the button and shows an explanation
                                            // when tapped. INVISIBLE hides the hint text but keeps
                                            // its space in the layout, unlike GONE.
                                            deleteTv.setVisibility(View.INVISIBLE);
                                            btnDelete.setBackground(getResources().getDrawable(R.drawable.border2_gray));
                                            btnDelete.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(newSingleAssignViewActivity.this);
                                                    builder.setMessage("Delete time Lapse. You can only delete within 15mins after Upload time");

                                                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    });
                                                    builder.setCancelable(false);
                                                    builder.show();
                                                }
                                            });
                                        }
                                    } else {
                                        // Without this key the button is hidden, even when the
                                        // submission was found uploaded above.
                                        btnDelete.setVisibility(View.GONE);
                                    }
                                    // Four pairs of the two statuses are handled. Any other pair
                                    // leaves the upload button and the submission card as they
                                    // were.
                                    if (uploadButtonStatus.equals("hide") && uploadStatus.equals("not_uploaded")) {
                                        uploadBtn.setVisibility(View.GONE);
                                        cardView.setVisibility(View.GONE);
                                    } else if (uploadButtonStatus.equals("hide") && uploadStatus.equals("uploaded")) {
                                        uploadBtn.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);
                                        // Only a category "2" submission turns the whole card into
                                        // a download link here. Image submissions open from the
                                        // thumbnail instead.
                                        if(category.equals("2")){
                                            // Snapshot of the file name, because onRestart clears
                                            // uploadedFile before the next reload.
                                            String finalUploadedFile1 = uploadedFile;
                                            cardView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    downloadFile(imageUri + finalUploadedFile1);
                                                }
                                            });
                                        }

                                    } else if (uploadButtonStatus.equals("show") && uploadStatus.equals("not_uploaded")) {
                                        uploadBtn.setVisibility(View.VISIBLE);
                                        cardView.setVisibility(View.GONE);
                                        // The subject name, subject id and assignment id are
                                        // stored on helper before the upload screen starts. Coming
                                        // back from it triggers onRestart, which reloads these
                                        // details.
                                        uploadBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                helper.setSubjectName(subjectNameTV.getText().toString().trim());
                                                helper.setSubjectId(subjectId);
                                                helper.setAssignmentId(assignmentId);
                                                startActivity(new Intent(newSingleAssignViewActivity.this, AssignmentReplyTabAct.class));
                                            }
                                        });
                                    } else if (uploadButtonStatus.equals("show") && uploadStatus.equals("uploaded")) {
                                        uploadBtn.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);
                                        if(category.equals("2")){
                                            String finalUploadedFile2 = uploadedFile;
                                            cardView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    downloadFile(imageUri + finalUploadedFile2);
                                                }
                                            });
                                        }
                                    }

                                    // The row's listener is set even while the row is hidden. It
                                    // builds the URL from the same imageUri prefix as the uploads.
                                    if (file.equals("") || file.equals("null")) {
                                        linearDownload.setVisibility(View.GONE);
                                    } else {
                                        linearDownload.setVisibility(View.VISIBLE);
                                    }
                                    linearDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String fileUrl = imageUri + file;

                                            downloadFile(fileUrl);
                                        }
                                    });

                                    // Corrections follow the same scheme as uploads: a
                                    // correction_category of 2 means one file to download, and
                                    // anything else means a comma-separated image list whose first
                                    // name is the thumbnail.
                                    String correction_file = assignment.getString("correction_files");
                                    if (correction_file.equals("null") || correction_file.equals("")) {
                                        currectCV.setVisibility(View.GONE);
                                    } else {
                                        // The category is read as a number and compared as text,
                                        // so a numeric 2 from the server matches "2".
                                        if(String.valueOf(assignment.getInt("correction_category")).equals("2")) {
                                            Glide.with(newSingleAssignViewActivity.this)
                                                    .asBitmap()
                                                    .load(R.drawable.pdf_bg)
                                                    .dontAnimate().placeholder(R.drawable.background)
                                                    .into(imageViewNew);
                                            imageViewNew.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // correction_file is never reassigned, so the click
                                                    // uses the name from this reply.
                                                    String fileUrl = imageUri + correction_file;
                                                    downloadFile(fileUrl);
                                                }
                                            });

                                        }
                                        else{
                                            Glide.with(newSingleAssignViewActivity.this)
                                                    .asBitmap()
                                                    .load(imageUri + correction_file.split(",")[0])
                                                    .dontAnimate().placeholder(R.drawable.background)
                                                    .into(imageViewNew);

                                            final String finalCorrection_file = correction_file;
                                            imageViewNew.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(newSingleAssignViewActivity.this, ImageGalleryView.class);
                                                    intent.putExtra("images", finalCorrection_file);
                                                    intent.putExtra("title_head", "Corrected Assignment");
                                                    intent.putExtra("Image_url", imageUri);
                                                    intent.putExtra("title", titleTV.getText().toString());
                                                    view.getContext().startActivity(intent);
                                                }
                                            });

                                        }
                                        // The card appears only after its image and listener are
                                        // in place.
                                        currectCV.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, Long.parseLong(getString(R.string.loader_delay)));
            }
        }).execute();
    }

    /**
     * Asks the server to remove the submission sent in jsonObject. On success the detail request
     * is repeated so the card shows the new state. On failed, a dialog says deletion is no longer
     * allowed. Any other status, or a reply that is not JSON, changes nothing on screen.
     */
    private void deleteSubmission(JSONObject jsonObject) {
        Log.e("Sending", jsonObject.toString());
        String url = helper.getBaseUrl() + "deleteSubmittedStudentAssignment.php";
        new JsonRequestTask(this, jsonObject, url, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getString("status").equals("success")) {
                        JSONObject assignDetails = new JSONObject();
                        try {
                            assignDetails.put("school_id", schoolId);
                            assignDetails.put("student_id", studentId);
                            assignDetails.put("assignment_id", assignmentId);
                            loadAssignmentDetails(assignDetails);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (result.getString("status").equals("failed")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(newSingleAssignViewActivity.this);
                        builder.setMessage("You Cannot Delete After Submission Time");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }


    /**
     * Downloads url into the app's external cache under Acmeapp/downloads, then opens the result
     * with openFile. Nothing is shown while the file downloads. A failed download opens no file
     * and shows no message.
     */
    private void downloadFile(String url) {

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");
        sdf.format(d);
        File downloadDir = new File(getExternalCacheDir() + "/Acmeapp/downloads");
        // The file name is everything after the last slash, so ".../files/sheet.pdf" gives
        // "sheet.pdf", and a URL ending in a slash gives an empty name.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        try {
            // The name must resolve to a path strictly inside the download folder. An empty name
            // resolves to the folder itself and ".." to its parent; neither starts with the folder
            // path plus a separator, so the method returns without downloading.
            String basePath = downloadDir.getCanonicalPath() + File.separator;
            if (!new File(downloadDir, fileName).getCanonicalPath().startsWith(basePath)) {
                return;
            }
        } catch (IOException e) {
            // If a canonical path cannot be worked out, the download is skipped as well.
            e.printStackTrace();
            return;
        }
        PRDownloaderConfig config = PRDownloaderConfig
                .newBuilder()
                .setDatabaseEnabled(true)
                .build();
        // The library is initialized again on every call, before download() builds the request.
        PRDownloader.initialize(this, config);
        // The file keeps its own name (the URL's last part) inside the download folder
        PRDownloader.download(url, getExternalCacheDir() + "/Acmeapp/downloads", fileName)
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
                .setOnCancelListener(new OnCancelListener() {
                    public void onCancel() {}
                                   }
                )
                .setOnProgressListener(new com.downloader.OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                })
                .start(new com.downloader.OnDownloadListener() {
                    // Errors are dropped; the user sees no message and openFile is not called.
                    @Override
                    public void onError(com.downloader.Error error) {
                    }

                    @Override
                    public void onDownloadComplete() {
                        // Rebuilds the same folder and name the download wrote to, then opens that
                        // file.
                        File file = new File(getExternalCacheDir() + "/Acmeapp/downloads", fileName);
                        openFile(file);
                    }

                });
    }


    /**
     * Opens a downloaded file in another app. It picks a MIME type from the extension text found
     * in the path and grants read access to the file's Uri. If no app accepts the intent, a toast
     * says so.
     */
    private void openFile(File file) {

        try {


            Uri uri = null;

            // Below Android N a plain file Uri is used. From N on, file Uris cannot be passed to
            // other apps, so FileProvider makes a content Uri. Its authority is the package name
            // plus .GenericFileProvider, and that provider's paths must cover the download folder
            // or getUriForFile throws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);

            } else {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".GenericFileProvider", file);
            }


            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Tests run in order and the first match wins, each checking whether the extension
            // text appears anywhere in the full path. For example, a path ending in notes.pdf
            // passes only the PDF test and gets application/pdf, and a .png file reaches the image
            // branch and gets image/jpeg.
            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (file.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (file.toString().contains(".zip") || file.toString().contains(".rar")) {
                // Zip and rar share one branch, and the type is chosen by which of the two
                // extensions appears in the path.
                intent.setDataAndType(uri, file.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (file.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (file.toString().contains(".wav") || file.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (file.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (file.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // Unknown extension: let the user choose any app that can open it
                intent.setDataAndType(uri, "*/*");
            }


            // GRANT_READ_URI_PERMISSION lets the receiving app read the content Uri. NEW_TASK
            // starts that app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);

        } catch (ActivityNotFoundException e) {

            // startActivity throws this when no installed app handles the chosen type and Uri.
            Toast.makeText(this, "No application found which can open the file", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Runs when the user comes back to this screen, for example from the upload screen, and
     * repeats the detail request. The submission fields are cleared first because a reply sets
     * them only for an uploaded assignment. Without the reset, an old file name, submission id and
     * category would remain once no submission exists.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        uploadedFile = "";
        subid="";
        category="";
        JSONObject assignDetails = new JSONObject();
        try {
            assignDetails.put("school_id", schoolId);
            assignDetails.put("student_id", studentId);
            assignDetails.put("assignment_id", assignmentId);
            loadAssignmentDetails(assignDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
