/*
 * Shows two swipeable tabs, titled EVENTS and HOLIDAYS, over one ViewPager. The adapter maps
 * position 0 to EventsFragment and any other position to HolidaysFragment. setupWithViewPager then
 * takes the tab titles from getPageTitle.
 */
package com.pridevio.clara.calenderModule;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridevio.clara.BaseActivity;
import com.pridevio.clara.R;

import app.dashboard.EventsFragment;
import app.dashboard.HolidaysFragment;

/** The calendar: the class's events and holidays, in an EVENTS and a HOLIDAYS tab. */
public class Callendar_updated extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callendar_updated);
        getSupportActionBar().setTitle("CALENDAR");
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The page count is fixed at two, so positions are only 0 and 1.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when that page's fragment doesn't yet
                // exist in the fragment manager.
                return position == 0 ? new EventsFragment() : new HolidaysFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "EVENTS" : "HOLIDAYS";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
