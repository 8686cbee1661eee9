package com.pridevio.clara;

public class SurveyViewActivity extends BaseActivity {

    public static String[] answers;
}
