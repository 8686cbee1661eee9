/*
 * Shows assignment groups as an expandable list in which each group has exactly one child row.
 * That row embeds an ExpandableHeightListView filled with the group's whole homework list through
 * HomeworkListAdapter. Group rows show the group name plus an arrow and a section whose visibility
 * follows the list's expanded state, and a touch on the header flips them too. Both kinds of row
 * are inflated fresh on every call, and convertView is not reused.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevio.clara.ExpandableHeightListView;
import com.pridevio.clara.R;

import java.util.ArrayList;

import listadapters.HomeworkListAdapter;

public class HomeworkExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Replaced by the constructor argument, and isEmpty also treats a null list as empty.
     */
    ArrayList<models.AssignmentGroup> groups = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * A single flag for the whole adapter, toggled by touches on any group header rather than
     * tracked per group.
     */
    boolean expanded = false;


    public HomeworkExpandableAdapter(Context context, ArrayList<models.AssignmentGroup> groups) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns the group's entire homework list whatever childPosition is, which matches the
        // single child per group.
        return groups.get(groupPosition).getHomeworkList();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ArrayList childData;

        childData = groups.get(groupPosition).getHomeworkList();
        Log.e("childchild", "" + childData.size() + "    " + groupPosition);

        // Inflated anew each time, so the nested list and its adapter are rebuilt on every bind.
        convertView = inflater.inflate(R.layout.child_main_layout_hw_assgn, parent, false);
        ((ExpandableHeightListView) convertView.findViewById(R.id.list)).setAdapter(new HomeworkListAdapter(context, childData));

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, because the embedded list holds every homework item. For example, a
        // group with 5 items still reports 1.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Log.i("Parent", groupPosition + "=  getGroup ");

        return groups.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final models.AssignmentGroup group = groups.get(groupPosition);
        convertView = inflater.inflate(R.layout.p_homewrk_listitem, parent, false);
        try {
            TextView tv = convertView
                    .findViewById(R.id.textViewName);
            tv.setText(group.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final RelativeLayout linearFirst = convertView
                .findViewById(R.id.linearFirst);
        final ImageView imageFirstArrow = convertView
                .findViewById(R.id.imageFirstArrow);
        final LinearLayout linearScroll = convertView
                .findViewById(R.id.linear_scroll);

        // The arrow and section are set from the state the list passes in, so each redraw shows
        // what the list records.
        if (!isExpanded) {
            imageFirstArrow.setImageResource(R.drawable.ic_right_arrow);

            linearScroll.setVisibility(View.GONE);
        } else {
            imageFirstArrow.setImageResource(R.drawable.ic_down_arrow);
            linearScroll.setVisibility(View.VISIBLE);
        }

        // A touch toggles the arrow and section by the shared flag. Returning false leaves the
        // event unconsumed, so the list's own click handling still runs.
        linearFirst.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (expanded) {
                    expanded = false;
                    imageFirstArrow.setImageResource(R.drawable.ic_right_arrow);

                    linearScroll.setVisibility(View.GONE);
                } else {
                    expanded = true;
                    imageFirstArrow.setImageResource(R.drawable.ic_down_arrow);
                    linearScroll.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, so they stay the same only while the groups keep their
        // order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public boolean isEmpty() {
        return groups == null || groups.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
