/*
 * Base for the app's activities. On creation it builds a ContextHelper and shows a toast when the
 * helper reports debug mode "1". If no active network is found, it blocks the screen with a
 * non-cancelable dialog whose Retry button restarts from SplashActivity. It also offers static
 * helpers for reformatting date strings and recursively deleting files, plus clearAppCache, which
 * empties the app's data directory. Subclasses call super.onCreate first, so the helper and the
 * connectivity check are in place before their own setup runs.
 */
package com.pridevio.clara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import helpers.ContextHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set at construction to the activity itself, so anonymous listeners can use it as a Context
     * where this would refer to the listener.
     */
    public Context context = this;
    public ContextHelper helper;

    /**
     * Converts a yyyy-MM-dd date to dd MMM yyyy; returns an empty string if it cannot be parsed.
     */


    public static String formatDate(String date) {
        // One formatter does both jobs: it parses with this pattern, then applyPattern switches it
        // to the output pattern. The month abbreviation follows the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String finalDate = "";

        try {
            Date convertedDate = dateFormat.parse(date);
            dateFormat.applyPattern("dd MMM yyyy");
            finalDate = dateFormat.format(convertedDate);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the empty initial value is
            // returned.
            e.printStackTrace();
        }
        return finalDate;
    }

    /*Clearing App Data (Cache)*/

    public static boolean deleteRecursive(File fileOrDirectory) {
        // Directories are emptied depth-first because File.delete only removes empty directories.
        // The first child that fails to delete makes the whole call return false and leaves the
        // remaining children in place.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list()) {
                boolean deleted = deleteRecursive(new File(fileOrDirectory, child));
                if (!deleted)
                    return false;
            }
        return fileOrDirectory.delete();
    }

    public void clearAppCache() {
        File cache = getCacheDir();
        // The parent of the cache directory is the app's own data directory, so every entry there
        // except lib is deleted, not only cached files.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                    Log.i("EEEEEERRRRRROOOOOOORRRR", "**************** " + "File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Checking the Internet connectivity throughout the application.
     */

    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The toast is raised here, so callers get user feedback without showing their own.
        if (!(activeNetworkInfo != null)) {
            showToast("Check your internet connection");
        }
        return connectivityManager.getActiveNetworkInfo() != null;
    }


    /**
     * Shows a long toast with the given message.
     */

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Built before the debug-mode check, which reads from it.
        helper = new ContextHelper(context);

        if (helper.getDebugMode().equals("1")) {
            showToast("Ur on Debug Mode");
        }

        if (!isNetworkAvailable()) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            // Retry does not re-check the network in place; it restarts the flow from
            // SplashActivity and finishes this activity.
            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // Not cancelable, so Retry is the only way to leave the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
}
