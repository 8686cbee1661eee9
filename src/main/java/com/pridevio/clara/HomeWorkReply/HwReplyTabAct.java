/*
 * Activity with no members of its own; all behavior comes from BaseActivity.
 */
package com.pridevio.clara.HomeWorkReply;

import com.pridevio.clara.BaseActivity;

public class HwReplyTabAct extends BaseActivity {
}
