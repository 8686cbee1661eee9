/*
 * Activity with no members of its own; it only inherits BaseActivity's behavior.
 */
package com.pridevio.clara.MobileLogin;

import com.pridevio.clara.BaseActivity;

public class SiblingActivity extends BaseActivity {
}
