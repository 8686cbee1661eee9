/*
 * Shows the images of ShowCase_updated.showcaseArrayList full screen in a swipeable ViewPager,
 * opening at the "position" intent extra, or 0 if it is absent. The URL list is rebuilt from that
 * static list on every creation, so page order follows that list.
 */
package com.pridevio.clara;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import adapters.ImagePagerAdapter;
import models.AssignmentRecord;

public class FullScreenViewActivity
  extends BaseActivity
{
  private ShowCase_updated parentShowcase;
  private String showcaseUrl;
  private ArrayList<Object> imageArrayList = new ArrayList<>();

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    showcaseUrl = helper.getBaseUrl() + "get-post-images.php";
    setContentView(R.layout.activity_fullscreen_view);
    ViewPager pager = findViewById(R.id.pager);
    parentShowcase = new ShowCase_updated();
    Intent intent = getIntent();
    int position = intent.getIntExtra("position", 0);
    String showcase = intent.getStringExtra("showcase");
    ShowCase_updated.showcaseArrayList.toString();
    ArrayList<String> pictures = new ArrayList<>();
    for (AssignmentRecord record : ShowCase_updated.showcaseArrayList) {
      pictures.add(record.getImageUrl());
    }
    pager.setAdapter(new ImagePagerAdapter(this, pictures));
    // Called after setAdapter so the pager has items; ViewPager clamps an out-of-range position.
    pager.setCurrentItem(position);
  }
}
