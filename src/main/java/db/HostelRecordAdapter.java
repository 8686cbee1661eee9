/*
 * Binds hostel records into RecyclerView rows for subclasses that supply three things: a row
 * layout, text view ids and a fields method. onCreateViewHolder inflates the layout and looks up
 * each id once into RowHolder. onBindViewHolder then writes fields(record) into those views by
 * matching position.
 */
package db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Hostel records, one row each: the subclasses name the row layout, its text views and the fields shown. */
public abstract class HostelRecordAdapter extends RecyclerView.Adapter<HostelRecordAdapter.RowHolder> {
    Context context;
    ArrayList<HostelRecord> records;
    int layout;
    /**
     * Their order must match the order of the strings that fields returns.
     */
    int[] textIds;

    HostelRecordAdapter(Context context, ArrayList<HostelRecord> records, int layout, int... textIds) {
        this.context = context;
        this.records = records;
        this.layout = layout;
        this.textIds = textIds;
    }

    /** The texts of a record, in the order of the text views. */
    abstract String[] fields(HostelRecord record);

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ids are looked up once per inflated row, not on every bind.
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false), textIds);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        String[] fields = fields(records.get(position));
        // The loop runs over the returned strings, so fields must not return more entries than
        // there are text ids, or texts[i] overruns.
        for (int i = 0; i < fields.length; i++) {
            holder.texts[i].setText(fields[i]);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Keeps the found text views in id order, so a recycled row can be rebound without searching
     * its layout again.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        TextView[] texts;

        RowHolder(View itemView, int[] textIds) {
            super(itemView);
            texts = new TextView[textIds.length];
            for (int i = 0; i < textIds.length; i++) {
                texts[i] = itemView.findViewById(textIds[i]);
            }
        }
    }
}
