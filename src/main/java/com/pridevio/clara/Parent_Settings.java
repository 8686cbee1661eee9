/*
 * Activity with no members of its own; it only inherits BaseActivity's behavior.
 */
package com.pridevio.clara;

public class Parent_Settings extends BaseActivity {
}
