// Stand-in for Google Places SDK's com.google.android.libraries.places.api.Places, which no
// registry serves in a form aapt and Maven accept. There is no Places service here: initialize
// records the key, and createClient hands back a client that makes no requests.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        // This client sends no requests, unlike the SDK's.
        return new PlacesClient() {
        };
    }
}
