/*
 * Activity that declares nothing itself and inherits everything from BaseActivity.
 */
package com.pridevio.clara.LocationPin;

import com.pridevio.clara.BaseActivity;

public class LocationActivity extends BaseActivity {
}
