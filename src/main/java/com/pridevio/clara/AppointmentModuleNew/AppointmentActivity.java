/*
 * Activity with no members of its own; its behavior comes only from BaseActivity.
 */
package com.pridevio.clara.AppointmentModuleNew;

import com.pridevio.clara.BaseActivity;

public class AppointmentActivity extends BaseActivity {
}
