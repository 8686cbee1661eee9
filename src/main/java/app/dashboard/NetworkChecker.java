/*
 * Reports whether the system has an active network by asking ConnectivityManager for the active
 * NetworkInfo. Any non-null result counts as connected, and connected keeps the most recent
 * answer.
 */
package app.dashboard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private Context context;
    boolean connected;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected(){
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo =  connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo, meaning no default network, gives false.
        connected = networkInfo != null;
        return connected;
    }
}
