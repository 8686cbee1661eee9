/*
 * Activity with no members of its own; all behavior comes from BaseActivity.
 */
package com.pridevio.clara;

public class Examtimetable extends BaseActivity {
}
