/*
 * Activity that declares nothing itself and inherits everything from BaseActivity.
 */
package com.pridevio.clara.Products;

import com.pridevio.clara.BaseActivity;

public class CategoriesPage extends BaseActivity {
}
