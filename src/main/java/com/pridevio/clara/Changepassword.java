package com.pridevio.clara;

public class Changepassword extends BaseActivity {
}
