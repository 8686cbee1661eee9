/*
 * Dialog button handler that dismisses the dialog, then logs out the owner's student using the
 * GridActivity's own schoolId.
 */
package com.pridevio.clara;

import android.content.DialogInterface;

class LoginClickListener implements android.content.DialogInterface.OnClickListener {
    final StudentDataListener owner;

    LoginClickListener(StudentDataListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.logout(owner.activity.schoolId, owner.studentId);
    }
}
