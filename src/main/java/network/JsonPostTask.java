/*
 * Sends a JSON object as a POST body on an AsyncTask background thread and passes the reply's text
 * to a ResponseListener on the main thread. doInBackground writes the UTF-8 body, reads the whole
 * reply into memory and returns it, and onPostExecute then calls the listener once with that text.
 * A failure or a non-200 status both reach the listener as "".
 */
package network;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.dashboard.ResponseListener;

/** POSTs a JSON body to a URL and hands the reply's text ("" when it fails) to the listener. */
public class JsonPostTask extends AsyncTask<Void, Void, String> {

    private final JSONObject body;
    private final String url;
    private final ResponseListener listener;

    /**
     * The context is not kept.
     */
    public JsonPostTask(Context context, JSONObject body, String url, ResponseListener listener) {
        this.body = body;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 s to connect and 30 s for each read; a timeout throws, which the
            // catch turns into "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, returns "" without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on every exit, including the early returns, so the connection is released each
            // time.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onResponse(result);
    }
}
