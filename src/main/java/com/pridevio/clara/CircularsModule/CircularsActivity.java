/*
 * Activity with no members of its own; it only inherits BaseActivity's behavior.
 */
package com.pridevio.clara.CircularsModule;

import com.pridevio.clara.BaseActivity;

public class CircularsActivity extends BaseActivity {
}
