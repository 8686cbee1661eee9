// Stand-in for Google Places SDK's PlacesClient. The app only creates one (Transport) and sends
// it no requests, so it has no request methods.
package com.google.android.libraries.places.api.net;

/**
 * No methods, unlike the SDK's PlacesClient.
 */
public interface PlacesClient {
}
