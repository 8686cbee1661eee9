/*
 * Shows a student's school bus on a Google map and keeps it current. onCreate reads the school and
 * student IDs from the first row of the local SchoolParent database, loads the map asynchronously
 * and calls startLocationUpdates. startLocationUpdates either shows a blocking location-settings
 * dialog or asks the server once for the bus position. While the device is online and both IDs are
 * known, refreshTask repeats that request every five seconds on the main-thread handler.
 * fetchBusLocation turns each reply into a single rotated bus marker; for vehicle type 2 it first
 * calls a separate tracker service and feeds that reply back into the same callback. onDestroy
 * stops the refresh loop and the device location updates.
 */
package com.pridevio.clara;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiEndpoints;
import callback.ResponseCallback;
import app.dashboard.NetworkChecker;
import network.JsonRequestTask;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's ready callback and as the Play services client's connection and location
 * callbacks; apart from onMapReady, these callbacks have empty bodies, so device positions never
 * move the bus marker.
 */
public class Transport extends BaseActivity implements com.google.android.gms.location.LocationListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Last bus coordinates as text, taken from the server reply on the non-tracker branch and
     * parsed with Double.parseDouble each time they are used.
     */
    private String latitude;
    private String longitude;
    GoogleMap mapController;
    /**
     * Minimum time in milliseconds between device location updates, so 120000 is two minutes; with
     * minDistance at 0, distance does not hold updates back.
     */
    Long updateInterval = 120000L;
    /**
     * Marker rotation in degrees, kept across refreshes so a bus that has not moved keeps its last
     * heading.
     */
    float bearing;
    float minDistance = 0;
    GoogleApiClient apiClient;
    /**
     * Previous bus position, the origin for the next bearing; it starts at 0,0 and is overwritten
     * with each drawn position.
     */
    Location lastLocation = new Location("gps");
    NetworkChecker networkChecker;
    /**
     * Set in onCreate to the app's databases folder; dbPath joins it with databaseName.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    String dbPath;
    String schoolId = "";
    String studentId = "";
    Boolean isOnline = false;
    /**
     * 1 until the first bus position arrives, then 0 for the rest of the activity's life.
     */
    int firstFix = 1;
    /**
     * Created in onCreate only when online and both IDs are non-empty; refreshTask posts to it, so
     * it must exist before scheduleRefresh runs.
     */
    Handler handler;
    /**
     * Holds the provider listener that startLocationUpdates registered, so onDestroy can remove
     * it.
     */
    LocationListener deviceLocationListener;
    /**
     * Posts the school and student IDs as JSON to the transport endpoint, and the callback draws
     * on the map directly, so drawing needs mapController from onMapReady. Any exception in the
     * callback, such as a missing field or a map that is not ready, is caught and printed, and
     * that pass leaves the map unchanged.
     */
    private void fetchBusLocation(String schoolId, String studentId) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("schoolId", schoolId);
            jsonObject.put("studentId", studentId);

            String url = helper.getBaseUrl() + ApiEndpoints.TRANSPORT;
            new JsonRequestTask(Transport.this, jsonObject, url, new ResponseCallback() {
                @Override
                public void onResponse(String response) {

                    // A null or empty reply only shows a retry toast.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // Status "1" carries a position and "2" closes the screen; any other
                            // value is ignored.
                            if (responseJson.getString("status").equals("1")) {
                                // A vehicle type 2 reply has no coordinates, so its account,
                                // device and login fields are sent to the tracker URL instead.
                                if (responseJson.getInt("vehicle_type") == 2) {
                                    final String accountId = responseJson.getString("transport_account_id");
                                    final String deviceId = responseJson.getString("vehicleNumber");
                                    final String user = responseJson.getString("user");
                                    final String password = responseJson.getString("password");
                                    final String url1 = helper.getTrackerUrl();
                                    // this is the enclosing ResponseCallback, kept so the tracker
                                    // reply can re-enter onResponse and reuse the drawing code
                                    // below.
                                    final ResponseCallback callback = this;
                                    OkHttpClient client1 = new OkHttpClient();
                                    FormBody formBody1 = new FormBody.Builder()
                                            .add("accountID", accountId)
                                            .add("deviceID", deviceId)
                                            .add("user", user)
                                            .add("password", password)
                                            .build();

                                    // enqueue runs the request on OkHttp's background threads, so
                                    // its callback must switch back to the main thread before
                                    // anything touches the map.
                                    client1.newCall(new Request.Builder()
                                            .url(url1)
                                            .post(formBody1).build()).enqueue(new Callback() {
                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            String responseString = null;
                                            // An unsuccessful HTTP code draws nothing; the
                                            // response is still closed below.
                                            if (response.isSuccessful()) {
                                                try {
                                                    responseString = response.body().string();
                                                    JSONObject trackerJson = new JSONObject(responseString);
                                                    Log.e("jobjlongitude",trackerJson.toString());
                                                    Log.e("latitude",trackerJson.getString("latitude"));
                                                    Log.e("longitude",trackerJson.getString("longitude"));
                                                    // the tracker's position is drawn on the main thread, as a bus of vehicle type 1 is
                                                    final String position = trackerJson.put("status", "1").put("vehicle_type", 1).toString();
                                                    // Example: a tracker reply with latitude 12.97 and
                                                    // longitude 77.59 becomes the same object plus
                                                    // status "1" and vehicle_type 1. On re-entry it
                                                    // fails the type 2 test and takes the else branch,
                                                    // which reads those two coordinates.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            callback.onResponse(position);
                                                        }
                                                    });

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Releases the connection when the code was
                                            // unsuccessful or parsing failed, as well as on
                                            // success.
                                            response.close();
                                        }

                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            // A failed tracker call draws nothing for this pass.
                                            e.getStackTrace();
                                        }
                                    });
                                    // Ends this pass; the map is drawn when the rebuilt tracker
                                    // position comes back through onResponse.
                                    return;
                                } else {
                                    latitude = responseJson.getString("latitude");
                                    longitude = responseJson.getString("longitude");
                                }
                                // A null or non-numeric coordinate throws here and is caught
                                // below, before the map is cleared, so the previous marker stays.
                                LatLng latlng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                                Location loc1 = new Location("gps");
                                loc1.setLatitude(Double.parseDouble(latitude));
                                loc1.setLongitude(Double.parseDouble(longitude));

                                // Seeding lastLocation with the first position makes the first
                                // bearing start from the bus itself rather than from the 0,0
                                // placeholder.
                                if (firstFix == 1){
                                    firstFix = 0;
                                    lastLocation.setLatitude(Double.parseDouble(latitude));
                                    lastLocation.setLongitude(Double.parseDouble(longitude));
                                }

                                // The bearing is recomputed whenever loc1 does not equal
                                // lastLocation; otherwise it keeps its previous value.
                                if (firstFix == 0){
                                    if (!loc1.equals(lastLocation)){
                                        // bearingTo gives degrees east of true north from the old
                                        // point to the new one; a bus moving due east yields about
                                        // 90, so the icon is turned 90 degrees.
                                        bearing = lastLocation.bearingTo(loc1);
                                    }
                                }else{
                                    bearing = lastLocation.bearingTo(loc1);
                                }

                                // Clearing first leaves exactly one bus marker, but it also
                                // removes any other markers on the map.
                                mapController.clear();
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latlng).rotation(bearing);

                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus));

                                mapController.addMarker(markerOptions);
                                // Zoom 18 brings the camera back over the bus at street level on
                                // every refresh, replacing any zoom the user set.
                                mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng,18));
                                // Stored after drawing so the next refresh measures its bearing
                                // from this point.
                                lastLocation.setLatitude(Double.parseDouble(latitude));
                                lastLocation.setLongitude(Double.parseDouble(longitude));
                            }else if (responseJson.getString("status").equals("2")){
                                // Finishing leads to onDestroy, which cancels the refresh loop.
                                Transport.this.finish();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }

            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks for location to be enabled, loads the bus position and requests device location updates
    private void startLocationUpdates() {
        // Only coarse permission is checked here; onMapReady checks fine location for the
        // my-location layer.
        int hasLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gpslocationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider decides whether the blocking dialog appears, so a device with only
        // network location enabled still sees it.
        final Boolean isLocationEnabled = gpslocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isLocationEnabled) {
            final Dialog dialog = new Dialog(Transport.this);

            Window window = dialog.getWindow();
            // Not cancellable, so the only way out is the button that opens settings and finishes
            // this screen.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.setContentView(R.layout.ocnfrm_pop);

            Button confirm = dialog
                    .findViewById(R.id.ocp_button);
            Button ignore = dialog.findViewById(R.id.ignore);
            // The dialog keeps a single action.
            ignore.setVisibility(View.GONE);
            TextView tv1 = dialog.findViewById(R.id.ocp_tv1);
            TextView tv2 = dialog.findViewById(R.id.ocp_tv2);
            TextView tv3 = dialog.findViewById(R.id.ocp_tv3);

            tv2.setText("Please Enable Location...");


            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    startActivity(new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    // Finishing leads to onDestroy, which cancels any refresh that onCreate
                    // schedules after this method returns.
                    Transport.this.finish();
                }

            });
            dialog.show();
        }
        else{
            // One immediate fetch; the repeating refresh starts separately in onCreate.
            fetchBusLocation(schoolId, studentId);
        }

        // Device location is requested whether or not the dialog was shown, but only when coarse
        // permission is granted; without it, nothing is registered.
        if (hasLocationPermission == PackageManager.PERMISSION_GRANTED) {



            LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            //getting network status
            Boolean isNetworkEnabled = mlocManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Boolean isGPSEnabled = mlocManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);


            LocationManager locationManager;
            locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            // The best provider is chosen among all providers, enabled or not; this location only
            // decides, below, whether GPS updates are requested.
            Location location = locationManager.getLastKnownLocation(locationManager
                    .getBestProvider(new Criteria(), false));

            //check atleast one  is enabled
            if (!isGPSEnabled && !isNetworkEnabled) {

                Toast.makeText(getApplicationContext(), "No Network or No GPS Enabled", Toast.LENGTH_LONG).show();

                // get the setting.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("SETTINGS");
                alertDialog.setMessage("Network is not enabled! Want to go to settings menu?");
                alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Redirecting to settings

                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        // Leaves the screen after opening settings.
                        Transport.this.onBackPressed();
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            } else {
                try {
                    // Network is preferred: when it is enabled, GPS updates are not requested at
                    // all.
                    if (isNetworkEnabled) {
                        // The listener is assigned to deviceLocationListener in the same
                        // expression so onDestroy can unregister it; its callbacks only log.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, updateInterval, minDistance, deviceLocationListener = new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                        Log.e("Networkkkk11", location + "");


                                    }

                                    @Override
                                    public void onStatusChanged(String s, int i, Bundle bundle) {

                                    }

                                    @Override
                                    public void onProviderEnabled(String s) {
                                    }

                                    @Override
                                    public void onProviderDisabled(String s) {
                                    }
                                });
                        Location mlocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (mlocation != null) {

                            onLocationChanged(mlocation);
                            double latitude = mlocation.getLatitude();
                            double longitude = mlocation.getLongitude();

                        }

                    }
                    //checking if gps is enable

                    else if (isGPSEnabled) {
                        // GPS updates are requested only when the best provider had no last known
                        // location; otherwise no listener is registered and deviceLocationListener
                        // stays null.
                        if (location == null) {
                            try {
                                locationManager.requestLocationUpdates(
                                        LocationManager.GPS_PROVIDER, updateInterval, minDistance, deviceLocationListener = new LocationListener() {
                                            @Override
                                            public void onLocationChanged(Location location) {
                                                Log.e("Networkkkk22", location + "");
                                            }

                                            @Override
                                            public void onStatusChanged(String s, int i, Bundle bundle) {

                                            }

                                            @Override
                                            public void onProviderEnabled(String s) {
                                            }

                                            @Override
                                            public void onProviderDisabled(String s) {
                                            }
                                        });
                                Location location1 = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (location1 != null) {
                                    onLocationChanged(location1);

                                    double latitude = location1.getLatitude();
                                    double longitude = location1.getLongitude();
                                }
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the Places key from resources, and an empty key only shows an error toast. The SDK is
     * initialized once per process, guarded by isInitialized, while a client is created on every
     * call.
     */
    private void initPlaces() {
        String web_client_id = getString(R.string.api_key);
        if (web_client_id.equals("")) {
            Toast.makeText(this, getString(R.string.error_api_key), Toast.LENGTH_LONG).show();
        } else {
            if (!Places.isInitialized()) {
                Places.initialize(getApplicationContext(), web_client_id);
            }
            Places.createClient(Transport.this);
        }
    }
   // Reloads the bus position every 5 seconds
   public Runnable refreshTask = new Runnable() {
        // Posts itself again after each fetch, so requests keep repeating until onDestroy removes
        // the callbacks; handler must already exist, which onCreate ensures before
        // scheduleRefresh.
        public void run() {
            fetchBusLocation(schoolId, studentId);
            handler.postDelayed(this,5000);
        }
    };
    /**
     * The first run comes 1000 ms after this call and then every 5000 ms, for example at about 1,
     * 6 and 11 seconds.
     */
    public void scheduleRefresh() {
        handler.postDelayed(refreshTask, 1000);
    }
    /**
     * Device fixes are accepted here but do not change the map.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for fetchBusLocation; replies that arrive before this point cannot draw.
        mapController = googleMap;
        mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapController.getUiSettings().setMyLocationButtonEnabled(true);
        mapController.getUiSettings().setZoomControlsEnabled(true);
        mapController.getUiSettings().setCompassEnabled(true);
        // And check for permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            buildGoogleApiClient();
            mapController.setMyLocationEnabled(true);
        }
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
    /**
     * Synchronized on the activity; connecting registers this activity's connection callbacks,
     * which have empty bodies.
     */
    protected synchronized void buildGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up behaves like back; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting up the action bar...
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Transport");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayUseLogoEnabled(true);
        initPlaces();
        // Any failure here, including a missing or empty table, leaves schoolId and studentId as
        // empty strings, which later keeps the refresh loop from starting.
        try {
            // Both branches resolve to the app's private databases folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbPath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            // Only the first row is read, and only the school and student IDs are kept in fields.
            String column = "select " + "school_name,school_id,class_id,student_id,class_type,uemail,upwd" + " from " + "SchoolParent";
            Cursor mCursor =
                    database.rawQuery(column, null);

            mCursor.moveToFirst();
            String school_name = mCursor.getString(
                    mCursor.getColumnIndex("school_name"));
            schoolId = mCursor.getString(
                    mCursor.getColumnIndex("school_id"));
            studentId = mCursor.getString(
                    mCursor.getColumnIndex("student_id"));

            mCursor.close();
            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.transport_updated);
        ImageView imageview = findViewById(R.id.cl_imageView);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_home);
        // Without the fragment, onMapReady never runs and mapController stays null, so no reply
        // can draw.
        if (mapFragment != null) {
            mapFragment.getMapAsync(Transport.this);
        }
        // Runs the location check and the first fetch, possibly before the map is ready.
        startLocationUpdates();
        networkChecker = new NetworkChecker(getApplicationContext());
        // Online state is checked only once here; going offline later does not stop the loop.
        isOnline = networkChecker.isConnected();
        if (isOnline){
            if (schoolId.length() > 0 && studentId.length() > 0) {
                handler = new Handler();
                scheduleRefresh();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onDestroy() {
        // Removing pending refreshTask posts before super stops the loop from running on a
        // destroyed activity.
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        // Unregisters the provider listener; without this, the location manager keeps delivering
        // updates to it.
        if (deviceLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(deviceLocationListener);
        }
        super.onDestroy();
    }
}
