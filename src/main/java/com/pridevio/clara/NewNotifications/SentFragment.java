/*
 * Reuses InboxFragment's loading, list and click handling, and overrides only the endpoint, the
 * "To :" line and the intent. The intent carries the receiver, subject, body and time as extras
 * instead of a notification id.
 */
package com.pridevio.clara.NewNotifications;

import android.content.Intent;

import com.pridevio.clara.Parent_NotificationView;

import org.json.JSONObject;

/** The SENT page of the notifications screen: the student's sent messages, shown from the list itself. */
public class SentFragment extends InboxFragment {

    @Override
    String endpoint() {
        return "get-sent-notifications.php";
    }

    @Override
    String person(JSONObject message) {
        return "To : " + message.optString("receiver_name");
    }

    @Override
    Intent open(JSONObject message) {
        return new Intent(getActivity(), Parent_NotificationView.class).putExtra("fromAct", "sent")
                .putExtra("to", message.optString("receiver_name")).putExtra("subject", message.optString("subject"))
                .putExtra("body", message.optString("message_body")).putExtra("time", message.optString("created_date"));
    }
}
