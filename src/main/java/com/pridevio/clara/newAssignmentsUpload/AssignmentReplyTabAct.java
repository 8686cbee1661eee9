/*
 * Declares a screen that adds nothing of its own to BaseActivity.
 */
package com.pridevio.clara.newAssignmentsUpload;

import com.pridevio.clara.BaseActivity;

public class AssignmentReplyTabAct extends BaseActivity {
}
