/*
 * Shows notifications as a two-page pager with INBOX and SENT tabs, each with a custom icon view.
 * setupPager must run before setupWithViewPager so the tabs are created from the adapter's pages.
 * addCustomTabs must run after that, because it fetches tabs 0 and 1 by index. The compose area
 * opens ComposeNotf. Both the hardware back key and the home arrow finish this screen and open
 * GridActivity.
 */
package com.pridevio.clara;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridevio.clara.NewNotifications.InboxFragment;
import com.pridevio.clara.NewNotifications.SentFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class NotifTabsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    RelativeLayout composeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_custom_view_icon_text_tabs);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(NotifTabsActivity.this,R.color.ab_bg)));
        ab.setTitle("NOTIFICATIONS");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayUseLogoEnabled(true);
            viewPager = findViewById(R.id.viewpager);
            // The adapter is installed first, so setupWithViewPager creates one tab per page with
            // the adapter's titles.
            setupPager(viewPager);
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Runs after the tabs exist, because it replaces the content of tabs 0 and 1.
            addCustomTabs();

            composeLayout = findViewById(R.id.compose_rlay);
            composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotifTabsActivity.this,ComposeNotf.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It closes this one and opens GridActivity.
        finish();
        Intent back = new Intent(this,GridActivity.class);
        startActivity(back);
    }

    /**
     * Fragments and titles are added in pairs, so the same index selects a page and its title: 0
     * is INBOX, 1 is SENT.
     */
    private void setupPager(ViewPager pager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.fragments.add(new InboxFragment());
        adapter.titles.add("INBOX");
        adapter.fragments.add(new SentFragment());
        adapter.titles.add("SENT");
        pager.setAdapter(adapter);
    }

    /**
     * Each tab's default text is replaced by an inflated custom_tab view holding a label and a
     * left icon. Indexes 0 and 1 follow the page order set in setupPager.
     */
    private void addCustomTabs() {
        // inbox tab
        RelativeLayout inboxTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab,
                null);
        TextView inbox = inboxTab.findViewById(R.id.tab);
        inbox.setText("INBOX");
        inbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inbox,0,0,0);
        tabLayout.getTabAt(0).setCustomView(inboxTab);

        //sent tab
        RelativeLayout sentTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab,
                null);
        TextView sent = sentTab.findViewById(R.id.tab);
        sent.setText("SENT");
        sent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sent,0,0,0);
        tabLayout.getTabAt(1).setCustomView(sentTab);
    }

    /**
     * Pages come from two parallel lists that setupPager fills directly. The count is the size of
     * the fragments list.
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow goes through onBackPressed, so it also leads to GridActivity.
        // The superclass still receives the item afterwards.
        if(id==android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
