package com.pridevio.clara;

public class Fees_Act extends BaseActivity {
}
