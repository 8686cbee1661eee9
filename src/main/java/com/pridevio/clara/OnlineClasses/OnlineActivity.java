/*
 * Activity that declares nothing itself and inherits everything from BaseActivity.
 */
package com.pridevio.clara.OnlineClasses;

import com.pridevio.clara.BaseActivity;

public class OnlineActivity extends BaseActivity {
}
