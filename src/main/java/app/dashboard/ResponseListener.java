/*
 * Receives a request's raw response text; callers treat an empty string as no contact.
 */
package app.dashboard;

public interface ResponseListener {
    public void onResponse(String response);
}
