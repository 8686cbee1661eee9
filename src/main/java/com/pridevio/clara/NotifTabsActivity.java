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
import androidx.fragment.app.s_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import compat.ColorResolver;

public class NotifTabsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    RelativeLayout composeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_custom_view_icon_text_tabs);

        ActionBar ab = getSupportActionBar();
        ab.u(new ColorDrawable(ColorResolver.getColor(NotifTabsActivity.this,R.color.ab_bg)));
        ab.I("NOTIFICATIONS");
        ab.z(true);
        ab.A(true);
        ab.E(new ColorDrawable(Color.TRANSPARENT));
        ab.B(true);
        ab.C(R.drawable.ic_arrow_back);
        ab.x(true);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            addCustomTabs();

            composeLayout = (RelativeLayout) findViewById(R.id.compose_rlay);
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
        finish();
        Intent back = new Intent(this,GridActivity.class);
        startActivity(back);
    }

    private void setupPager(ViewPager pager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    private void addCustomTabs() {
        // inbox tab
        RelativeLayout inboxTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab,
                null);
        TextView inbox = (TextView) inboxTab.findViewById(R.id.tab);
        inbox.setText("INBOX");
        inbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inbox,0,0,0);
        tabLayout.w(0).o(inboxTab);

        //sent tab
        RelativeLayout sentTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab,
                null);
        TextView sent = (TextView) sentTab.findViewById(R.id.tab);
        sent.setText("SENT");
        sent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sent,0,0,0);
        tabLayout.w(1).o(sentTab);
    }

    class TabsPagerAdapter extends s_2 {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int d() {
            return fragments.size();
        }

        @Override
        public CharSequence f(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment t(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id==android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
