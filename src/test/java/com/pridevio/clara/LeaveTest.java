/*
 * Robolectric tests of the leave list and leave application screens. statusScreen logs in and runs
 * GridActivity until it has set the static academic year, then builds LeaveStatuspage with an
 * intent from that dashboard. applyScreen taps Apply, builds the started LeaveApplypage, waits for
 * three leave types, and picks type 1 with the reason Fever. pick drives the DatePickerDialog,
 * rows lays a RecyclerView out 1080 px wide and collects each child's texts, and waitFor idles the
 * looper until a condition holds. Tests compare row texts and the server's leaves.
 */
package com.pridevio.clara;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
    // academicYear is static; clearing it keeps an earlier test's year from ending statusScreen's
    // wait before this dashboard loads.
    GridActivity.academicYear = null;
  }

  @After
  public void stopHost() {
    host.close();
  }

  private static void waitFor(BooleanSupplier done) {
    // The 20-second deadline is real time, measured with nanoTime. Each round advances the looper
    // 100 ms and sleeps 20 ms, and on timeout the final assertTrue fails with timed out.
    long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
    while (!done.getAsBoolean() && System.nanoTime() < end) {
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // waitFor declares no checked exceptions, so the interrupt is wrapped in an unchecked one.
        throw new IllegalStateException(e);
      }
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /** The logged-in student's dashboard until its student data came, then the leave list as the Attendance screen would open it. */
  private ActivityController<LeaveStatuspage> statusScreen(String studentId) throws Exception {
    StartTest.logIn(host, "1", studentId);
    Activity grid = host.start(GridActivity.class, new Intent(), s -> GridActivity.academicYear != null);
    // setup takes the activity through create, start and resume; the controller is returned so a
    // test can drive later lifecycle steps.
    return Robolectric.buildActivity(LeaveStatuspage.class, new Intent(grid, LeaveStatuspage.class)).setup();
  }

  /** The apply screen as the leave list's Apply button opens it, once the leave types came; a type and reason chosen. */
  private static LeaveApplypage applyScreen(LeaveStatuspage status) {
    status.findViewById(R.id.applylv_btn).performClick();
    Intent next = shadowOf(status).getNextStartedActivity();
    assertEquals(LeaveApplypage.class.getName(), next.getComponent().getClassName());
    // The apply page is built from the started intent, so it gets the extras the list page passed.
    LeaveApplypage apply = Robolectric.buildActivity(LeaveApplypage.class, next).setup().get();
    Spinner types = apply.findViewById(R.id.selectdaytype);
    waitFor(() -> types.getCount() == 3);
    // Index 1 is the type the new application later shows as Sick Leave.
    types.setSelection(1);
    ((EditText) apply.findViewById(R.id.reasonid)).setText("Fever");
    shadowOf(getMainLooper()).idle();
    return apply;
  }

  /** Taps "Add Date" and sets the date in the picker (or cancels it when date is null). */
  private static void pick(LeaveApplypage apply, LocalDate date) {
    apply.findViewById(R.id.adddateid).performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    if (date == null) {
      // A null date presses the negative button, closing the picker with no date added.
      picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    } else {
      // DatePicker months are zero-based, hence getMonthValue() - 1.
      picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
      picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    shadowOf(getMainLooper()).idle();
  }

  /** Lays the list out and returns the visible texts of each row. */
  private static List<List<String>> rows(RecyclerView list) {
    // The exact width with an unbounded height lets the layout place rows without a screen height
    // cutting them off; the children read afterwards are the laid-out rows.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    list.layout(0, 0, 1080, list.getMeasuredHeight());
    List<List<String>> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      List<String> texts = new ArrayList<>();
      ClaraHost.collect(list.getChildAt(i), texts);
      rows.add(texts);
    }
    return rows;
  }

  private static String dd(LocalDate date) {
    // Zero-padded day/month/year, the chip text format: day 5 of month 3 becomes 05/03 followed by
    // the year.
    return String.format("%02d/%02d/%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
  }

  @Test
  public void listShowsEachApplicationWithItsDatesTimeAndState() throws Exception {
    LeaveStatuspage status = statusScreen("101").get();
    RecyclerView list = status.findViewById(R.id.recycler_leavepagestatus);
    waitFor(() -> list.getAdapter() != null);
    List<List<String>> rows = rows(list);
    LocalDate today = LocalDate.now();
    // Texts in view order: type, applied-on time, label, each leave date, state, and a CANCEL
    // button on pending rows; with two dates the state is at index 4.
    assertEquals(Arrays.asList("Sick Leave", "Applied on : 10-11-2026 08:12:40 AM", "Leave Dates : ",
        today.minusDays(30).toString(), today.minusDays(29).toString(), "APPROVED"), rows.get(0));
    assertEquals("REJECTED", rows.get(1).get(4));
    assertEquals("CANCELLED", rows.get(2).get(4));
    assertEquals(Arrays.asList("Casual Leave", "Applied on : 05-12-2026 04:45:02 PM", "Leave Dates : ",
        today.plusDays(20).toString(), today.plusDays(21).toString(), "PENDING", "CANCEL"), rows.get(3));
  }

  @Test
  public void cancellingAPendingLeaveShowsItCancelled() throws Exception {
    RecyclerView list = statusScreen("101").get().findViewById(R.id.recycler_leavepagestatus);
    waitFor(() -> list.getAdapter() != null);
    // Called for its layout only, so child 3 exists before its cancel button is tapped.
    rows(list);
    list.getChildAt(3).findViewById(R.id.btnstatecancel).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Once the latest dialog is closed, the row shows CANCELLED without its CANCEL button, and the
    // server's status for that leave is the string 4.
    waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    List<String> cancelled = rows(list).get(3);
    assertEquals(Arrays.asList("CANCELLED"), cancelled.subList(5, cancelled.size()));
    assertEquals("4", host.server.data.getJSONArray("leaves").getJSONObject(3).getString("status"));
  }

  @Test
  public void studentWithoutApplicationsIsToldLeavesAreNotAvailable() throws Exception {
    // Student 102 has no applications; only the toast is awaited.
    statusScreen("102");
    waitFor(() -> "Leaves Not Available".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void offlineListDoesNotKeepItsProgressDialog() throws Exception {
    StartTest.logIn(host, "1", "101");
    ConnectivityManager network = (ConnectivityManager) host.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network the list screen toasts the offline message; its progress dialog must
    // not stay showing.
    shadowOf(network).setActiveNetworkInfo(null);
    Robolectric.buildActivity(LeaveStatuspage.class).setup();
    assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void leaveAppliedForTwoDatesShowsPendingInTheList() throws Exception {
    ActivityController<LeaveStatuspage> status = statusScreen("101");
    LeaveApplypage apply = applyScreen(status.get());
    LocalDate first = LocalDate.now().plusDays(2);
    pick(apply, first);
    pick(apply, first.plusDays(1));
    apply.findViewById(R.id.submitapply).performClick();
    waitFor(apply::isFinishing);
    assertEquals("Successfully applied", ShadowToast.getTextOfLatestToast());

    // Stepping the list through pause, stop, restart, start and resume makes it load again, so the
    // new application shows as a fifth row.
    status.pause().stop().restart().start().resume();
    RecyclerView list = status.get().findViewById(R.id.recycler_leavepagestatus);
    waitFor(() -> list.getAdapter().getItemCount() == 5);
    List<String> applied = rows(list).get(4);
    // remove(1) takes out the applied-on text, and only its date prefix is checked because the
    // time part varies.
    assertTrue(applied.remove(1).startsWith("Applied on : " + new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
    assertEquals(Arrays.asList("Sick Leave", "Leave Dates : ", first.toString(), first.plusDays(1).toString(), "PENDING",
        "CANCEL"), applied);
    JSONArray leaves = host.server.data.getJSONArray("leaves");
    // The new leave carries the academic year the dashboard loaded.
    assertEquals("2026-2027", leaves.getJSONObject(leaves.length() - 1).getString("academic_year"));
  }

  @Test
  public void removingTheOnlyDateChipLeavesTheDateRequired() throws Exception {
    LeaveApplypage apply = applyScreen(statusScreen("101").get());
    LocalDate date = LocalDate.now().plusDays(3);
    pick(apply, date);
    RecyclerView chips = apply.findViewById(R.id.recyclerView);
    assertEquals(Arrays.asList(Arrays.asList(dd(date))), rows(chips));
    chips.getChildAt(0).findViewById(R.id.btn_close).performClick();
    shadowOf(getMainLooper()).idle();
    assertEquals(0, rows(chips).size());
    int leaves = host.server.data.getJSONArray("leaves").length();
    apply.findViewById(R.id.submitapply).performClick();
    // With no chips left, the submit is refused on the device: a toast, no finish, and no new
    // leave on the server.
    assertEquals("Date is required", ShadowToast.getTextOfLatestToast());
    assertFalse(apply.isFinishing());
    assertEquals(leaves, host.server.data.getJSONArray("leaves").length());
  }

  @Test
  public void dateAlreadyAppliedForIsRefusedWithTheServersMessage() throws Exception {
    LeaveApplypage apply = applyScreen(statusScreen("101").get());
    LocalDate pending = LocalDate.now().plusDays(20);
    pick(apply, pending);
    apply.findViewById(R.id.submitapply).performClick();
    // Today plus 20 days is the first date of the pending leave already on the server, so the
    // server refuses and its message becomes the toast.
    waitFor(() -> ("Leave already applied for " + pending).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(apply.isFinishing());
  }

  @Test
  public void cancelledAndRepeatedPicksDoNotUseUpTheDateSlots() throws Exception {
    LeaveApplypage apply = applyScreen(statusScreen("101").get());
    LocalDate date = LocalDate.now().plusDays(4);
    pick(apply, date);
    // Even i (25 rounds) cancels the picker and odd i (25 rounds) repeats the same date; neither
    // may add a chip, so the next new date still gets the second chip.
    for (int i = 0; i < 50; i++) {
      pick(apply, i % 2 == 0 ? null : date);
    }
    pick(apply, date.plusDays(1));
    assertEquals(Arrays.asList(Arrays.asList(dd(date)), Arrays.asList(dd(date.plusDays(1)))),
        rows(apply.findViewById(R.id.recyclerView)));
  }

  @Test
  public void dateAddedAndRemovedFiftyTimesCanStillBeAppliedFor() throws Exception {
    LeaveApplypage apply = applyScreen(statusScreen("101").get());
    RecyclerView chips = apply.findViewById(R.id.recyclerView);
    LocalDate date = LocalDate.now().plusDays(5);
    // Each round adds the date, lays the chips out so child 0 exists, and removes it. After 50
    // rounds, one more add must still give a single chip that submits and reaches the server as
    // leave_date.
    for (int i = 0; i < 50; i++) {
      pick(apply, date);
      rows(chips);
      chips.getChildAt(0).findViewById(R.id.btn_close).performClick();
      shadowOf(getMainLooper()).idle();
    }
    pick(apply, date);
    assertEquals(Arrays.asList(Arrays.asList(dd(date))), rows(chips));
    apply.findViewById(R.id.submitapply).performClick();
    waitFor(apply::isFinishing);
    JSONArray leaves = host.server.data.getJSONArray("leaves");
    assertEquals(date.toString(), leaves.getJSONObject(leaves.length() - 1).getString("leave_date"));
  }
}
