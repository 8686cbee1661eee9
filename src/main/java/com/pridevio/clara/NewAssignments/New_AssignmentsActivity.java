/*
 * Activity with no members of its own; all behavior comes from BaseActivity.
 */
package com.pridevio.clara.NewAssignments;

import com.pridevio.clara.BaseActivity;

public class New_AssignmentsActivity extends BaseActivity {
}
