/*
 * Lists notifications fetched from the server and opens the one tapped. onViewCreated reads the
 * school and student ids from the first SchoolParent row and posts them to endpoint(). It builds
 * two-line rows from each message's subject plus person() and the date, and messages keeps the
 * parsed objects in row order, so a click position maps to open(). endpoint, person and open are
 * the hooks a subclass overrides, as SentFragment does.
 */
package com.pridevio.clara.NewNotifications;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.pridevio.clara.Parent_NotificationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dashboard.ResponseListener;
import helpers.ContextHelper;
import network.JsonPostTask;

/** The INBOX page of the notifications screen: the student's messages from the server, newest first. */
public class InboxFragment extends ListFragment {

    /**
     * Parsed messages in list order; cleared on each reply so that stale entries never shift
     * positions.
     */
    final List<JSONObject> messages = new ArrayList<>();

    String endpoint() {
        return "get-inbox-notifications.php";
    }

    String person(JSONObject message) {
        return "From : " + message.optString("sender_name");
    }

    Intent open(JSONObject message) {
        return new Intent(getActivity(), Parent_NotificationView.class).putExtra("fromAct", "inbox")
                .putExtra("notification_id", message.optString("id"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("No Notifications");
        JSONObject object = new JSONObject();
        SQLiteDatabase database = getActivity().openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
        try {
            // With no stored row, the request goes out with an empty body.
            if (cursor.moveToFirst()) {
                object.put("school_id", cursor.getString(0)).put("student_id", cursor.getString(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();
        database.close();

        new JsonPostTask(getActivity(), object, new ContextHelper(getActivity()).getBaseUrl() + endpoint(), new ResponseListener() {
            @Override
            public void onResponse(String result) {
                // The reply is dropped if the fragment's view was destroyed while the request ran.
                if (getView() == null) {
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                messages.clear();
                try {
                    JSONArray list = new JSONObject(result).getJSONArray("notifications");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject message = list.getJSONObject(i);
                        // Added before its row, so if a field is missing, the positions of the
                        // rows shown still match messages.
                        messages.add(message);
                        Map<String, String> row = new HashMap<>();
                        row.put("subject", message.getString("subject"));
                        row.put("line", person(message) + "   " + message.getString("created_date"));
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    // A parse error keeps the rows built so far, and they are still shown below.
                    Toast.makeText(getActivity(), "Please Retry", Toast.LENGTH_SHORT).show();
                }
                setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                        new String[]{"subject", "line"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }).execute();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // open() is a hook: the inbox version passes only the notification id.
        startActivity(open(messages.get(position)));
    }
}
