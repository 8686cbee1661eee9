package com.pridevio.clara;

import models.AssignmentRecord;

import java.util.ArrayList;

public class ShowCase_updated extends BaseActivity {

    public static ArrayList<AssignmentRecord> showcaseArrayList = new ArrayList<>();
}
