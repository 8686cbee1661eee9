/*
 * Starts the app from its splash screen under Robolectric against ClaraHost's test server and
 * checks where each login state leads: the login screen, the dashboard, or a notice to call the
 * school. logIn, also used by the other test classes, writes a logged-in student the way the login
 * screens store one, in the SchoolParent database and the Users preferences, and must run before
 * the splash starts.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.Duration;
import com.pridevio.clara.MobileLogin.NormalLogin_SingleSchool;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
  }

  @After
  public void stopHost() {
    host.close();
  }

  /** Stores a logged-in student as the login screens do: the SchoolParent row and Users.user_data. */
  static void logIn(ClaraHost host, String schoolId, String studentId) throws Exception {
    SQLiteDatabase db = host.context.openOrCreateDatabase("SchoolParent", 0, null);
    // IF NOT EXISTS lets logIn run against a database the app may already have created without
    // failing.
    db.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,"
        + "school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,"
        + "class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");
    // The row is marked logged in, and class_id starts at 0 so that a later refresh writing the
    // real class can be seen.
    db.execSQL("INSERT INTO SchoolParent(school_id,student_id,ulogin,mute,class_id) VALUES(?,?,'1','1','0')",
        new Object[] {schoolId, studentId});
    db.close();
    // user_data holds a JSON array with this single child; callers may overwrite it with more
    // children afterwards.
    JSONObject child = new JSONObject().put("school_id", schoolId).put("student_id", studentId)
        .put("ulogin", "1").put("student_name", "Child").put("student_profile", "");
    host.context.getSharedPreferences("Users", 0).edit()
        .putString("user_data", new JSONArray().put(child).toString()).commit();
  }

  @Test
  public void freshStartReachesTheLoginScreenWithTheBranches() {
    Activity screen = host.start(SplashActivity.class, new Intent(),
        s -> s instanceof NormalLogin_SingleSchool && ((Spinner) s.findViewById(R.id.mrng1)).getCount() > 0);
    assertTrue(ClaraHost.describe(screen), screen instanceof NormalLogin_SingleSchool);
    assertEquals(3, ((Spinner) screen.findViewById(R.id.mrng1)).getCount());
  }

  @Test
  public void loggedInStudentOfAnActiveSchoolReachesTheDashboard() throws Exception {
    logIn(host, "1", "101");
    Activity screen = host.start(SplashActivity.class, new Intent(), s -> s instanceof GridActivity);
    assertTrue(ClaraHost.describe(screen), screen instanceof GridActivity);
    // the refresh that runs once the login state is read stored the student's class
    SQLiteDatabase db = host.context.openOrCreateDatabase("SchoolParent", 0, null);
    android.database.Cursor c = db.rawQuery("select class_id from SchoolParent", null);
    c.moveToFirst();
    // The class_id of 0 written by logIn has become 7.
    assertEquals("7", c.getString(0));
    c.close();
  }

  @Test
  public void loggedInStudentReachesTheDashboardAlsoWhenTheFadeInEndsBeforeTheLoginStateIsRead() throws Exception {
    logIn(host, "1", "101");
    // AsyncTasks are held in this executor so the splash's fade-in can finish first; the default
    // executor is restored before the held tasks run, so tasks they start are not held as well.
    PausedExecutorService reads = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(reads);
    // Built by hand rather than through host.start so the held executor is already in place when
    // setup starts the splash, and added to host.screens for host.follow.
    host.screens.add(Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get());
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the fade-in has ended
    ShadowPausedAsyncTask.overrideExecutor(null);
    reads.runAll(); // now the login state is read
    Activity screen = host.follow(s -> s instanceof GridActivity);
    assertTrue(ClaraHost.describe(screen), screen instanceof GridActivity);
  }

  @Test
  public void loggedInStudentOfAnInactiveSchoolIsToldToCallTheSchool() throws Exception {
    // School 3 in the server data is the inactive school.
    logIn(host, "3", "301");
    // The condition holds as soon as any dialog has been made.
    Activity screen = host.start(SplashActivity.class, new Intent(), s -> ShadowDialog.getLatestDialog() != null);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(ClaraHost.describe(screen), screen instanceof SplashActivity && dialog.isShowing());
    assertEquals("Please Call School Administrator", ((TextView) dialog.findViewById(R.id.ocp_tv2)).getText().toString());
  }
}
