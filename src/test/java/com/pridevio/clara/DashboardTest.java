/*
 * Tests the dashboard (GridActivity) against the host's server data. Each test reaches it through
 * StartTest.logIn and then host.start or the splash screen, often after editing host.server.data
 * or the Users preferences so the server and the app answer differently. Helpers read the module
 * grid's tile titles through its adapter, tap a tile and return the intent it started, and find a
 * shown dialog either by a view inside it or by an alert's message text. Dialogs and started
 * intents are read from Robolectric shadows. For that reason dashboard drains the intents started
 * before any tap, and tests reset or follow before looking for a dialog.
 */
package com.pridevio.clara;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.pridevio.clara.MobileLogin.NormalLogin_SingleSchool;
import com.pridevio.clara.activities.HomeWorkTabsActivity;
import com.pridevio.clara.activities.ProgressnewActivity;
import helpers.ContextHelper;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
    // Makes Settings.canDrawOverlays report true, so code that checks it sees the permission
    // granted.
    ShadowSettings.setCanDrawOverlays(true);
  }

  @After
  public void stopHost() {
    host.close();
  }

  private JSONObject school(String id) throws Exception {
    // Returns the object held in host.server.data itself, so put calls on it change that data;
    // tests make them before the dashboard loads.
    return find(host.server.data.getJSONArray("schools"), "school_id", id);
  }

  /**
   * Matches with getString, so a numeric value is compared as its text.
   */
  private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
    for (int i = 0; i < rows.length(); i++) {
      if (rows.getJSONObject(i).getString(key).equals(value)) {
        return rows.getJSONObject(i);
      }
    }
    // No matching row fails the test with the searched value as its message instead of returning
    // null.
    throw new AssertionError(value);
  }

  /** A logged-in student's dashboard, once its module grid has come. */
  private GridActivity dashboard(String schoolId, String studentId) throws Exception {
    StartTest.logIn(host, schoolId, studentId);
    // Waits only for the grid adapter; the header, banners and dialogs may still be loading, which
    // is why several tests follow further.
    GridActivity screen = (GridActivity) host.start(GridActivity.class, new Intent(), s -> grid(s).getAdapter() != null);
    // Drains every intent the dashboard has started so far, so a later getNextStartedActivity
    // returns only what a tap starts.
    while (shadowOf(screen).getNextStartedActivity() != null) {
      // the storage permission request
    }
    return screen;
  }

  /** The shown dialog that holds the view, or an alert whose message holds the text. */
  private static Dialog shown(int viewId, String text) {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      // A non-zero viewId matches by content and ignores text; 0 switches to matching an
      // AlertDialog by message substring, where String.valueOf turns a null message into the text
      // null.
      if (viewId != 0 ? dialog.findViewById(viewId) != null
          : dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text)) {
        return dialog;
      }
    }
    return null;
  }

  private static GridView grid(Activity activity) {
    return activity.findViewById(R.id.gridview);
  }

  private static List<String> tiles(GridView grid) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      // Each tile view is built fresh from the adapter to read R.id.imgnames, so titles come back
      // in adapter order.
      titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgnames)).getText().toString());
    }
    return titles;
  }

  private static Intent tap(Activity activity, String title) {
    GridView grid = grid(activity);
    // The title must be on the grid; indexOf gives -1 otherwise.
    int position = tiles(grid).indexOf(title);
    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    // Null when the tap started no activity, as with a restricted module that shows a popup
    // instead.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void headerShowsTheSchoolAndTheStudentFromTheStudentData() throws Exception {
    GridActivity screen = dashboard("1", "101");
    // The header fills in after the grid, so the test waits until the school name contains the
    // expected word.
    host.follow(s -> ((TextView) s.findViewById(R.id.sc_name)).getText().toString().contains("North"));
    assertEquals("Clara Public School, North Campus", ((TextView) screen.findViewById(R.id.sc_name)).getText().toString());
    assertEquals("Asha", ((TextView) screen.findViewById(R.id.std_name)).getText().toString());
    // academicYear is a static field of GridActivity, read directly rather than from the screen.
    assertEquals("2026-2027", GridActivity.academicYear);
  }

  @Test
  public void moduleGridShowsTheSchoolsModulesWithCountsAndOpensThem() throws Exception {
    GridActivity screen = dashboard("1", "101");
    GridView grid = grid(screen);
    List<String> titles = tiles(grid);
    // School 1 has sixteen modules; the notifications tile's tvNotifCount badge shows 2.
    assertEquals(16, titles.size());
    assertTrue(titles.contains("HOSTEL"));
    View notifications = grid.getAdapter().getView(titles.indexOf("NOTIFICATIONS"), null, grid);
    assertEquals("2", ((TextView) notifications.findViewById(R.id.tvNotifCount)).getText().toString());
    // tap consumes the intent it reads, so each of the two taps sees only its own.
    assertEquals(NotifTabsActivity.class.getName(), tap(screen, "NOTIFICATIONS").getComponent().getClassName());
    assertEquals(HomeWorkTabsActivity.class.getName(), tap(screen, "HOMEWORK").getComponent().getClassName());
  }

  @Test
  public void restrictedModuleWhileFeesAreDueOpensTheFeeDuePopup() throws Exception {
    GridActivity screen = dashboard("1", "101");
    // Clears earlier dialogs so shown finds only the popup raised by this tap.
    ShadowDialog.reset();
    // Student 101 has fees due, so the restricted tile starts no activity.
    assertEquals(null, tap(screen, "PROGRESS REPORT"));
    host.follow(s -> shown(R.id.rvFeeDue, null) != null);
    RecyclerView dues = shown(R.id.rvFeeDue, null).findViewById(R.id.rvFeeDue);
    assertEquals(2, dues.getAdapter().getItemCount());
  }

  @Test
  public void everythingPaidOpensTheRestrictedModule() throws Exception {
    // Student 102 of the same school has nothing due, so the same tile starts ProgressnewActivity
    // directly.
    GridActivity screen = dashboard("1", "102");
    assertEquals(ProgressnewActivity.class.getName(), tap(screen, "PROGRESS REPORT").getComponent().getClassName());
  }

  @Test
  public void hostelTileIsHiddenWhenTheSchoolHasNoHostel() throws Exception {
    // Set on the server's school row before login, so the dashboard loads it with hostel 2.
    school("1").put("hostel", 2);
    GridActivity screen = dashboard("1", "101");
    assertFalse(tiles(grid(screen)).contains("HOSTEL"));
  }

  @Test
  public void pendingSurveyIsOffered() throws Exception {
    GridActivity screen = dashboard("1", "101");
    // The survey prompt is an AlertDialog found by its message text.
    host.follow(s -> shown(0, "Survey Pending") != null);
    AlertDialog prompt = (AlertDialog) shown(0, "Survey Pending");
    prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Lets the positive button's handling run on the main looper before reading the started
    // intent.
    shadowOf(getMainLooper()).idle();
    assertEquals(SurveyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void schoolWithoutModulesGetsTheFallbackGridInTitleOrder() throws Exception {
    // School 2 has no module list, so all 28 tiles of the fallback grid show, and HOMEWORK and
    // FEES still route to their screens.
    GridActivity screen = dashboard("2", "201");
    List<String> titles = tiles(grid(screen));
    assertEquals(28, titles.size());
    assertEquals(HomeWorkTabsActivity.class.getName(), tap(screen, "HOMEWORK").getComponent().getClassName());
    assertEquals(Fees_Act.class.getName(), tap(screen, "FEES").getComponent().getClassName());
  }

  @Test
  public void bannersComeFromTheSchoolDetailsAndANewVersionIsOffered() throws Exception {
    // Both update flags are set before login, so the dashboard offers the update dialog, found by
    // its R.id.ocp_button, along with two banners.
    school("1").put("app_update_status", "Yes").put("app_force_update_status", "Yes");
    GridActivity screen = dashboard("1", "101");
    host.follow(s -> ((ViewPager) s.findViewById(R.id.cvp)).getAdapter() != null);
    assertEquals(2, ((ViewPager) screen.findViewById(R.id.cvp)).getAdapter().getCount());
    Dialog update = shown(R.id.ocp_button, null);
    assertEquals("Download", ((TextView) update.findViewById(R.id.ocp_button)).getText().toString());
  }

  @Test
  public void accountPanelSwitchesChildAndAddsOne() throws Exception {
    StartTest.logIn(host, "1", "101");
    // Builds a two-account user list from the single stored login: a copy of the first entry
    // becomes student 102, and both entries get the same credentials and class fields.
    JSONArray users = new JSONArray(host.context.getSharedPreferences("Users", 0).getString("user_data", ""));
    users.put(new JSONObject(users.getJSONObject(0).toString()).put("student_id", "102").put("student_name", "Arjun"));
    for (int i = 0; i < 2; i++) {
      users.getJSONObject(i).put("uemail", "asha.k").put("upwd", "asha123").put("utype", "parent")
          .put("school_name", "").put("class_id", "7").put("class_type", "1").put("mute", "1");
    }
    // commit writes synchronously, so the dashboard started next reads both accounts.
    host.context.getSharedPreferences("Users", 0).edit().putString("user_data", users.toString()).commit();
    GridActivity screen = (GridActivity) host.start(GridActivity.class, new Intent(), s -> grid(s).getAdapter() != null);

    screen.findViewById(R.id.circularImageView).performClick();
    TwoWayView accounts = screen.findViewById(R.id.users_list);
    ListAdapter adapter = accounts.getAdapter();
    // Three entries: the two accounts and one more at position 2, which opens the login screen to
    // add a child.
    assertEquals(3, adapter.getCount());
    accounts.performItemClick(null, 2, 2);
    assertEquals(NormalLogin_SingleSchool.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    // Choosing position 1, the second account, restarts GridActivity and rewrites the SchoolParent
    // row to student 102.
    accounts.performItemClick(null, 1, 1);
    assertEquals(GridActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    Cursor c = screen.openOrCreateDatabase("SchoolParent", 0, null).rawQuery("select student_id from SchoolParent", null);
    c.moveToFirst();
    assertEquals("102", c.getString(0));
    c.close();
  }

  @Test
  public void feeReminderComesOnceADayAndSubmitOpensTheFees() throws Exception {
    StartTest.logIn(host, "1", "101");
    // Starts at the splash screen and follows what it opens until the fee-due dialog shows.
    Activity screen = host.start(SplashActivity.class, new Intent(), s -> shown(R.id.rvFeeDue, null) != null);
    Dialog reminder = shown(R.id.rvFeeDue, null);
    RecyclerView dues = reminder.findViewById(R.id.rvFeeDue);
    // Row 0 is created and bound by hand to read its texts without relying on layout: 12 days
    // overdue for 8000.
    RecyclerView.ViewHolder overdue = dues.getAdapter().createViewHolder(dues, 0);
    dues.getAdapter().bindViewHolder(overdue, 0);
    assertEquals("Past Due 12 Days", ((TextView) overdue.itemView.findViewById(R.id.tvDueStatus)).getText().toString());
    assertEquals("₹ 8000", ((TextView) overdue.itemView.findViewById(R.id.tvDueAmount)).getText().toString());
    reminder.findViewById(R.id.btnSubmit).performClick();
    assertEquals(Fees_Act.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    // The "date" value is a JSON object keyed by dd/MM/yyyy day; "1" under today's key marks that
    // the reminder came today.
    String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    assertEquals("1", new JSONObject(new ContextHelper(host.context).getValue("date")).getString(today));
  }

  @Test
  public void finishedOnlinePaymentShowsItsReceiptWhoseInvoiceDownloadsAndOpens() throws Exception {
    // mer_txns holds transaction ids separated by commas; afterwards only MT1003 is left, so the
    // id that was handled is removed.
    host.context.getSharedPreferences("Users", 0).edit().putString("mer_txns", "MT1001,MT1003").commit();
    GridActivity screen = dashboard("1", "101");
    // Waits for the receipt dialog and also for its amount, since the dialog can show before its
    // text is set.
    host.follow(s -> shown(R.id.btnDownload, null) != null
        && ((TextView) shown(R.id.btnDownload, null).findViewById(R.id.TvAmount)).length() > 0);
    Dialog receipt = shown(R.id.btnDownload, null);
    assertEquals("₹4000", ((TextView) receipt.findViewById(R.id.TvAmount)).getText().toString());
    assertEquals("MT1003", screen.getSharedPreferences("Users", 0).getString("mer_txns", ""));

    // Clearing started makes the wait end on the intent this click starts, not on an earlier one.
    host.started.clear();
    receipt.findViewById(R.id.btnDownload).performClick();
    Activity after = host.follow(s -> !host.started.isEmpty());
    // The last started intent views the PDF through the app's file provider authority.
    Intent open = host.started.get(host.started.size() - 1);
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals("com.pridevio.clara.GenericFileProvider", open.getData().getAuthority());
    // The invoice is saved under the external cache dir; a non-empty file shows the download
    // finished.
    File pdf = new File(screen.getExternalCacheDir(), "Clara/Invoices/pay_NX4001.pdf");
    assertTrue(pdf.length() > 0);
    assertNotNull(after);
  }

  @Test
  public void receiptWhoseInvoicePdfIsMissingClosesItsLoadingDialog() throws Exception {
    // Both the invoice and the transaction point at invoice 5009, for which no PDF is found.
    host.server.data.getJSONArray("invoices").getJSONObject(0).put("invoice_id", "5009");
    host.server.data.getJSONArray("transactions").getJSONObject(0).put("invoice_id", "5009");
    host.context.getSharedPreferences("Users", 0).edit().putString("mer_txns", "MT1001").commit();
    dashboard("1", "101");
    host.follow(s -> shown(R.id.btnDownload, null) != null
        && ((TextView) shown(R.id.btnDownload, null).findViewById(R.id.TvAmount)).length() > 0);
    shown(R.id.btnDownload, null).findViewById(R.id.btnDownload).performClick();
    // The latest dialog right after the click is taken as the loading dialog, and the test waits
    // until it is dismissed.
    Dialog loading = ShadowDialog.getLatestDialog();
    host.follow(s -> !loading.isShowing());
    assertFalse(loading.isShowing());
  }

  @Test
  public void closedDashboardStopsTurningItsBanners() throws Exception {
    StartTest.logIn(host, "1", "101");
    // Built with a controller instead of host.start so the test can drive the lifecycle; it is
    // added to screens because follow watches the last one.
    ActivityController<GridActivity> controller = Robolectric.buildActivity(GridActivity.class).setup();
    host.screens.add(controller.get());
    host.follow(s -> controller.get().bannerTimer != null);
    controller.pause().stop().destroy();
    shadowOf(getMainLooper()).idle();
    int banner = controller.get().bannerIndex;
    // Five real seconds give the banner timer time to fire; bannerIndex must not change after
    // destroy.
    Thread.sleep(5000);
    shadowOf(getMainLooper()).idle();
    assertEquals(banner, controller.get().bannerIndex);
  }

  @Test
  public void chatSupportOpensTheSchoolsChat() throws Exception {
    GridActivity screen = dashboard("1", "101");
    // Clearing started makes the first recorded intent the chat one, whose data is the school's
    // chat address.
    host.started.clear();
    tap(screen, "CHAT SUPPORT");
    host.follow(s -> !host.started.isEmpty());
    assertEquals("https://chat.example/clara-north", host.started.get(0).getDataString());
  }

  @Test
  public void loggedInElsewhereOffersLoginWhichLogsOutHereAndWipesTheData() throws Exception {
    // Giving student 101 another gcm_id on the server makes the dashboard see a login on another
    // device.
    find(host.server.data.getJSONArray("students"), "student_id", "101").put("gcm_id", "other-device");
    dashboard("1", "101");
    host.follow(s -> shown(0, "another Device") != null);
    AlertDialog loggedIn = (AlertDialog) shown(0, "another Device");
    // The negative button logs out here: the splash intent carries FLAG_ACTIVITY_CLEAR_TASK,
    // user_data is emptied and SchoolParent has no rows left.
    loggedIn.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Activity screen = host.follow(s -> s instanceof SplashActivity);
    assertTrue(screen instanceof SplashActivity);
    Intent splash = host.started.get(host.started.size() - 1);
    assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertEquals("", host.context.getSharedPreferences("Users", 0).getString("user_data", ""));
    Cursor c = host.context.openOrCreateDatabase("SchoolParent", 0, null).rawQuery("select * from SchoolParent", null);
    assertEquals(0, c.getCount());
    c.close();
  }

  @Test
  public void deactivatedStudentIsLoggedOutByTheServer() throws Exception {
    // Student 202 of school 2 is turned away; starting the dashboard ends on SplashActivity with
    // the not-authorised toast.
    StartTest.logIn(host, "2", "202");
    Activity screen = host.start(GridActivity.class, new Intent(), s -> s instanceof SplashActivity);
    assertTrue(screen instanceof SplashActivity);
    assertTrue(ShadowToast.showedToast("You are not Authorised to Use the App / Please Contact Admin"));
  }

  @Test
  public void refreshedTokenIsSentAndKept() throws Exception {
    GridActivity screen = dashboard("1", "101");
    ContextHelper helper = new ContextHelper(host.context);
    // setNewGcmId stores a new token and updateGcmId sends it; follow waits until getGcmId reports
    // it, and then the server's student row holds it too.
    helper.setNewGcmId("token-2");
    screen.updateGcmId("1", "101");
    host.follow(s -> helper.getGcmId().equals("token-2"));
    assertEquals("token-2", find(host.server.data.getJSONArray("students"), "student_id", "101").getString("gcm_id"));
  }
}
