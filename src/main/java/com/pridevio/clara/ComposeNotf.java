/*
 * Activity that declares nothing itself and inherits everything from BaseActivity.
 */
package com.pridevio.clara;

public class ComposeNotf extends BaseActivity {
}
