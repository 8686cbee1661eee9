package com.pridevio.clara.activities;

import android.os.Bundle;

import com.pridevio.clara.BaseActivity;

import app.homework.HomeworkFragment;

/** The homework screen (HOMEWORK tile, "homework" and "assignment" pushes): the student's assignments. */
public class HomeWorkTabsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation, the fragment manager restores the existing
        // fragment, and replacing it would reset it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomeworkFragment()).commit();
        }
    }
}
