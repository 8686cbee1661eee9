/*
 * Pages through images in a ViewPager, inflating pager_item for each page and loading baseUrl plus
 * "/" plus the page's name into its zoomable PhotoView with Glide, showing a background drawable
 * until the image arrives.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.pridevio.clara.R;

public class PhotoPagerAdapter extends PagerAdapter {

    Context context;
    String[] imageUrls;
    String baseUrl;
    LayoutInflater inflater;

    public PhotoPagerAdapter(Context c, String[] urls, String schoolId,String base) {
        this.context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageUrls = urls;


        baseUrl=base;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The casts here and in isViewFromObject mean pager_item's root must be a RelativeLayout,
        // or paging throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        PhotoView imageView;

        imageView = itemView.findViewById(R.id.imageView);

        // For example base "img" and name "a.jpg" load "img/a.jpg"; a base already ending in "/"
        // gives a double slash.
        Glide.with(context).load(baseUrl+"/" + imageUrls[position]).placeholder(R.drawable.background).into(imageView);
        container.addView(itemView);
        // The inflated view returned here is the page key that isViewFromObject compares against.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
}
