package com.pridevio.clara.calenderModule;

import com.pridevio.clara.BaseActivity;

public class Callendar_updated extends BaseActivity {
}
