/*
 * Lists submitted answer sheets in a RecyclerView, with a subject filter and a tap that opens each
 * sheet. allItems keeps every sheet given to setItems and shownItems keeps the current selection,
 * which binding and the item count read. filterBySubject rebuilds shownItems from allItems and
 * notifies the view. The base path from the constructor is passed to the gallery under
 * "Image_url".
 */
package va;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.clara.ImageGalleryView;
import com.pridevio.clara.R;

import java.util.ArrayList;

/** Submitted answer sheets (SubmittedAnswerSheetActivity): thumbnail, subject, date, exam type, comments; a tap opens the sheet. */
public class AnswerSheetAdapter extends RecyclerView.Adapter<AnswerSheetAdapter.AnswerSheetViewHolder> {
    Context context;
    ArrayList<AnswerSheetItem> allItems = new ArrayList<>();
    ArrayList<AnswerSheetItem> shownItems = new ArrayList<>();
    ArrayList<String> fileNames;
    String fileBasePath;

    public AnswerSheetAdapter(Context context, ArrayList<AnswerSheetItem> items, ArrayList<String> fileNames, String fileBasePath) {
        this.context = context;
        this.fileNames = fileNames;
        this.fileBasePath = fileBasePath;
        setItems(items);
    }

    public void setItems(ArrayList<AnswerSheetItem> items) {
        // Copies the list, so the caller's later edits do not change the rows.
        allItems = new ArrayList<>(items);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /** flag "" shows every sheet; otherwise only the subject's. */
    public void filterBySubject(String subjectId, String flag) {
        // The list is cleared and refilled in place, so a subject with no sheets leaves the list
        // empty and no rows show.
        shownItems.clear();
        for (AnswerSheetItem item : allItems) {
            // An empty flag keeps every sheet; otherwise the ids must match, so "7" keeps sheets
            // whose subject id is "7". A sheet with a null id is dropped, but subjectId itself
            // must not be null while flag is non-empty.
            if (flag.equals("") || subjectId.equals(item.getSubjectId())) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AnswerSheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.answer_sheet_item, parent, false);
        return new AnswerSheetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerSheetViewHolder holder, int position) {
        final AnswerSheetItem item = shownItems.get(position);
        holder.subject.setText(item.getSubjectName());
        holder.date.setText(item.getCreatedDate());
        holder.examType.setText(item.getExamType());
        holder.comments.setText(item.getComments());
        // Category "2" is a PDF and shows a fixed icon; any other value, null included, loads
        // imageUrl with Glide.
        if ("2".equals(item.getCategory())) {
            holder.thumbnail.setImageResource(R.drawable.pdf_bg);
        } else {
            Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.background).into(holder.thumbnail);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(item.getCategory())) {
                    // Opens the PDF URL in whichever installed app handles it, and throws if none
                    // does.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPdfUrl())));
                } else {
                    Intent intent = new Intent(context, ImageGalleryView.class);
                    // The gallery gets the sheet's files and the adapter-wide base path, not the
                    // item's imageUrl.
                    intent.putExtra("images", item.getFiles());
                    intent.putExtra("title_head", "Answer Sheet");
                    intent.putExtra("Image_url", fileBasePath);
                    intent.putExtra("title", item.getSubjectName());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class AnswerSheetViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView subject, date, examType, comments;

        AnswerSheetViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            subject = itemView.findViewById(R.id.subject);
            date = itemView.findViewById(R.id.date);
            examType = itemView.findViewById(R.id.exam_type);
            comments = itemView.findViewById(R.id.comments);
        }
    }
}
