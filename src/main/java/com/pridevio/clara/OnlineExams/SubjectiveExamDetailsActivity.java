/*
 * Shows one subject of an online subjective exam for the signed-in student. On creation it reads
 * the student and school ids from the first row of a local SQLite table, then posts them with the
 * subject and exam ids to the server. After a fixed delay it uses the reply to fill cards for the
 * syllabus notes, the uploaded answer sheet, the question paper, marks, remarks and the corrected
 * sheet. The reply also sets shared fields (qrScanner, filePath, files, questionPaper). Click
 * handlers installed later read those fields, so they only work after a successful reply. Taps
 * either download a PDF and hand it to a viewer app, open an image gallery, start a QR scan that
 * gates the question paper, or open the submission screen; onRestart fetches everything again.
 */
package com.pridevio.clara.OnlineExams;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.dashboard.ResponseListener;

import com.bumptech.glide.Glide;
import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.GridActivity;
import com.pridevio.clara.ImageGalleryView;
import com.pridevio.clara.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import helpers.ContextHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.downloader.Error;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

/**
 * Fields are filled in two stages: ids come from the intent and the local database in onCreate,
 * and the rest is overwritten by each successful server reply.
 */
public class SubjectiveExamDetailsActivity extends BaseActivity {

    ImageView iQnsImage;
    TextView subjectNameView, syllabusView, examDateView, marksObtainedView;
    CardView shimmerFrame, cvQuestionsData, cvMarks;
    CardView cvRemarks;
    LinearLayout laySyllabus, viewCard;
    String subjectId, onlineExamId, subjectName, examName;
    Button btnUpload;
    TextView remarksView;
    String availability;
    Button btnReplace;
    CardView cvAnswersData;
    CardView cvCorrectedAnswer;
    ImageView ivCorrectedSheet;
    SQLiteDatabase database;
    String files;
    ImageView ivImage;
    String filePath;
    /**
     * Rebuilt in onCreate from the app's data directory before the database path is formed, so the
     * empty initial value is never used for opening.
     */
    private static String databaseDir = "";
    /**
     * Used both as the database file name and as the table name in the query below.
     */
    private static String databaseName = "SchoolParent";
    String databasePath, studentId, schoolId;
    /**
     * Server flag; the value "yes" makes the question paper require a QR scan and sends qrStatus
     * "1" to the submission screen.
     */
    String qrScanner;
    SharedPreferences prefs;
    /**
     * One or more file names relative to filePath. Any value containing ".pdf" is downloaded, and
     * any other value is passed to the image gallery.
     */
    String questionPaper;
    String endTime;
    String correctionCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subjective_exam_details);

        // The "ol_exam" preferences are read here for the exam name, written by the upload click
        // with the subject, exam and subject name, and read again for student_id during the QR
        // check.
        prefs = getSharedPreferences("ol_exam", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        onlineExamId = intent.getStringExtra("online_exam_id");
        subjectId = intent.getStringExtra("subject_id");
        subjectName = intent.getStringExtra("subject_name");
        examName = prefs.getString("exam_name", "");
        // The replacement itself starts with a space, so "Maths (Subjective Test)" becomes "Maths
        // Exam" with two spaces. A name without the marker is left unchanged.
        examName = examName.replace("(Subjective Test)", " Exam");
        shimmerFrame = findViewById(R.id.shimmerFrame);

        btnReplace = findViewById(R.id.btnReplace);
        laySyllabus = findViewById(R.id.laySylabus);
        cvMarks = findViewById(R.id.cvMarks);
        cvRemarks = findViewById(R.id.cvRemarks);
        viewCard = findViewById(R.id.viewCard);
        remarksView = findViewById(R.id.tvRemarks);
        ivImage = findViewById(R.id.ivImage);
        iQnsImage = findViewById(R.id.iQnsImage);
        syllabusView = findViewById(R.id.tvSylabus);
        subjectNameView = findViewById(R.id.tvSubjectName);
        btnUpload = findViewById(R.id.btnUpload);
        cvQuestionsData = findViewById(R.id.cvQstnsDATA);
        examDateView = findViewById(R.id.tvExamDate);
        marksObtainedView = findViewById(R.id.tvMarksObtained);
        cvAnswersData = findViewById(R.id.cvAnswersDATA);
        cvCorrectedAnswer = findViewById(R.id.cvcurrectAnswer);
        ivCorrectedSheet = findViewById(R.id.ivCurrectedSheet);
        subjectNameView.setText(subjectName);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionbar.setTitle(examName);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionbar.setDisplayUseLogoEnabled(true);


        Cursor c = null;
        try {
            // From JELLY_BEAN_MR1 on, the app data dir is used directly; on older versions the
            // parent of the files dir is used. Both paths end in the app's databases folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

            // Only the first row is read. classId is read but is not used further here.
            c = database.rawQuery(
                    "select uemail,student_name,mute,ulogin,class_id,school_id,student_id from " +
                            "" + databaseName, null);

            // If the table is empty, moveToFirst returns false and the getString calls throw. The
            // catch below then leaves studentId and schoolId null, and org.json drops null values
            // from the request body.
            c.moveToFirst();
            String classId = c.getString(c
                    .getColumnIndex("class_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (database != null) database.close();
        }

        // onRestart builds the same four-key body, so the server sees an identical request on
        // every refresh.
        JSONObject object = new JSONObject();
        try {
            object.put("student_id", studentId);
            object.put("school_id", schoolId);
            object.put("subject_id", subjectId);
            object.put("online_exam_id", onlineExamId);
            fetchExamDetails(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored so the submission screen can recover the subject and exam from
                // preferences as well as from the extras.
                prefs.edit().putString("subject_id", subjectId).apply();
                prefs.edit().putString("exam_id", onlineExamId).apply();
                prefs.edit().putString("sub_name", subjectName).apply();

                // The two branches differ only in qrStatus: "1" when the server requires a QR
                // scan, otherwise an empty string. Both pass the exam, subject and school ids.
                if (qrScanner.equals("yes")) {
                    startActivity(new Intent(getApplicationContext(), OnlineExamSubmissionAct.class)
                            .putExtra("qrStatus", "1")
                            .putExtra("exam_id", onlineExamId)
                            .putExtra("sub_id", subjectId)
                            .putExtra("sub_name", subjectName)
                            .putExtra("school_id", schoolId));
                } else {
                    startActivity(new Intent(getApplicationContext(), OnlineExamSubmissionAct.class)
                            .putExtra("qrStatus", "")
                            .putExtra("exam_id", onlineExamId)
                            .putExtra("sub_id", subjectId)
                            .putExtra("sub_name", subjectName)
                            .putExtra("school_id", schoolId));
                }
            }
        });
        // At first Replace just triggers the Upload listener. fetchExamDetails replaces this
        // listener with a warning dialog when the exam is not available.
        btnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUpload.callOnClick();
            }
        });
    }

    /**
     * Posts the request through network.JsonPostTask. Each response is parsed on a Handler after
     * the R.string.loader_delay milliseconds, which keeps the shimmer card visible at least that
     * long. Only a status of "success" changes the screen; any other status, or a JSONException
     * from a missing key, leaves the shimmer showing and the details hidden.
     */
    private void fetchExamDetails(JSONObject object) {
        Log.e("Sending", object.toString());
        String uri = helper.getBaseUrl() + "getOnlineExamSubjectDetails.php";
        new network.JsonPostTask(this, object, uri,
                new ResponseListener() {
                    @Override
                    public void onResponse(final String response) {
                        // The Handler is bound to the looper of the thread that delivers
                        // onResponse. The views below are touched when the delayed runnable runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.e("Subjective_Response", jsonObject.toString());
                                    String statusCode = jsonObject.getString("status");
                                    if (statusCode.equals("success")) {
                                        viewCard.setVisibility(View.VISIBLE);
                                        shimmerFrame.setVisibility(View.GONE);
                                        // These shared fields are read later by the
                                        // question-paper, answer-sheet and corrected-sheet
                                        // listeners, so they must be assigned before those
                                        // listeners are installed below.
                                        qrScanner = jsonObject.getString("qr_scanner");
                                        filePath = jsonObject.getString("file_path");
                                        JSONObject jsonSub = jsonObject.getJSONObject("subject_details");
                                        endTime = jsonSub.getString("end_time");
                                        correctionCategory = jsonSub.getString("correction_category");
                                        // org.json getString turns a JSON null into the text
                                        // "null", so both that and an empty string hide the
                                        // syllabus block.
                                        if (jsonSub.getString("notes").equals("") || jsonSub.getString("notes").equals("null")) {
                                            laySyllabus.setVisibility(View.GONE);
                                        } else {
                                            laySyllabus.setVisibility(View.VISIBLE);
                                            syllabusView.setText(jsonSub.getString("notes"));
                                        }

                                        // A non-empty files value means an answer sheet already
                                        // exists. It is shown here, and the same test hides the
                                        // upload button at the end of this method.
                                        if (jsonSub.getString("files").equals("") ||
                                                jsonSub.getString("files").equals("null")) {

                                            cvAnswersData.setVisibility(View.GONE);

                                        } else {
                                            cvAnswersData.setVisibility(View.VISIBLE);
                                            files = jsonSub.getString("files");

                                            // Category "2" shows a fixed PDF placeholder image. A
                                            // tap downloads the whole files string as a single
                                            // file name; any other category is treated as a
                                            // comma-separated image list.
                                            if (jsonSub.getString("category").equals("2")) {


                                                ivImage.setVisibility(View.VISIBLE);
                                                Glide.with(SubjectiveExamDetailsActivity.this)
                                                        .asBitmap().load(R.drawable.pdf_bg)
                                                        .dontAnimate().placeholder(R.drawable.background).into(ivImage
                                                        );

                                                ivImage.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        downloadFile(filePath + "/" + files, files);


                                                    }
                                                });

                                            } else {

                                                // Only the first entry is used for the thumbnail.
                                                // For files "a.jpg,b.jpg", Glide loads filePath +
                                                // "/a.jpg".
                                                Glide.with(SubjectiveExamDetailsActivity.this)
                                                        .asBitmap()
                                                        .load(filePath + "/" + files.split(",")[0])
                                                        .dontAnimate()
                                                        .placeholder(R.drawable.background).into(ivImage
                                                        );

                                                // A final copy is captured so the gallery receives
                                                // the list from this reply. The field itself may
                                                // change on a later refresh.
                                                final String filesList = files;
                                                ivImage.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent i = new Intent(SubjectiveExamDetailsActivity.this, ImageGalleryView.class);
                                                        i.putExtra("images", filesList);
                                                        i.putExtra("title_head", "View Answersheet");
                                                        i.putExtra("Image_url", filePath);
                                                        i.putExtra("title", subjectName);
                                                        v.getContext().startActivity(i);
                                                    }
                                                });

                                            }
                                        }

                                        // maxMarks is only used as the denominator of the marks
                                        // text further down.
                                        String maxMarks = jsonSub.getString("max_marks");
                                        questionPaper = jsonSub.getString("question_paper");
                                        // Only an empty string hides the question-paper card; a
                                        // literal "null" keeps it visible.
                                        if (questionPaper.equals("")) {
                                            cvQuestionsData.setVisibility(View.GONE);

                                        } else {
                                            cvQuestionsData.setVisibility(View.VISIBLE);

                                        }
                                        // Shows the exam date followed by the end time formatted
                                        // through ContextHelper.formatTime.
                                        examDateView.setText("Exam End Time : " + jsonSub.getString("exam_date") + " " + ContextHelper.formatTime(endTime));


                                        // The key is read exactly as the server sends it. Any
                                        // value other than "show" hides Upload, greys out Replace
                                        // and turns Replace into a warning dialog.
                                        availability = jsonSub.getString("availabilty");
                                        if (availability.equals("show")) {
                                            btnUpload.setVisibility(View.VISIBLE);
                                            btnReplace.setVisibility(View.VISIBLE);
                                        } else {
                                            btnReplace.setVisibility(View.VISIBLE);
                                            btnUpload.setVisibility(View.GONE);
                                            btnReplace.setBackground(getResources().getDrawable(R.drawable.border2_gray));
                                            // This replaces the onCreate listener, so Replace no
                                            // longer forwards to Upload for the rest of this
                                            // activity instance.
                                            btnReplace.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    AlertDialog.Builder alertbox = new AlertDialog.Builder(SubjectiveExamDetailsActivity.this);
                                                    alertbox.setMessage("You cannot replace once the Exam is completed");
                                                    alertbox.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface arg0, int arg1) {
                                                            arg0.dismiss();
                                                        }
                                                    });
                                                    // The dialog cannot be dismissed by tapping outside
                                                    // or pressing back; only the Okay button closes it.
                                                    alertbox.setCancelable(false);
                                                    alertbox.show();

                                                }
                                            });
                                        }

                                        // Reinstalled on every successful reply. When qrScanner is
                                        // "yes", the paper is opened only after onActivityResult
                                        // checks the scanned code.
                                        iQnsImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (qrScanner.equals("yes")) {
                                                    startQrScan();
                                                } else {
                                                    // This is a substring test, so any name containing
                                                    // ".pdf" is downloaded and opened in an external
                                                    // viewer instead of the gallery.
                                                    if (questionPaper.contains(".pdf")) {
                                                        downloadFile(filePath + "/" + questionPaper, questionPaper);

                                                    } else {
                                                        Intent intent = new Intent(getApplicationContext(), ImageGalleryView.class);
                                                        intent.putExtra("images", questionPaper);
                                                        intent.putExtra("Image_url", filePath);
                                                        intent.putExtra("title_head", "Question Paper");
                                                        // The gallery receives an empty title for the
                                                        // question paper, while the answer-sheet galleries
                                                        // receive the subject name.
                                                        intent.putExtra("title", "");
                                                        startActivity(intent);
                                                    }
                                                }

                                            }
                                        });

                                        String remarks = jsonSub.getString("comments");
                                        String marksObtained = jsonSub.getString("marks");

                                        // Remarks and marks use the same empty-or-"null" test as
                                        // the syllabus, and each controls its own card.
                                        if (remarks.equals("") || remarks.equals("null")) {
                                            cvRemarks.setVisibility(View.GONE);
                                        } else {
                                            cvRemarks.setVisibility(View.VISIBLE);
                                            remarksView.setText(remarks);
                                        }
                                        // For marks "18" and max_marks "25", the text becomes
                                        // "18/25". Missing marks hide both the text and its card.
                                        if (marksObtained.equals("") || marksObtained.equals("null")) {
                                            marksObtainedView.setVisibility(View.GONE);
                                            cvMarks.setVisibility(View.GONE);
                                        } else {
                                            cvMarks.setVisibility(View.VISIBLE);
                                            marksObtainedView.setVisibility(View.VISIBLE);
                                            marksObtainedView.setText(marksObtained + "/" + maxMarks);
                                        }

                                        // Corrected sheets follow the same PDF-or-images pattern
                                        // as the answer sheet, but they choose the path by
                                        // correction_category instead of category.
                                        final String correctionFiles = jsonSub.getString("correction_files");
                                        if (correctionFiles.equals("") || correctionFiles.equals("null")) {
                                            cvCorrectedAnswer.setVisibility(View.GONE);
                                        } else {
                                            cvCorrectedAnswer.setVisibility(View.VISIBLE);
                                            if (correctionCategory.equals("2")) {
                                                ivCorrectedSheet.setVisibility(View.VISIBLE);
                                                Glide.with(SubjectiveExamDetailsActivity.this)
                                                        .asBitmap().load(R.drawable.pdf_bg)
                                                        .dontAnimate().placeholder(R.drawable.background).into(ivCorrectedSheet
                                                );

                                                ivCorrectedSheet.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        downloadFile(filePath + "/" + correctionFiles, correctionFiles);
                                                    }
                                                });
                                            } else {
                                                Glide.with(SubjectiveExamDetailsActivity.this)
                                                        .asBitmap()
                                                        .load(filePath + "/" + correctionFiles.split(",")[0])
                                                        .dontAnimate()
                                                        .placeholder(R.drawable.background).into(ivCorrectedSheet
                                                );
                                                ivCorrectedSheet.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent i = new Intent(SubjectiveExamDetailsActivity.this, ImageGalleryView.class);
                                                        i.putExtra("images", correctionFiles);
                                                        i.putExtra("title_head", "View Corrected Answersheet");
                                                        // Unlike the answer-sheet gallery, the base URL here
                                                        // is passed with a trailing slash.
                                                        i.putExtra("Image_url", filePath + "/");
                                                        i.putExtra("title", subjectName);
                                                        v.getContext().startActivity(i);
                                                    }
                                                });
                                            }
                                        }
                                        // This runs after the availability block, so an existing
                                        // answer hides Upload even when availability is "show".
                                        // Replace stays visible.
                                        if (!jsonSub.getString("files").equals("") && !jsonSub.getString("files").equals("null")) {
                                            btnUpload.setVisibility(View.GONE);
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
     * Builds a viewable URI for a downloaded file and starts a viewer chosen by MIME type. The
     * type is found by substring checks on the full path in the order below, and the first match
     * wins. For example, "notes.docx" matches ".doc" and gets application/msword, and
     * "slides.pptx" matches ".ppt".
     */
    private void openFile(File url) {

        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".GenericFileProvider", url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // Image file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // For unrecognised extensions the choice of app is left to the system by using a
                // wildcard type.
                intent.setDataAndType(uri, "*/*");
            }
            // The read grant lets the receiving app open the content URI. NEW_TASK is added along
            // with it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads fileUrl into the app's external cache under Examvault/downloads with the given
     * name, shows a blocking progress dialog, and calls openFile when the download is done. The
     * permission request is asynchronous and the download starts without waiting for the user's
     * answer.
     */
    private void downloadFile(String fileUrl, final String fileName) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                11);

        // The downloader is initialised again on every call, with its database enabled so download
        // state is stored by the library.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build();
        PRDownloader.initialize(getApplicationContext(), config);

        final ProgressDialog progressDialog;

        progressDialog = new ProgressDialog(SubjectiveExamDetailsActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // The target folder and file name given here must match the path rebuilt in
        // onDownloadComplete; otherwise openFile would point to a different file.
        PRDownloader.download(fileUrl, getExternalCacheDir() + "/Examvault/downloads", fileName)
                .build().setOnStartOrResumeListener(
                new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                }).setOnPauseListener(
                new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(
                new OnCancelListener() {
                    // The start, pause, cancel and progress callbacks are left empty; only
                    // completion and error change the screen.
                    public void onCancel() {}
                }).setOnProgressListener(
                new OnProgressListener() {
                    @Override
                    public void onProgress(final Progress progress) {
                        /* Displayed current progress which can used for progressbar
                         * not implemented here
                         */
                    }

                }).start(
                new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The path is rebuilt with the same cache folder and name used as the
                        // download target.
                        File folder = new File(getExternalCacheDir() + "/Examvault/downloads");
                        File file = new File(folder, fileName);
                        progressDialog.dismiss();
                        openFile(file);


                    }
                    @Override
                    public void onError(final Error error) {
                        // On failure the dialog is closed and only a generic retry toast is shown;
                        // nothing is opened.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Starts the ZXing scanner for QR codes only, on camera 0, with a beep on success and a 20000
     * ms timeout. The result arrives in onActivityResult.
     */
    private void startQrScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("Scan QR CODE on HallTicket");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setTimeout(20000L);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the scanner, and those go
        // to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Contents are null when the scan times out or is cancelled. The activity then closes,
            // so the question paper stays hidden.
            if (result.getContents() == null) {
                // Timed out or cancelled
                Toast.makeText(SubjectiveExamDetailsActivity.this, "Scanning Timed Out or Cancelled", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String scannedData = result.getContents();
                // This local student id comes from preferences, not from the database field of the
                // same name, and it shadows that field within this block.
                String studentId = prefs.getString("student_id", "");
                String source = schoolId + studentId + onlineExamId;
                // The expected code is the Base64 form of the school id, student id and exam id
                // joined together. For example, "7" + "42" + "9" gives "7429" before encoding.
                // Base64.DEFAULT adds a line break at the end, and trim removes it so the
                // comparison is made on the bare encoded text.
                String encodedData = Base64.encodeToString(source.getBytes(), Base64.DEFAULT);
                encodedData = encodedData.trim();

                // When the code matches, the paper is opened the same way as when no QR scan is
                // needed: a PDF download or the image gallery.
                if (scannedData.equals(encodedData)) {
                    if (questionPaper.contains(".pdf")) {
                        downloadFile(filePath + "/" + questionPaper, questionPaper);
                    } else {
                        Intent intent1 = new Intent(SubjectiveExamDetailsActivity.this, ImageGalleryView.class);
                        intent1.putExtra("images", questionPaper);
                        intent1.putExtra("Image_url", filePath);
                        intent1.putExtra("title_head", "Question Paper");
                        intent1.putExtra("title", "");
                        startActivity(intent1);
                    }
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
                    alertbox.setMessage("Qr Code Not Matching, Please Contact School Admin");
                    alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            // When the code does not match, dismissing the dialog opens
                            // GridActivity in a new task. This activity is not finished here.
                            startActivity(new Intent(getApplicationContext(), GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                    alertbox.setCancelable(false);
                    alertbox.show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs when the user comes back, for example from the submission or gallery screens. The
     * shimmer is shown again and a new request is sent, and a successful reply hides the shimmer
     * and refreshes every card.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        shimmerFrame.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();
        try {
            object.put("student_id", studentId);
            object.put("school_id", schoolId);
            object.put("subject_id", subjectId);
            object.put("online_exam_id", onlineExamId);
            fetchExamDetails(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
