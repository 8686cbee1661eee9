/*
 * Shows a list of strings as chips with the close button hidden, so the chips cannot be removed.
 * Only the list is kept, used as given.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;

import java.util.ArrayList;

public class ReadOnlyChipAdapter extends RecyclerView.Adapter<ReadOnlyChipAdapter.ChipViewHolder> {
    ArrayList<String> names;

    public ReadOnlyChipAdapter(Context contextChat, ArrayList<String> names) {
        this.names = names;
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.chip_item, parent, false);
        return new ChipViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChipViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.nameView.setText(names.get(position));
        // Padding is in pixels, 8 on the left and 20 on the right with none above or below, and it
        // is reapplied on every bind.
        holder.nameView.setPadding(8, 0, 20, 0);
        // Hidden on every bind so recycled chips never show a close control.
        holder.closeButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class ChipViewHolder extends RecyclerView.ViewHolder {
        ImageView closeButton;
        TextView nameView;

        public ChipViewHolder(View itemView) {
            super(itemView);
            closeButton = itemView.findViewById(R.id.btn_close);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
