/*
 * Robolectric tests that drive the parent login screens through ClaraHost, which starts activities
 * and follows screen changes until a predicate holds, answered by the host's server. Each test
 * gets a new host in startHost and closes it in stopHost. logIn enters through the splash screen,
 * while other tests start a login screen directly; both paths end in submit, which fills the form,
 * clicks and waits for an outcome. Results are read from the SchoolParent SQLite table, which
 * holds one row per stored child account, and from the JSON array kept under "user_data" in the
 * "Users" preferences.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.pridevio.clara.MobileLogin.NormalLogin_SingleSchool;
import com.pridevio.clara.MobileLogin.UserSwitchActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  /**
   * Replaced before every test, so no test sees another test's host.
   */
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
  }

  @After
  public void stopHost() {
    host.close();
  }

  /** Opens the branded app's login screen from a fresh start, picks a branch and submits. */
  private Activity logIn(int branch, String user, String password) {
    // The predicate waits for the branch spinner to be filled, not just for the screen to appear,
    // because submit selects a branch by position and needs entries to select from.
    Activity login = host.start(SplashActivity.class, new Intent(),
        s -> s instanceof NormalLogin_SingleSchool && ((Spinner) s.findViewById(R.id.mrng1)).getCount() > 0);
    return submit(login, branch, user, password);
  }

  private Activity submit(Activity login, int branch, String user, String password) {
    ((Spinner) login.findViewById(R.id.mrng1)).setSelection(branch);
    ((EditText) login.findViewById(R.id.etparenUsername1)).setText(user);
    ((EditText) login.findViewById(R.id.etparenpwd1)).setText(password);
    // Clears earlier toasts so the wait below can't stop on a toast shown before this click.
    ShadowToast.reset();
    login.findViewById(R.id.login_parensub1).performClick();
    // Stops at the first of three outcomes: the password change screen on success, a toast on
    // refusal, or an alert dialog. It returns whichever screen is current then.
    return host.follow(s -> s instanceof Changepassword || ShadowToast.getLatestToast() != null
        || ShadowAlertDialog.getLatestAlertDialog() != null);
  }

  private static int rows(Activity activity) {
    // Mode 0 is the private mode, and the database is opened by the same name the app's rows are
    // expected under.
    SQLiteDatabase db = activity.openOrCreateDatabase("SchoolParent", 0, null);
    // Naming both columns makes the query throw if the table lacks either one, so a count here
    // also checks the schema.
    Cursor c = db.rawQuery("select student_id, gcm_id from SchoolParent", null);
    int rows = c.getCount();
    c.close();
    return rows;
  }

  @Test
  public void parentOfTwoChildrenLogsInAndBothAreStored() throws Exception {
    // Branch 0 with asha.k is a login that covers two children, so one login is expected to store
    // two rows and two preference entries.
    Activity screen = logIn(0, "asha.k", "asha123");
    assertTrue(ClaraHost.describe(screen), screen instanceof Changepassword);
    assertEquals(2, rows(screen));
    // If "user_data" is missing, the empty default makes the JSONArray constructor throw, which
    // fails the test.
    JSONArray users = new JSONArray(screen.getSharedPreferences("Users", 0).getString("user_data", ""));
    assertEquals(2, users.length());
    assertEquals("102", users.getJSONObject(1).getString("student_id"));
    assertTrue(users.getJSONObject(0).has("gcm_id"));
  }

  @Test
  public void secondAccountAddedBackOnTheSameLoginScreenIsStoredToo() {
    Activity login = host.start(NormalLogin_SingleSchool.class, new Intent(),
        s -> ((Spinner) s.findViewById(R.id.mrng1)).getCount() > 0);
    assertTrue(submit(login, 0, "asha.k", "asha123") instanceof Changepassword);
    // Puts the login activity back as the current screen, as pressing back from the password
    // screen would, so the next submit starts from it.
    host.screens.add(login); // back from the password screen
    Activity screen = submit(login, 1, "meera.s", "meera123");
    assertTrue(ClaraHost.describe(screen), screen instanceof Changepassword);
    // Worked count: two rows from asha.k plus one from meera.s on branch 1 gives 3.
    assertEquals(3, rows(screen));
  }

  @Test
  public void wrongPasswordIsRefused() {
    Activity screen = logIn(0, "asha.k", "wrong");
    assertTrue(screen instanceof NormalLogin_SingleSchool);
    assertEquals("Invalid Login Credentials", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void inactiveAccountIsOfferedACallToTheSchool() {
    // The login on branch 1 is expected to be refused with a dialog rather than a toast.
    Activity screen = logIn(1, "kiran.p", "kiran123");
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(screen instanceof NormalLogin_SingleSchool && dialog.isShowing());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs whatever the button click posted to the main looper before the started dial intent is
    // read.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Intent dial = shadowOf(screen).getNextStartedActivity();
    assertEquals("tel:0401234502", dial.getDataString());
  }

  @Test
  public void accountAlreadyAddedIsRefused() throws Exception {
    // The stored email differs in case from the typed "asha.k", so this test expects the
    // already-added check to ignore letter case.
    JSONObject child = new JSONObject().put("uemail", "Asha.K");
    host.context.getSharedPreferences("Users", 0).edit()
        .putString("user_data", new JSONArray().put(child).toString()).commit();
    Activity login = host.start(NormalLogin_SingleSchool.class, new Intent(),
        s -> ((Spinner) s.findViewById(R.id.mrng1)).getCount() > 0);
    Activity screen = submit(login, 0, "asha.k", "asha123");
    assertEquals("Student Already Added !", ShadowToast.getTextOfLatestToast());
    // The refusal must happen before anything is written to the table.
    assertEquals(0, rows(screen));
  }

  @Test
  public void multiSchoolLoginTakesTheSchoolPickedFromTheList() {
    // The multi-school screen uses an AutoCompleteTextView under the same id, and the wait holds
    // until its adapter offers all three schools.
    Activity login = host.start(NormalLogin.class, new Intent(),
        s -> ((AutoCompleteTextView) s.findViewById(R.id.mrng1)).getAdapter() != null
            && ((AutoCompleteTextView) s.findViewById(R.id.mrng1)).getAdapter().getCount() == 3);
    ((AutoCompleteTextView) login.findViewById(R.id.mrng1)).setText("Clara Public School, South Campus");
    ((EditText) login.findViewById(R.id.etparenUsername1)).setText("meera.s");
    ((EditText) login.findViewById(R.id.etparenpwd1)).setText("meera123");
    login.findViewById(R.id.login_parensub1).performClick();
    Activity screen = host.follow(s -> s instanceof Changepassword);
    assertTrue(ClaraHost.describe(screen), screen instanceof Changepassword);
    // One row for meera.s; the North Campus login below adds two more for asha.k, giving 3.
    assertEquals(1, rows(screen));
    // back on the same screen, an account of another school is stored too
    host.screens.add(login);
    ((AutoCompleteTextView) login.findViewById(R.id.mrng1)).setText("Clara Public School, North Campus");
    ((EditText) login.findViewById(R.id.etparenUsername1)).setText("asha.k");
    ((EditText) login.findViewById(R.id.etparenpwd1)).setText("asha123");
    login.findViewById(R.id.login_parensub1).performClick();
    screen = host.follow(s -> s instanceof Changepassword);
    assertEquals(3, rows(screen));
  }

  @Test
  public void newPasswordMustBeTypedTwiceThenIsSetAndTheDashboardOpens() throws Exception {
    Activity screen = logIn(0, "asha.k", "asha123");
    EditText first = screen.findViewById(R.id.new_password);
    EditText second = screen.findViewById(R.id.confirm_password);
    first.setText("sunflower");
    second.setText("sunflowers");
    screen.findViewById(R.id.submit).performClick();
    // The first entry and the confirmation differ by one letter, so the submit must be refused
    // with the mismatch toast and stay on this screen.
    assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());

    second.setText("sunflower");
    screen.findViewById(R.id.submit).performClick();
    screen = host.follow(s -> s instanceof GridActivity);
    assertTrue(ClaraHost.describe(screen), screen instanceof GridActivity);
    // Index 1 of the server's students is expected to hold asha.k's account, so the new password
    // must reach the server as well as the stored "upwd" below.
    assertEquals("sunflower", host.server.data.getJSONArray("students").getJSONObject(1).getString("password"));
    JSONArray users = new JSONArray(screen.getSharedPreferences("Users", 0).getString("user_data", ""));
    assertEquals("sunflower", users.getJSONObject(1).getString("upwd"));
  }

  @Test
  public void restartWithTwoChildrenOffersBothAndThePickedOneBecomesCurrent() throws Exception {
    Activity screen = logIn(0, "asha.k", "asha123");
    assertTrue(screen instanceof Changepassword);
    // With accounts already stored, a restart through the splash screen is expected to open the
    // account picker instead of the login screen.
    screen = host.start(SplashActivity.class, new Intent(), s -> s instanceof UserSwitchActivity);
    ListView list = screen.findViewById(R.id.users_list);
    assertEquals(2, list.getAdapter().getCount());
    // Picks list position 1; the view argument is null because the click is simulated without a
    // row view.
    list.performItemClick(null, 1, 1);
    screen = host.follow(s -> s instanceof GridActivity);
    assertTrue(ClaraHost.describe(screen), screen instanceof GridActivity);
    SQLiteDatabase db = screen.openOrCreateDatabase("SchoolParent", 0, null);
    // Ordering by id and reading the first row checks that the picked child, student_id 102, now
    // comes first.
    Cursor c = db.rawQuery("select student_id from SchoolParent order by id", null);
    c.moveToFirst();
    assertEquals("102", c.getString(0));
    c.close();
  }
}
