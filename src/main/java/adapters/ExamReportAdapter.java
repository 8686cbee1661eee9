/*
 * Lists exam reports as rows with a title and a fixed PDF thumbnail, and tapping a thumbnail
 * downloads that report's file into a folder under the external cache, then hands it to another
 * app for viewing. getView binds each row and attaches a ReportClickListener that holds this
 * adapter and the row position. That listener starts a PRDownloader job whose
 * ReportDownloadCallback rebuilds the same target path and calls openFile. A progress dialog stays
 * up from the tap until the download completes or fails. The reports list is kept by reference and
 * read by position at bind, tap and completion time.
 */
package adapters;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExamReportAdapter extends BaseAdapter {
    /**
     * Read by position in getView, at tap time and again when the download finishes, so entries
     * must not shift while a download runs.
     */
    ArrayList<models.ExamReport> reports;
    Context context;

    static {
        // Runs once when the class loads, so vector drawable resources can be loaded through the
        // compat library on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ExamReportAdapter(Context context, ArrayList<models.ExamReport> reports) {
        this.context = context;
        this.reports = reports;
    }

    /**
     * Builds a URI the viewer may read, picks a MIME type from the path and starts a view intent.
     * If no app can handle it, a toast is shown instead of letting the exception escape.
     */
    final void openFile(File file) {

        try {
            Uri uri;
            // Below Android N a plain file URI is used. From N on, file URIs may not be exposed to
            // other apps, so a content URI is issued through the FileProvider authority.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(context, "com.pridevio.clara.GenericFileProvider", file);
            }
            Log.e("URL", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Lets the receiving app read the content URI without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String extension = "";
            // These are substring tests on the whole path, checked in this order, and the first
            // hit wins. For example, report.docx matches .doc here, and notes.mp3 lands in the
            // audio/x-wav branch.
            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                // Word document
                extension = "application/msword";
            } else if (file.toString().contains(".pdf")) {
                // PDF file
                extension = "application/pdf";
            } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                // Powerpoint file
                extension = "application/vnd.ms-powerpoint";
            } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                // Excel file
                extension = "application/vnd.ms-excel";
            } else if (file.toString().contains(".zip") || file.toString().contains(".rar")) {
                // ZIP or RAR archive
                extension = file.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed";
            } else if (file.toString().contains(".rtf")) {
                // RTF file
                extension = "application/rtf";
            } else if (file.toString().contains(".wav") || file.toString().contains(".mp3")) {
                // WAV audio file
                extension = "audio/x-wav";
            } else if (file.toString().contains(".gif")) {
                // GIF file
                extension = "image/gif";
            } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                // Image file
                extension = "image/jpeg";
            } else if (file.toString().contains(".txt")) {
                // Text file
                extension = "text/plain";
            } else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") ||
                    file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
                // Video files
                extension = "video/*";
            } else {
                // Unknown extensions let the system offer every app that accepts any type.
                extension = "*/*";
            }
            intent.setDataAndType(uri, extension);
            // Needed because the context may not be an Activity, and a non-Activity context can
            // only start activities in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    context,
                    "No application found which can open the file",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the report, so callers that want the report must read
        // the reports list directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ReportViewHolder holder;

        View view = convertView;
        // A recycled row already carries its holder in its tag, so inflation and view lookups run
        // only for new rows.
        if (convertView == null) {
            holder = new ReportViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.progress_new_item, viewGroup, false);
            holder.titleView = view.findViewById(R.id.showcase_title);
            TextView imgView = view.findViewById(R.id.img);
            holder.imageView = view.findViewById(R.id.showcase_image);
            view.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }

        holder.titleView.setText(reports.get(position).getTitle());
        // Every row gets the same bundled drawable, and the target only forwards to the default
        // bitmap handling.
        Glide.with(context).asBitmap().load(R.drawable.pdf_bg).into(new BitmapImageViewTarget(holder.imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
            }
        });

        // A new listener is made on each bind, so a recycled row always downloads the report at
        // its current position.
        holder.imageView.setOnClickListener(new ReportClickListener(this, position));
        return view;
    }

    /**
     * Caches the row's views in the row tag so findViewById is not repeated on every bind.
     */
    static class ReportViewHolder {
        TextView titleView;
        ImageView imageView;

    }

    /**
     * Handles a thumbnail tap for one row. It keeps the adapter to reach its context and reports,
     * and the position to pick the report.
     */
    static class ReportClickListener implements View.OnClickListener {
        final ExamReportAdapter adapter;
        final int position;

        ReportClickListener(ExamReportAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The dialog is shown before the download starts and is handed to the callback, which
            // is the only place it is dismissed.
            final ProgressDialog dialog = new ProgressDialog(adapter.context);
            dialog.setMessage("Downloading..");
            dialog.show();
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
            String s = dateFormat.format(date);
            PRDownloaderConfig downloaderConfig = PRDownloaderConfig.newBuilder()
                    .setDatabaseEnabled(true)
                    .build();
            // Initialization runs on every tap, before the download is built, with the library's
            // download database turned on.
            PRDownloader.initialize(adapter.context, downloaderConfig);

            // Saves to the external cache under app name/Invoices with the report's file name.
            // ReportDownloadCallback rebuilds this exact path, so the two must change together.
            PRDownloader.download(adapter.reports.get(position).getUrl(), adapter.context.getExternalCacheDir() + "/" + adapter.context.getString(R.string.app_name) + "/Invoices", adapter.reports.get(position).getFileName())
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
            }).start(new ReportDownloadCallback(this, dialog));
        }

        /**
         * Receives the outcome of one download and finishes the UI flow that the tap started.
         */
        static class ReportDownloadCallback implements OnDownloadListener {
            final ReportClickListener clickListener;
            final ProgressDialog dialog;

            ReportDownloadCallback(ReportClickListener clickListener, ProgressDialog dialog) {
                this.clickListener = clickListener;
                this.dialog = dialog;
            }

            @Override
            public void onDownloadComplete() {
                // Rebuilt from the same parts as the download target, so it points at the file
                // that was just written.
                File file = new File(clickListener.adapter.context.getExternalCacheDir() + "/" + clickListener.adapter.context.getString(R.string.app_name) +
                        "/Invoices", clickListener.adapter.reports.get(clickListener.position).getFileName());
                // Dismissed before opening so the dialog does not sit over the viewer.
                dialog.dismiss();
                clickListener.adapter.openFile(file);
            }

            @Override
            public void onError(Error error) {
                // On failure the error is logged and a retry toast is shown, and openFile is never
                // reached.
                Log.e("error", error.toString());
                dialog.dismiss();
                Toast.makeText(clickListener.adapter.context, "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
