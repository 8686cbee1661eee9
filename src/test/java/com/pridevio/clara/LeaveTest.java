package com.pridevio.clara;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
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
    GridActivity.selectedSchoolId = null;
  }

  @After
  public void stopHost() {
    host.close();
  }

  private static void waitFor(BooleanSupplier done) {
    long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
    while (!done.getAsBoolean() && System.nanoTime() < end) {
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /** The logged-in student's dashboard until its student data came, then the leave list as the Attendance screen would open it. */
  private ActivityController<LeaveStatuspage> statusScreen(String studentId) throws Exception {
    StartTest.logIn(host, "1", studentId);
    Activity grid = host.start(GridActivity.class, new Intent(), s -> GridActivity.selectedSchoolId != null);
    return Robolectric.buildActivity(LeaveStatuspage.class, new Intent(grid, LeaveStatuspage.class)).setup();
  }

  /** Lays the list out and returns the visible texts of each row. */
  private static List<List<String>> rows(RecyclerView list) {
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

  @Test
  public void listShowsEachApplicationWithItsDatesTimeAndState() throws Exception {
    LeaveStatuspage status = statusScreen("101").get();
    RecyclerView list = status.findViewById(R.id.recycler_leavepagestatus);
    waitFor(() -> list.getAdapter() != null);
    List<List<String>> rows = rows(list);
    LocalDate today = LocalDate.now();
    assertEquals(Arrays.asList("Sick Leave", "Applied on : 10-11-2026 08:12:40 AM", "Leave Dates : ",
        today.minusDays(30).toString(), today.minusDays(29).toString(), "APPROVED"), rows.get(0));
    assertEquals("REJECTED", rows.get(1).get(4));
    assertEquals("CANCELLED", rows.get(2).get(4));
    assertEquals(Arrays.asList("Casual Leave", "Applied on : 05-12-2026 04:45:02 PM", "Leave Dates : ",
        today.plusDays(20).toString(), today.plusDays(21).toString(), "PENDING", "CANCEL"), rows.get(3));
  }

  @Test
  public void studentWithoutApplicationsIsToldLeavesAreNotAvailable() throws Exception {
    statusScreen("102");
    waitFor(() -> "Leaves Not Available".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void offlineListDoesNotKeepItsProgressDialog() throws Exception {
    StartTest.logIn(host, "1", "101");
    ConnectivityManager network = (ConnectivityManager) host.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(network).setActiveNetworkInfo(null);
    Robolectric.buildActivity(LeaveStatuspage.class).setup();
    assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
