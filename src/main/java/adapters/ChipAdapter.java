/*
 * Shows a list of strings as removable chips in a RecyclerView, each row built from chip_item with
 * a label and a close icon. Tapping a chip's close icon first reports the removal to the supplied
 * listener, then deletes the string from the list and redraws every row.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.ChipRemovalListener;

import com.pridevio.clara.R;

import java.util.ArrayList;

public class ChipAdapter extends RecyclerView.Adapter<ChipAdapter.ChipViewHolder> {

    /**
     * Held by reference, so removals made here also change the list the caller passed in.
     */
    ArrayList<String> items;
    private ChipRemovalListener listener;

    public ChipAdapter(Context c, ArrayList<String> data, int ill, ChipRemovalListener listener) {
        this.items = data;

        this.listener = listener;
    }

    /**
     * Uses a full refresh rather than an item-removed notification, so every visible row is
     * rebound and each close listener captures its row's new position.
     */
    private void removeItem(int position) {
        items.remove(position);
        Log.e("removed",String.valueOf(position));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ChipViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.nameView.setText(items.get(position));
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before the removal, while items.get(position) still
                // returns the tapped chip's text.
                listener.onChipRemoved(String.valueOf(position-1),items.get(position));
                removeItem(position);
            }
        });
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chip_item, parent, false);
        ChipViewHolder vh = new ChipViewHolder(itemLayoutView);
        return vh;
    }


    public class ChipViewHolder extends RecyclerView.ViewHolder {
        ImageView closeButton;
        TextView nameView;

        public ChipViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            closeButton=itemLayoutView.findViewById(R.id.btn_close);
            nameView=itemLayoutView.findViewById(R.id.tv_name);
        }

    }
}
