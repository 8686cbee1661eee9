/*
 * Activity with no members of its own; all behavior comes from BaseActivity.
 */
package com.pridevio.clara.OnlineAssesments;

import com.pridevio.clara.BaseActivity;

public class SubjectsListActivity extends BaseActivity {
}
