package network;

import android.content.Context;

import org.json.JSONObject;

import callback.ResponseCallback;

/** The same POST as JsonPostTask, for screens that take the reply through a ResponseCallback. */
public class JsonRequestTask extends JsonPostTask {

    public JsonRequestTask(Context context, JSONObject body, String url, ResponseCallback callback) {
        // The callback is wrapped as the listener and gets the same reply text.
        super(context, body, url, callback::onResponse);
    }
}
