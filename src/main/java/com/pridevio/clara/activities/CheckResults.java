package com.pridevio.clara.activities;

import android.widget.TextView;

import com.pridevio.clara.BaseActivity;

public class CheckResults extends BaseActivity {

    public static TextView totalMaxMarksView, totalMinMarksView, totalObtainedMarksView, percentageView;
}
