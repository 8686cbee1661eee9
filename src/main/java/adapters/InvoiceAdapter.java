/*
 * Fills a ListView with invoice rows showing number, amount and payment date, each with a download
 * button. A click on that button starts a PRDownloader download into an Invoices folder under the
 * external cache directory, with a blocking progress dialog meanwhile. On completion the callback
 * rebuilds the same file path, closes the dialog and hands the file to openFile, which picks a
 * MIME type from the name and launches a viewer; on error it closes the dialog and shows a toast.
 * The constructor separately opens the local SchoolParent database and reads its first row before
 * closing it.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.pridevio.clara.R;

import helpers.ContextHelper;
import models.InvoiceItem;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InvoiceAdapter extends BaseAdapter {
    Context context;
    int layoutId;
    ArrayList<InvoiceItem> items = new ArrayList<>();
    String dbFilePath;
    SQLiteDatabase database;
    /**
     * Static, so it is shared by every adapter instance and rewritten by each constructor call.
     */
    private static String databasePath = "";
    private static String dbName = "SchoolParent";

    public InvoiceAdapter(Context context, int layoutId, ArrayList<InvoiceItem> items) {
        this.context = context;
        this.layoutId = layoutId;

        this.items = items;

        ContextHelper contextHelper = new ContextHelper(context);

        Cursor c = null;
        try {
            // From API 17 the app's data directory comes from ApplicationInfo; older releases
            // derive it as the parent of the files directory; both end in the app's databases
            // folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = context.getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = context.getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }

            dbFilePath = databasePath + dbName;
            // openOrCreateDatabase creates an empty file if none exists, in which case the query
            // below fails and the exception is only printed.
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            c = database.rawQuery(
                    "select mute,ulogin,school_id,student_id from SchoolParent",
                    null);
            // If the table has no rows, moveToFirst returns false and the getString call throws,
            // which the catch below absorbs.
            c.moveToFirst();
            String schid=c.getString(c.getColumnIndex("school_id"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and database are closed whether or not the query succeeded, so the
            // adapter holds no open handle after construction.
            if (c != null) c.close();
            if (database != null) database.close();
        }
    }

    /**
     * Only ActivityNotFoundException is caught; any other exception, for instance from
     * FileProvider when the file lies outside its configured paths, reaches the caller.
     */
    final void openFile(File url) {

        try {
            Uri uri = null;

            // Before Android N a plain file URI is handed out; from N on, exposing file URIs to
            // other apps throws, so a content URI is issued through the FileProvider authority,
            // which must match the manifest declaration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(context, "com.pridevio.clara.GenericFileProvider", url);
            }
            Log.e("URL",uri.toString());

            Intent intent = new Intent("android.intent.action.VIEW");
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Check what kind of file you are trying to open, by comparing the url with extensions,
            // and set the matching MIME type so Android knows which application can open the file

            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {

                // Extensions are tested with contains on the whole path and in this order, so the
                // first match wins: "report.docx" already hits ".doc", "sheet.xlsx" hits ".xls",
                // and a folder name containing ".pdf" would also match.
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
                // WAV or MP3 audio file
                intent.setDataAndType(uri, url.toString().contains(".mp3") ? "audio/mpeg" : "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG or PNG image
                intent.setDataAndType(uri, url.toString().contains(".png") ? "image/png" : "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {

                // Unknown extensions fall back to a wildcard type, so any app that accepts every
                // type may be offered.
                intent.setDataAndType(uri, "*/*");
            }
            // Required because the context may not be an Activity, and starting an activity from a
            // non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the InvoiceItem, so callers of getItem get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder vh;
        View listItem = convertView;

        // A recycled row keeps its holder in the view tag, so the findViewById lookups run only
        // once per inflated row.
        if (listItem == null) {
            vh  = new InvoiceViewHolder();
            listItem = LayoutInflater.from(context).inflate(layoutId, parent, false);
            vh.receiptNoView = listItem.findViewById(R.id.txtRecieptNo);
            vh.amountView = listItem.findViewById(R.id.txtAmount);
            vh.downloadButton = listItem.findViewById(R.id.invoiceDownload);
            vh.paymentDateView = listItem.findViewById(R.id.txtPaymentDate);

            listItem.setTag(vh);
        } else {
            vh = (InvoiceViewHolder) listItem.getTag();
        }

        vh.receiptNoView.setText("Inv No : #" + items.get(position).getInvoiceNumber());
        vh.amountView.setText("Amount : " + items.get(position).getAmount());
        vh.paymentDateView.setText(items.get(position).getPaymentDate());

        // A fresh listener is set on every bind so a recycled row's button always refers to the
        // position currently shown.
        vh.downloadButton.setOnClickListener(new InvoiceDownloadListener(this, position));

        return listItem;
    }

    static class InvoiceViewHolder {
        TextView receiptNoView;
        TextView amountView;
        TextView paymentDateView;
        Button downloadButton;
    }

    /**
     * Remembers the adapter and row position so the click and its download callback can reach the
     * context and that row's InvoiceItem.
     */
    class InvoiceDownloadListener implements View.OnClickListener {
        final InvoiceAdapter adapter;
        final int position;

        InvoiceDownloadListener(InvoiceAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final ProgressDialog progressDialog = new ProgressDialog(adapter.context);
            progressDialog.setMessage("Downloading..");
            // Not cancelable, so the dialog stays until the download callback dismisses it on
            // completion or error.
            progressDialog.setCancelable(false);
            progressDialog.show();
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
            java.util.Date date = new java.util.Date();
            String dt = dateFormat.format(date);



            PRDownloaderConfig config = null;

            config = PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build();


            PRDownloader.initialize(adapter.context, config);

            // Target directory is the external cache dir plus the app name plus /Invoices, and the
            // file name comes from the item; onDownloadComplete rebuilds this exact path, so both
            // must change together.
            PRDownloader.download(adapter.items.get(position).getDownloadUrl(), adapter.context.getExternalCacheDir() + "/" + adapter.context.getString(R.string.app_name) + "/Invoices", adapter.items.get(position).getFileName())
                    .build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {

                }
            }).setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {

                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {

                }
            }).setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {

                }
            }).start(new InvoiceDownloadCallback(this, progressDialog));
        }

        class InvoiceDownloadCallback implements OnDownloadListener {
            final InvoiceDownloadListener listener;
            final ProgressDialog dialog;

            InvoiceDownloadCallback(InvoiceDownloadListener listener, ProgressDialog dialog) {
                this.listener = listener;
                this.dialog = dialog;
            }

            @Override
            public void onDownloadComplete() {
                // Same directory and file name as passed to PRDownloader.download, so this points
                // at the file just written.
                File file = new File(listener.adapter.context.getExternalCacheDir() + "/" + listener.adapter.context.getString(R.string.app_name) + "/Invoices", listener.adapter.items.get(listener.position).getFileName());
                dialog.dismiss();
                listener.adapter.openFile(file);
            }

            @Override
            public void onError(Error error) {
                Log.e("error", error.toString());
                dialog.dismiss();
                Toast.makeText(listener.adapter.context, "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
