/*
 * Binds a list of DueItem entries into a RecyclerView, one row per item, showing the term name,
 * due date, amount and a status badge. Each DueViewHolder looks up its four TextViews once, so
 * binding only sets text and backgrounds. The constructor keeps the caller's list by reference, so
 * the row count and bound values always come from that same list.
 */
package app.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.GridActivity;
import com.pridevio.clara.R;

import java.util.ArrayList;

import models.DueItem;

public class DueAdapter extends RecyclerView.Adapter<DueAdapter.DueViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the one passed in, so that list must be
     * non-null or getItemCount's size call throws.
     */
    ArrayList<DueItem> dues = new ArrayList<>();

    public DueAdapter(GridActivity activity, ArrayList<DueItem> dues) {
        context = activity;
        this.dues = dues;
    }

    @NonNull
    @Override
    public DueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        return new DueViewHolder (LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedue_child_lay, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull DueViewHolder holder, int position) {

        holder.termName.setText(dues.get(position).getTermName());
        holder.dueDate.setText(dues.get(position).getDueDate());
        // The amount is appended as is after a rupee sign and a space, with no number formatting.
        holder.dueAmount.setText("₹ " + dues.get(position).getDueAmount());
        // Only the exact string "positive" picks the upcoming branch; any other value, including a
        // different case, is shown as past due. For example, status "positive" with 5 days shows
        // "Due in 5 Days", while status "negative" with 3 days shows "Past Due 3 Days" on the
        // red-named drawable.
        if(dues.get(position).getStatus().equals("positive")){
            holder.dueStatus.setBackground(context.getResources().getDrawable(R.drawable.border2_new));
            holder.dueStatus.setText("Due in " + dues.get(position).getDueDays() + " Days");
        }else{
            holder.dueStatus.setBackground(context.getResources().getDrawable(R.drawable.border2_new_red));
            holder.dueStatus.setText("Past Due " + dues.get(position).getDueDays() + " Days");
        }

    }

    @Override
    public int getItemCount() {
        return dues.size();
    }

    public class DueViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled once per holder in the constructor and reused each time the holder is rebound to
         * a new position.
         */
        TextView termName, dueAmount, dueDate, dueStatus;


        public DueViewHolder(View view) {
            super(view);
            termName = view.findViewById(R.id.tvTermName);
            dueDate = view.findViewById(R.id.tvDueDate);
            dueAmount = view.findViewById(R.id.tvDueAmount);
            dueStatus = view.findViewById(R.id.tvDueStatus);
        }
    }
}
