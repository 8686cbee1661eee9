/*
 * Declares a screen that adds nothing of its own to BaseActivity.
 */
package com.pridevio.clara;

public class SocialMediaActivity extends BaseActivity {
}
