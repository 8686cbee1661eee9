/*
 * Activity with no members of its own; its behavior comes from BaseActivity.
 */
package com.pridevio.clara.DayCareModule;

import com.pridevio.clara.BaseActivity;

public class DaycareViewActivity extends BaseActivity {
}
