/*
 * Receives a raw response string, the same shape as app.dashboard.ResponseListener.
 */
package callback;

public interface ResponseCallback {
    void onResponse(String response);
}
