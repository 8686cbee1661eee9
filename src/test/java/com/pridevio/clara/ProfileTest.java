/*
 * Robolectric tests of the profile and menu tiles on the dashboard, run against ClaraHost's
 * server. startHost logs in through StartTest's shared helper, so each test begins on the
 * dashboard. host.openTile taps a tile by its label and then waits on its two predicates. Each
 * test checks the shown text and then reads the intents the screen starts from Robolectric's
 * shadow.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
    // Every test starts logged in with these values, through StartTest's helper.
    StartTest.logIn(host, "1", "101");
  }

  @After
  public void stopHost() {
    host.close();
  }

  private static String text(Activity activity, int id) {
    // Reads a view's text as a String, so several fields can be joined and compared in one
    // assertion.
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void profileShowsTheStudentsDetailsAndPhotoAndOpensSettingsAndChangePassword() throws Exception {
    // The wait holds until the first-name field has text, so the details below are read only after
    // they are filled in.
    Myprofile profile = (Myprofile) host.openTile("PROFILE", s -> true, s -> s instanceof Myprofile && text(s, R.id.fname).length() > 0);
    assertEquals("Asha Kumar VII A", text(profile, R.id.fname) + " " + text(profile, R.id.lname) + " " + text(profile, R.id.cname));
    assertEquals("2014-04-12 0401234567 asha.k@example.com",
        text(profile, R.id.date) + " " + text(profile, R.id.num) + " " + text(profile, R.id.mid));
    // Opens a real HTTP connection, so the photo URL must be one the running server answers with
    // 200.
    assertEquals(200, ((HttpURLConnection) new URL(profile.imageUrl).openConnection()).getResponseCode());

    profile.findViewById(R.id.settings).performClick();
    // getNextStartedActivity removes the intent it returns, so the check after the next click sees
    // only the password screen's intent.
    assertEquals(Parent_Settings.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    assertEquals("Change Password", text(profile, R.id.chgepass));
    profile.findViewById(R.id.chgepass).performClick();
    assertEquals(Changepassword.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void menuShowsTheClassesMenuAndBackReturnsToTheDashboard() throws Exception {
    SQLiteDatabase db = host.context.openOrCreateDatabase("SchoolParent", 0, null);
    // Every stored row gets class_id 7 before the tile opens, and the expected menu title below
    // depends on it.
    db.execSQL("UPDATE SchoolParent SET class_id='7'");
    db.close();
    // The wait holds until the image view holds a BitmapDrawable, which means the menu picture has
    // loaded.
    Menu menu = (Menu) host.openTile("MENU", s -> true, s -> s instanceof Menu
        && ((ImageView) s.findViewById(R.id.ttimg)).getDrawable() instanceof BitmapDrawable);
    assertEquals("Canteen menu, December", text(menu, R.id.title));
    assertEquals("MENU", menu.getSupportActionBar().getTitle());

    // Back is expected to start the dashboard activity explicitly rather than only finish this
    // screen.
    menu.onBackPressed();
    assertEquals(GridActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
  }
}
