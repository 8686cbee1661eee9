package com.pridevio.clara;

public class ShowCase_updated extends BaseActivity {
}
