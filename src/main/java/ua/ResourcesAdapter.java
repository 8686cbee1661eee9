package ua;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.clara.R;

import java.util.ArrayList;

/** Learning resources (ResourcesActivity): thumbnail, title and date, filtered by title. */
public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ResourceViewHolder> {
    Context context;
    ArrayList<ResourceItem> allItems = new ArrayList<>();
    ArrayList<ResourceItem> shownItems = new ArrayList<>();

    public ResourcesAdapter(Context context, ArrayList<ResourceItem> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(ArrayList<ResourceItem> items) {
        allItems = new ArrayList<>(items);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void filter(String text) {
        shownItems.clear();
        for (ResourceItem item : allItems) {
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.resource_item, parent, false);
        return new ResourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceViewHolder holder, int position) {
        ResourceItem item = shownItems.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getCreatedDate());
        if ("1".equals(item.getCategory()) || "3".equals(item.getCategory())) {
            Glide.with(context).load(item.getThumbnailUrl()).placeholder(R.drawable.resources).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.resources);
        }
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ResourceViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title, date;

        ResourceViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
        }
    }
}
