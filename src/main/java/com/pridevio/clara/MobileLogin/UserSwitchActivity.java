package com.pridevio.clara.MobileLogin;

import com.pridevio.clara.BaseActivity;

public class UserSwitchActivity extends BaseActivity {
}
