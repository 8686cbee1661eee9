/*
 * Shows a support ticket's comments in a RecyclerView, binding each CommentItem's name, comment
 * and date to the three text views of its row.
 */
package wa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;

import java.util.ArrayList;

/** A support ticket's comment thread (ViewPSupport_Ticket): name, comment and date, one row each. */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    Context context;
    ArrayList<CommentItem> comments;

    public CommentsAdapter(Context context, ArrayList<CommentItem> comments) {
        this.context = context;
        // Holds the caller's list itself, so comments the caller adds appear once it calls a
        // notify method.
        this.comments = comments;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // The position indexes the list directly, so rows keep the list's order.
        CommentItem item = comments.get(position);
        holder.name.setText(item.getName());
        holder.comment.setText(item.getComment());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView name, comment, date;

        CommentViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in the comment_item layout, or the setText calls during binding
            // throw.
            name = itemView.findViewById(R.id.tv_name);
            comment = itemView.findViewById(R.id.tv_comment);
            date = itemView.findViewById(R.id.tv_comment_date);
        }
    }
}
