/*
 * Shows a swipeable gallery of the images named in the launching intent, and lets the user
 * download the current image and open it in another app. onCreate reads the intent extras and sets
 * up the action bar with a download icon. It also reads school_id from the local SchoolParent
 * database and hands the image names, school_id and Image_url to the pager adapter. Tapping the
 * icon calls downloadFile, which needs write storage permission. Without it, a request with code 0
 * is made, and onRequestPermissionsResult calls downloadFile again once it is granted. When the
 * download completes, openFile picks a MIME type from the file path and launches a viewer.
 */
package com.pridevio.clara;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import adapters.PhotoPagerAdapter;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageGalleryView extends AppCompatActivity {
    /**
     * Used both as the database file name and as the name of the table queried in onCreate.
     */
    private static String DB_NAME = "SchoolParent";
    /**
     * Static, but reassigned on every onCreate to the app's databases directory.
     */
    private static String DB_PATH = "";
    String databasePath;
    SQLiteDatabase database;
    ViewPager viewPager;
    TextView title, total;
    /**
     * Image names split from the comma-separated extra; an index here is the pager position used
     * by the counter and by downloadFile.
     */
    String[] images;
    /**
     * school_id stays null if the database read in onCreate fails, and is passed to the adapter
     * either way.
     */
    String Image_url, school_id;

    /**
     * Checks the same permission that requestStoragePermission asks for, so a grant there makes
     * this true on the retry.
     */
    private boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegallery);
        ActionBar supportActionBar = getSupportActionBar();

        title = findViewById(R.id.title);
        total = findViewById(R.id.count);

        Intent intent = getIntent();
        // This local shadows the title field: "title_head" drives the action bar title and the
        // icon-hiding check, while the TextView gets the separate "title" extra.
        String title = intent.getStringExtra("title_head");
        Image_url = intent.getStringExtra("Image_url");
        supportActionBar.setTitle(title);
        // For example "a.jpg,b.jpg" gives two pages, in that order.
        images = intent.getStringExtra("images").split(",");
        this.title.setText(getIntent().getStringExtra("title"));

        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        supportActionBar.setBackgroundDrawable(colorDrawable);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        supportActionBar.setDisplayUseLogoEnabled(true);
        // DISPLAY_SHOW_CUSTOM is added to the existing options so the custom download icon set
        // below is actually shown.
        supportActionBar.setDisplayOptions(supportActionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        ImageView imageview = new ImageView(supportActionBar.getThemedContext());
        imageview.setScaleType(ImageView.ScaleType.CENTER);
        imageview.setImageResource(R.drawable.downloadd);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT |
                Gravity.CENTER_VERTICAL);
        params.rightMargin = 40;
        imageview.setLayoutParams(params);
        supportActionBar.setCustomView(imageview);
        // The download icon is hidden on these four screens; the match is exact and
        // case-sensitive.
        if ((title.equals("DIGITAL CONTENT"))
                || (title.equals("HOMEWORK VIEW"))
                || (title.equals("View Assignments"))
                || (title.equals("View Answersheet"))) {
            imageview.setVisibility(View.GONE);

        }

        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                downloadFile();

            }
        });
        getSharedPreferences("Users", Context.MODE_PRIVATE);
        Cursor c = null;
        try {
            // Both branches resolve to the app's private data directory plus "/databases/".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databasePath = DB_PATH + DB_NAME;
            // openOrCreateDatabase creates an empty file if none exists; the query then fails for
            // want of the table, and the catch leaves school_id null.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            c = database.rawQuery("select " + "mute" + "," + "ulogin" + "," + "school_id" + "," + "student_id" + " from " + DB_NAME, null);
            // Only the first row is read; on an empty table moveToFirst returns false, getString
            // throws, and the exception is caught.
            c.moveToFirst();
            c.getString(c.getColumnIndex("mute"));
            c.getString(c.getColumnIndex("ulogin"));

            c.getString(c.getColumnIndex("student_id"));
            school_id = c.getString(c.getColumnIndex("school_id"));


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both are closed in finally, so the database field is closed once onCreate returns.
            if (c != null) c.close();
            if (database != null) database.close();
        }
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PhotoPagerAdapter(this, images, school_id, Image_url));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The counter changes only on scroll callbacks; i is the leftmost visible page, so
                // index 2 of 5 images shows "3/5".
                ImageGalleryView.this.total.setText((i + 1) + "/" + images.length);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void openFile(File url) {
        try {
            Uri uri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".GenericFileProvider", url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Each check is a substring test on the whole path, run in order, and the first hit
            // wins. For example, "notes.docx" hits ".doc" and gets application/msword, and ".mp3"
            // also gets audio/x-wav.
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
                // JPG or PNG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }

            // The read grant lets the receiving app open the content URI; NEW_TASK is added
            // alongside it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown by startActivity when no installed app handles the chosen type.
            Toast.makeText(getApplicationContext(), "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }


    }

    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 0 is the one onRequestPermissionsResult answers by retrying downloadFile.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 retries the download on a grant; code 3 only logs a denial.
        switch (requestCode) {
            case 0: {
                // An empty grantResults, as when the request is interrupted, is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                }
                break;
            }
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    public void downloadFile() {
        if (this.isPermissionGranted()) {
            // The dialog can't be dismissed by the user; only onError and onDownloadComplete
            // dismiss it.
            final ProgressDialog dialog = new ProgressDialog(ImageGalleryView.this);
            dialog.setMessage("Downloading..");
            dialog.setCancelable(false);
            dialog.show();
            Log.e("delete7", Image_url + "/" + images[viewPager.getCurrentItem()]);
            // For example, base "base" and pager index 1 of "a.jpg,b.jpg" give "base/b.jpg".
            String dataURL = Image_url + "/" + images[viewPager.getCurrentItem()];
            Date myDate = new Date();
            // The name comes from the current time in this pattern, and ".jpg" is appended
            // whatever the source type is.
            final String fileName = new SimpleDateFormat("yyMMddhhmmssMs").format(myDate) + ".jpg";
            // Initialized on every call, with PRDownloader's database option on so download state
            // is kept.
            PRDownloader.initialize(ImageGalleryView.this, PRDownloaderConfig.newBuilder()
                    .setDatabaseEnabled(true)
                    .build());
            // This directory must stay identical to the one rebuilt in onDownloadComplete, or
            // openFile gets a path with no file.
            PRDownloader.download(dataURL, ImageGalleryView.this.getApplicationContext().getExternalCacheDir() + "/Pridevio/AssignmentFiles", fileName)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onError(Error error) {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDownloadComplete() {

                            // Rebuilt from the same cache subdirectory and the captured final
                            // fileName.
                            File downloadedFile = new File(getApplicationContext().getExternalCacheDir() + "/Pridevio/AssignmentFiles", fileName);
                            dialog.dismiss();
                            openFile(downloadedFile);
                        }
                    });
        } else {
            requestStoragePermission();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts as Back; the item is still passed on to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
