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

/** Pocket-money ledger (MyWalletActivity): transaction date, credit and debit, one row each. */
public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.LedgerViewHolder> {
    Context context;
    ArrayList<HostelRecord> records;

    public LedgerAdapter(Context context, ArrayList<HostelRecord> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public LedgerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ledger_item, parent, false);
        return new LedgerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LedgerViewHolder holder, int position) {
        HostelRecord record = records.get(position);
        holder.transactionDate.setText(record.getTransactionDate());
        holder.credit.setText(record.getCredit());
        holder.debit.setText(record.getDebit());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class LedgerViewHolder extends RecyclerView.ViewHolder {
        TextView transactionDate, credit, debit;

        LedgerViewHolder(View itemView) {
            super(itemView);
            transactionDate = itemView.findViewById(R.id.transaction_date);
            credit = itemView.findViewById(R.id.credit);
            debit = itemView.findViewById(R.id.debit);
        }
    }
}
