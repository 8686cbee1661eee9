/*
 * Activity that declares nothing itself; BaseActivity supplies all its behavior.
 */
package com.pridevio.clara.OnlineExams;

import com.pridevio.clara.BaseActivity;

public class OnlineExamsActivity extends BaseActivity {
}
