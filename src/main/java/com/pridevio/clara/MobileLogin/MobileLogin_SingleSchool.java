/*
 * Activity that declares nothing itself; BaseActivity supplies all its behavior.
 */
package com.pridevio.clara.MobileLogin;

import com.pridevio.clara.BaseActivity;

public class MobileLogin_SingleSchool extends BaseActivity {
}
