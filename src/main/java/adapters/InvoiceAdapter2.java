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

import com.bumptech.glide.Glide;
import com.pridevio.clara.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InvoiceAdapter2 extends BaseAdapter {
    ArrayList<models.ExamReport> invoices;
    Context context;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public InvoiceAdapter2(Context context, ArrayList<models.ExamReport> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    final void openFile(File file) {

        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(file);
            } else {
                uri = w.b_2.e(context, "com.pridevio.clara.GenericFileProvider", file);
            }
            Log.e("URL", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String extension = "";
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
                extension = "application/x-wav";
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
                extension = "*/*";
            }
            intent.setDataAndType(uri, extension);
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
        return invoices.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        InvoiceViewHolder ivh;

        View view = convertView;
        if (convertView == null) {
            ivh = new InvoiceViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.progress_new_item, viewGroup, false);
            ivh.titleView = (TextView) view.findViewById(R.id.showcase_title);
            TextView imgView = (TextView) view.findViewById(R.id.img);
            ivh.imageView = (ImageView) view.findViewById(R.id.showcase_image);
            view.setTag(ivh);
        } else {
            ivh = (InvoiceViewHolder) convertView.getTag();
        }

        ivh.titleView.setText(invoices.get(position).getTitle());
        Glide.with(context).m().load(R.drawable.pdf_bg).into(new u1.b_2(ivh.imageView) {
            @Override
            protected void r(Bitmap resource) {
                super.r(resource);
            }
        });

        ivh.imageView.setOnClickListener(new InvoiceClickListener(this, position));
        return view;
    }

    static class InvoiceViewHolder {
        TextView titleView;
        ImageView imageView;

    }

    static class InvoiceClickListener implements View.OnClickListener {
        final InvoiceAdapter2 adapter;
        final int position;

        InvoiceClickListener(InvoiceAdapter2 adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final ProgressDialog dialog = new ProgressDialog(adapter.context);
            dialog.setMessage("Downloading..");
            dialog.show();
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
            String s = dateFormat.format(date);
            z1.h_2 downloaderConfig = z1.h_2.f()
                    .b(true)
                    .a();
            z1.g_2.c(adapter.context, downloaderConfig);

            z1.g_2.b(adapter.invoices.get(position).getUrl(), adapter.context.getExternalCacheDir() + "/" + adapter.context.getString(com.razorpay.R.string.app_name) + "/Invoices", adapter.invoices.get(position).getFileName())
                    .a().F(new z1.f_2() {
                @Override
                public void a() {

                }
            }).D(new z1.d_2() {
                @Override
                public void l() {

                }
            }).C(new z1.b_2() {
            }).E(new z1.e_2() {
                @Override
                public void a(z1.j_2 progress) {

                }
            }).K(new InvoiceDownloadCallback(this, dialog));
        }

        static class InvoiceDownloadCallback implements z1.c_2 {
            final InvoiceClickListener clickListener;
            final ProgressDialog dialog;

            InvoiceDownloadCallback(InvoiceClickListener clickListener, ProgressDialog dialog) {
                this.clickListener = clickListener;
                this.dialog = dialog;
            }

            @Override
            public void b() {
                File file = new File(clickListener.adapter.context.getExternalCacheDir() + "/" + clickListener.adapter.context.getString(com.razorpay.R.string.app_name) +
                        "/Invoices", clickListener.adapter.invoices.get(clickListener.position).getFileName());
                dialog.dismiss();
                clickListener.adapter.openFile(file);
            }

            @Override
            public void a(z1.a_2 error) {
                Log.e("error", error.toString());
            }
        }
    }
}
