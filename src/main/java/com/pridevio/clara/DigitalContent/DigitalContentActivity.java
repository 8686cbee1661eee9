/*
 * Activity that declares nothing itself; BaseActivity supplies all its behavior.
 */
package com.pridevio.clara.DigitalContent;

import com.pridevio.clara.BaseActivity;

public class DigitalContentActivity extends BaseActivity {
}
