package db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;

import java.util.ArrayList;

/** Hostel stays (StudentCheckinActivity): joining date, leaving date and balance, one row each. */
public class CheckinAdapter extends RecyclerView.Adapter<CheckinAdapter.CheckinViewHolder> {
    Context context;
    ArrayList<HostelRecord> records;

    public CheckinAdapter(Context context, ArrayList<HostelRecord> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public CheckinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.checkin_item, parent, false);
        return new CheckinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckinViewHolder holder, int position) {
        HostelRecord record = records.get(position);
        holder.joiningDate.setText(record.getJoiningDate());
        holder.leavingDate.setText(record.getLeavingDate());
        holder.balance.setText(record.getBalance());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class CheckinViewHolder extends RecyclerView.ViewHolder {
        TextView joiningDate, leavingDate, balance;

        CheckinViewHolder(View itemView) {
            super(itemView);
            joiningDate = itemView.findViewById(R.id.joining_date);
            leavingDate = itemView.findViewById(R.id.leaving_date);
            balance = itemView.findViewById(R.id.balance);
        }
    }
}
