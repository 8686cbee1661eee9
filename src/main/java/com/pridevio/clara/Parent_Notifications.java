/*
 * Hosts the Inbox and Sent notification lists as swipeable pages with matching action-bar tabs,
 * kept in step both ways. Choosing a tab moves the ViewPager, and swiping a page selects the tab.
 * The compose area opens ComposeNotf, and both back and the up arrow go to GridActivity.
 */
package com.pridevio.clara;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import adapters.TabPagerAdapter;

public class Parent_Notifications extends AppCompatActivity implements
        ActionBar.TabListener {

	private ViewPager pager;
	private ActionBar actionBar;
	private TabPagerAdapter pagerAdapter;

	/**
	 * The loop in onCreate reads titles and icons by the same index, so both arrays need the same
	 * length and order. Tab i is paired with pager position i.
	 */
	private String[] tabTitles = new String[] { " INBOX", " SENT" };
	RelativeLayout composeLayout;

	private int[] tabIcons = { R.drawable.inbox, R.drawable.sent };

	static {
		AppCompatDelegate
				.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab's position is used directly as the pager index.
		pager.setCurrentItem(tab.getPosition());
	}

	/**
	 * Back launches GridActivity instead of finishing this screen; super.onBackPressed is never
	 * called.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, GridActivity.class);
			startActivity(i);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mytabactivity);
		pager = findViewById(R.id.pager);
		actionBar = getSupportActionBar();

		ColorDrawable colorDrawable = new ColorDrawable(
				ContextCompat.getColor(this, R.color.ab_bg));

		actionBar.setBackgroundDrawable(colorDrawable);
		actionBar.setTitle("NOTIFICATIONS");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);



		actionBar.setDisplayUseLogoEnabled(true);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		composeLayout=findViewById(R.id.compose_rlay);
		pager.setAdapter(pagerAdapter);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		for (int i = 0; i < tabTitles.length; i++) {
			actionBar.addTab(actionBar.newTab().setText(tabTitles[i])
					.setIcon(tabIcons[i]).setTabListener(this));
		}

		// Swiping selects the matching tab, which calls onTabSelected and sets the same page
		// again, so the two stay in step without a loop.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		composeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(Parent_Notifications.this,ComposeNotf.class);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home case has no break, but as the only case it simply falls to the super call.
		switch (item.getItemId()) {
			case android.R.id.home:
				this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
