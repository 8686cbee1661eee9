/*
 * Shows showcase records in a RecyclerView list, each row with a title, a time and, for image or
 * video records, a thumbnail loaded with Glide. setItems keeps the shown list and a full copy in
 * allItems, and filter rebuilds the shown list from that copy and redraws it. Tapping an image row
 * first checks write-storage permission, then opens ImageGalleryView with the image string chosen
 * by the record's place in the full list. Tapping a video row opens Video_player with the record's
 * video code.
 */
package adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.clara.ImageGalleryView;
import com.pridevio.clara.R;
import com.pridevio.clara.Video_player;

import java.util.ArrayList;
import java.util.Locale;

import models.AssignmentRecord;

public class ShowcaseAdapter extends RecyclerView.Adapter<ShowcaseAdapter.ShowcaseViewHolder>
{
    Context context;
    ArrayList<AssignmentRecord> items;
    /**
     * Full, unfiltered copy of the records. setItems fills it and filter reads from it, and it is
     * also the list whose indexes select entries in images.
     */
    ArrayList<AssignmentRecord> allItems = new ArrayList<>();
    /**
     * Read by a record's index in allItems rather than its shown position, so its entries line up
     * one to one with the full record list.
     */
    ArrayList<String> images;
    String imageUrl;


    public ShowcaseAdapter(Context context, ArrayList<AssignmentRecord> items, ArrayList<String> images, String imageUrl)
    {
        this.context = context;
        this.items = items;
        this.images = images;
        this.imageUrl = imageUrl;
    }

    /**
     * Reports whether write-external-storage permission is granted right now; the image click path
     * checks this before it opens the gallery.
     */
    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Casts context to Activity, so this only works when the adapter was built with an Activity.
     * The same request, with code 0, is made whether or not a rationale should be shown, and the
     * result goes back to that Activity.
     */
    private void requestStoragePermission() {
        if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Matches case-insensitively, in the default locale, against the title or the time as a
     * substring. For example, "mat" keeps a record titled "Maths". An empty query restores every
     * record from allItems.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // items is cleared and refilled in place, so the list object passed to setItems changes
        // along with it.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItems);
            notifyDataSetChanged();
        } else {
            items.clear();
            for (AssignmentRecord record : allItems) {
                if (record.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || record.getTime().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    items.add(record);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ShowcaseViewHolder showcaseViewHolder, final int position)
    {
        showcaseViewHolder.title.setText(items.get(position).getTitle());
        showcaseViewHolder.time.setText(items.get(position).getTime());

        // type "2" is an image, type "3" a video; other types show neither and open nothing
        if(items.get(position).getType().equals("2")){

            // Visibility and the click listener are set in every branch because holders are
            // recycled and would otherwise keep the previous row's state.
            showcaseViewHolder.videoButton.setVisibility(View.GONE);
            Glide.with(context)
                    .asBitmap()
                    .load(items.get(position).getImageUrl())
                    .placeholder(R.drawable.background).into(new BitmapImageViewTarget(showcaseViewHolder.image)
            {
                @Override
                protected void setResource(Bitmap resource)
                {
                    super.setResource(resource);
                }
            });

            showcaseViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (hasStoragePermission()) {

                        // The image string is looked up by the record's index in allItems, not by
                        // its position, so filtering does not shift it. With allItems [A, B, C]
                        // filtered down to [C], position 0 maps to index 2.
                        context.startActivity(new Intent(context, ImageGalleryView.class).putExtra("images", images.get(allItems.indexOf(items.get(position)))).putExtra("Image_url", imageUrl).putExtra("title_head","SHOWCASE").putExtra("title",items.get(position).getTitle()));
                    } else 
                        {
                        requestStoragePermission();
                    }
                }
            });
        }
        else {
            if(items.get(position).getType().equals("3")){
                showcaseViewHolder.videoButton.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .asBitmap()
                        .load(items.get(position).getImageUrl())
                        .placeholder(R.drawable.background).into(new BitmapImageViewTarget(showcaseViewHolder.image)
                {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        super.setResource(resource);
                    }
                });
                showcaseViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        context.startActivity(new Intent(context,Video_player.class).putExtra("code",items.get(position).getVideoCode()));
                    }
                });
            } else {
                showcaseViewHolder.videoButton.setVisibility(View.GONE);
                // Clearing cancels any pending Glide load and removes a picture that a recycled
                // holder may still be showing.
                Glide.with(context).clear(showcaseViewHolder.image);
                showcaseViewHolder.image.setOnClickListener(null);
            }
        }

    }

    @NonNull
    @Override
    public ShowcaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        return new ShowcaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.showcase_item, viewGroup, false));
    }

    public class ShowcaseViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, time;
        ImageView image, videoButton;

        public ShowcaseViewHolder(@NonNull View itemView)
        {
            super(itemView);

            title = itemView.findViewById(R.id.showcase_title);
            time = itemView.findViewById(R.id.showcase_time);
            image = itemView.findViewById(R.id.showcase_image);
            videoButton = itemView.findViewById(R.id.video_button);

        }
    }

    /**
     * Keeps the given list as the shown list and copies its contents into allItems, so later
     * filtering starts from this full set.
     */
    public void setItems(ArrayList<AssignmentRecord> items) {

        allItems.clear();
        this.items = items;

        allItems.addAll(items);
        notifyDataSetChanged();
    }
}
