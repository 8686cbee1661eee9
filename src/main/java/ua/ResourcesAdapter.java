/*
 * Shows learning resources in a RecyclerView and opens each one on a tap. The adapter keeps two
 * lists: allItems holds every resource given to setItems, and shownItems holds those matching the
 * last filter, which binding and the item count read. filter rebuilds shownItems from allItems and
 * notifies the view. Binding loads a thumbnail only for images and videos, and each tap is routed
 * by category to the gallery, the video player or an ACTION_VIEW intent.
 */
package ua;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.clara.ImageGalleryView;
import com.pridevio.clara.R;
import com.pridevio.clara.Video_player;

import java.util.ArrayList;

/**
 * Learning resources (ResourcesActivity): thumbnail, title and date, filtered by title or kind (category 1-4), each
 * opened on a tap: images in the gallery, a YouTube video in the player, a PDF, a Vimeo video or a link in its viewer.
 */
public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ResourceViewHolder> {
    Context context;
    ArrayList<ResourceItem> allItems = new ArrayList<>();
    ArrayList<ResourceItem> shownItems = new ArrayList<>();
    /**
     * Indexed by the numeric category, so "2" maps to "pdf"; index 0 is the empty string, which
     * contains only an empty query.
     */
    static final String[] KINDS = {"", "image", "pdf", "video", "link"};

    public ResourcesAdapter(Context context, ArrayList<ResourceItem> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(ArrayList<ResourceItem> items) {
        // Copies the list, so later changes to the caller's list do not change what the adapter
        // shows.
        allItems = new ArrayList<>(items);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * An empty query keeps every item, since every title contains the empty string.
     */
    public void filter(String text) {
        shownItems.clear();
        for (ResourceItem item : allItems) {
            // The match ignores case because both sides are lowered: "PDF" keeps every category
            // "2" item, and "vid" keeps every category "3" item whatever its title.
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())
                    || KINDS[Integer.parseInt(item.getCategory())].contains(text.toLowerCase())) {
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
        final ResourceItem item = shownItems.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getCreatedDate());
        // Categories "1" and "3" load their thumbnail URL with Glide behind the resources
        // placeholder; every other category shows the fixed drawable.
        if ("1".equals(item.getCategory()) || "3".equals(item.getCategory())) {
            Glide.with(context).load(item.getThumbnailUrl()).placeholder(R.drawable.resources).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.resources);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String category = item.getCategory();
                if (category.equals("1")) {
                    context.startActivity(new Intent(context, ImageGalleryView.class).putExtra("images", item.getFiles())
                            .putExtra("Image_url", item.getImagesPath()).putExtra("title_head", "RESOURCES")
                            .putExtra("title", item.getTitle()));
                } else if (category.equals("3") && item.getVideoType().equals("1")) {
                    // For a YouTube video, the files value is passed to the player as its video
                    // code.
                    context.startActivity(new Intent(context, Video_player.class).putExtra("code", item.getFiles()));
                } else {
                    // A PDF joins path and name, so "base/docs" and "a.pdf" give
                    // "base/docs/a.pdf". A non-YouTube video opens its thumbnail URL. Category "4"
                    // and any other value open the files value itself.
                    String url = category.equals("2") ? item.getImagesPath() + "/" + item.getFiles()
                            : category.equals("3") ? item.getThumbnailUrl() : item.getFiles();
                    // Throws ActivityNotFoundException if no installed app handles the URL.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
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
