/*
 * Declares a screen that adds nothing of its own to BaseActivity.
 */
package com.pridevio.clara.SupportModule;

import com.pridevio.clara.BaseActivity;

public class PSupport_ViewOpenTickets extends BaseActivity {
}
