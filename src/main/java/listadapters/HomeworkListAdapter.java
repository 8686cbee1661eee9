/*
 * Feeds a ListView with assignment rows, showing each one's subject name, title and comment from
 * its AssignmentItem. Rows are reused through convertView.
 */
package listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridevio.clara.R;

import java.util.ArrayList;

import models.AssignmentItem;

/** One day's assignments: subject, title and comment of each. */
public class HomeworkListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AssignmentItem> items;

    public HomeworkListAdapter(Context context, ArrayList<AssignmentItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AssignmentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids aren't stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled one is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.homework_list_item, parent, false);
        }
        AssignmentItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.subject_name)).setText(item.getSubjectName());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        TextView comment = convertView.findViewById(R.id.comment);
        comment.setText(item.getComment());
        // The visibility is set both ways because a reused row may still be hidden from an earlier
        // item with no comment.
        comment.setVisibility(item.getComment() == null || item.getComment().isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
