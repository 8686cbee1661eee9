/*
 * Shows one page per image URL in a ViewPager, loading each image with Glide and removing pages as
 * the pager discards them. instantiateItem adds the inflated page to the container and returns
 * that same view as the page key. isViewFromObject and destroyItem both rely on that key.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.clara.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> imageUrls;
    LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrlList) {
        this.context = context;
        imageUrls = imageUrlList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, and the cast assumes the root of image_item is a
        // LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.image_item, container,
                false);

        final ImageView imageView = itemView
                .findViewById(R.id.imageview5);

        // The placeholder shows until the bitmap arrives, and setResource puts the result straight
        // onto the view.
        Glide.with(context).asBitmap().load(imageUrls.get(position))
                .placeholder(R.drawable.background).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });


        // The pager expects instantiateItem to attach the page to the container itself.
        container.addView(itemView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows a 1-based number, so position 0 reads as image 1.
                Toast.makeText(context, "you clicked image " + (position + 1), Toast.LENGTH_LONG).show();
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
