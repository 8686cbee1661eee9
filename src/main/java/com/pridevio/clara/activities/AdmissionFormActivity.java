/*
 * Declares a screen that adds nothing of its own to BaseActivity.
 */
package com.pridevio.clara.activities;

import com.pridevio.clara.BaseActivity;

public class AdmissionFormActivity extends BaseActivity {
}
