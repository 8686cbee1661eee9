/*
 * Tests the transport screens under Robolectric against ClaraHost's test server: the details
 * screen for a parent's chosen child, the track-bus button, and the live bus screen for vehicles
 * of type 1 and type 2. The tests change the server's transport rows while a screen is open,
 * flipping started and reading back the stop and latitude written there. They then follow the
 * screens until those changes show. Popups are found among all shown dialogs by the start of their
 * message, and the home-location button is checked through the intent it starts.
 */
package com.pridevio.clara;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import com.pridevio.clara.LocationPin.LocationActivity;
import helpers.ContextHelper;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
  }

  @After
  public void stopHost() {
    host.close();
  }

  /** Logs in the student of school 1 as a parent of both children (Asha 101, Arjun 102). */
  private void logInParent(String studentId) throws Exception {
    // logIn stores the SchoolParent row for the chosen child; user_data is then replaced with both
    // children of school 1, which gives the child spinner two entries.
    StartTest.logIn(host, "1", studentId);
    JSONArray users = new JSONArray()
        .put(new JSONObject().put("school_id", "1").put("student_id", "101").put("student_name", "Asha"))
        .put(new JSONObject().put("school_id", "1").put("student_id", "102").put("student_name", "Arjun"));
    host.context.getSharedPreferences("Users", 0).edit().putString("user_data", users.toString()).commit();
  }

  private JSONObject vehicle(String studentId) throws Exception {
    JSONArray rows = host.server.data.getJSONArray("transport");
    // Finds the server's transport row for the student; a missing row fails the test with the
    // student id as its message.
    for (int i = 0; i < rows.length(); i++) {
      if (rows.getJSONObject(i).getString("student_id").equals(studentId)) {
        return rows.getJSONObject(i);
      }
    }
    throw new AssertionError(studentId);
  }

  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private Intent homeLocation(Activity screen) {
    screen.findViewById(R.id.homeloc).performClick();
    // The tap must start LocationActivity straight away; its extras carry the home location.
    Intent intent = shadowOf(screen).getNextStartedActivity();
    assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** The shown popup whose message begins with the text. */
  private static Dialog popup(String text) {
    // All shown dialogs are searched, since more than one popup may be up; dialogs without an
    // ocp_tv2 message are skipped, and null means none matched.
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      TextView message = dialog.findViewById(R.id.ocp_tv2);
      if (message != null && message.getText().toString().startsWith(text)) {
        return dialog;
      }
    }
    return null;
  }

  @Test
  public void transportTileShowsTheChildsBusAndHomeOpensItsSavedLocation() throws Exception {
    logInParent("101");
    ContextHelper helper = new ContextHelper(host.context);
    // The condition waits until the pickup point is shown and ContextHelper holds a latitude, so
    // the home location is stored before the button is tapped.
    Activity screen = host.openTile("TRANSPORT", s -> true, s -> s instanceof TransportDetails && text(s, R.id.pickid).length() > 0
        && helper.getLatitude().length() > 0);
    assertTrue(ClaraHost.describe(screen), screen instanceof TransportDetails);
    // Two entries, one for each child written by logInParent, with Asha shown first.
    assertEquals(2, ((Spinner) screen.findViewById(R.id.spinner)).getCount());
    assertEquals("Asha", text(screen, R.id.studname));
    assertEquals("Yes", text(screen, R.id.trasportid));
    assertEquals("Indiranagar 100 Ft Road", text(screen, R.id.pickid));
    assertEquals("Indiranagar Metro", text(screen, R.id.dropid));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.dropll).getVisibility());
    assertEquals("Route 1: Indiranagar - North Campus", text(screen, R.id.routeid));
    Intent home = homeLocation(screen);
    // The latitude handed to the location screen is the stored home location of student 101.
    assertEquals("12.9698", home.getStringExtra("latitude"));
    assertEquals("101", home.getStringExtra("student_id"));
  }

  @Test
  public void childWithoutTransportHasNoRouteAndItsHomeIsTheDefault() throws Exception {
    logInParent("102");
    ContextHelper helper = new ContextHelper(host.context);
    Activity screen = host.start(TransportDetails.class, new Intent(),
        s -> text(s, R.id.trasportid).equals("No") && helper.getLatitude().length() > 0);
    assertEquals("Arjun", text(screen, R.id.studname));
    assertEquals(View.GONE, screen.findViewById(R.id.pickll).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.routell).getVisibility());
    Intent home = homeLocation(screen);
    assertEquals("1", home.getStringExtra("school_id"));
    // The intent carries school 1 and this default latitude.
    assertEquals("17.395523", home.getStringExtra("latitude"));
  }

  @Test
  public void trackBusTellsThatTheBusHasNotStartedThenOpensTheLiveBus() throws Exception {
    logInParent("101");
    Activity screen = host.start(TransportDetails.class, new Intent(), s -> text(s, R.id.trasportid).equals("Yes"));
    screen.findViewById(R.id.trackbus).performClick();
    // While the row's started flag is not set, the tap only shows this popup.
    host.follow(s -> popup("Bus has not started yet") != null);
    assertTrue(popup("Bus has not started yet").isShowing());

    // Setting started in the server data makes the same tap open the live bus screen.
    vehicle("101").put("started", true);
    screen.findViewById(R.id.trackbus).performClick();
    Activity bus = host.follow(s -> s instanceof Transport);
    assertEquals("1", bus.getIntent().getStringExtra("vehicle_type"));
  }

  @Test
  public void liveBusMovesAlongItsRouteEveryFiveSecondsAndClosesWhenTheTripEnds() throws Exception {
    StartTest.logIn(host, "1", "101");
    JSONObject bus = vehicle("101").put("started", true);
    // The condition waits until the server row has a stop at all; at stop 0 the row's latitude is
    // 12.9716.
    Activity screen = host.start(Transport.class, new Intent(), s -> bus.has("stop"));
    assertEquals("12.9716", bus.getString("latitude"));
    // Waits until a later refresh has moved the row to stop 1, where the latitude becomes 12.9728.
    host.follow(s -> bus.optInt("stop") == 1);
    assertEquals("12.9728", bus.getString("latitude"));

    // Ending the trip in the server data must make the screen finish.
    bus.put("started", false);
    host.follow(Activity::isFinishing);
    assertTrue(screen.isFinishing());
  }

  @Test
  public void busOfVehicleType2IsAskedOfTheTracker() throws Exception {
    // Student 201 of school 2 rides a type 2 vehicle, whose position comes from the tracker; GPS
    // is switched off so the screen also shows the location popup.
    StartTest.logIn(host, "2", "201");
    JSONObject bus = vehicle("201");
    LocationManager location = (LocationManager) host.context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    Activity screen = host.start(Transport.class, new Intent(), s -> bus.optInt("stop") == 1);
    assertEquals("12.9339", bus.getString("latitude"));

    // The popup's button must open the location settings and close the live bus screen.
    popup("Please Enable Location").findViewById(R.id.ocp_button).performClick();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void busOfVehicleType2IsAtTheTrackersFirstAnswerBeforeAnyRefresh() throws Exception {
    StartTest.logIn(host, "2", "201");
    LocationManager location = (LocationManager) host.context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    Transport screen = (Transport) host.start(Transport.class, new Intent(), s -> true);
    // lastLocation is polled in real time for at most ten seconds, idling the main looper and
    // sleeping 20 ms each pass, until its latitude is no longer 0.
    long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
    while (screen.lastLocation.getLatitude() == 0 && System.nanoTime() < end) {
      shadowOf(getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertEquals("12.9352", String.valueOf(screen.lastLocation.getLatitude()));
    // The row's stop is still 0, so the position came from the tracker's first answer and not from
    // a refresh.
    assertEquals(0, vehicle("201").getInt("stop"));
  }

  @Test
  public void closedLiveBusNoLongerListensToTheDevicesLocation() throws Exception {
    StartTest.logIn(host, "1", "101");
    // Coarse location is granted and the network provider enabled so that setup registers exactly
    // one location listener.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    LocationManager location = (LocationManager) host.context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    ActivityController<Transport> bus = Robolectric.buildActivity(Transport.class).setup();
    assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
    bus.pause().stop().destroy();
    // Pausing, stopping and destroying the screen must remove that listener.
    assertEquals(0, shadowOf(location).getLocationUpdateListeners().size());
  }
}
