package com.pridevio.clara.activities;

import com.pridevio.clara.BaseActivity;

public class FeeReceiptActivity extends BaseActivity {
}
