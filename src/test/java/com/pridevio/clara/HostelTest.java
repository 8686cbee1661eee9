/*
 * Robolectric tests of the hostel check-in and wallet screens for a student logged in before each
 * test, plus two static helpers that other test classes import. rows gives a RecyclerView's
 * adapter item count and 0 while the list or its adapter is missing, so it can serve as a wait
 * condition. scan pops the screen's pending scanner request, checks that it targets the barcode
 * CaptureActivity with IntentIntegrator.REQUEST_CODE, and sends back an OK result carrying the
 * given text as a QR code.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pridevio.clara.hostelModule.MyWalletActivity;
import com.pridevio.clara.hostelModule.StudentCheckinActivity;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HostelTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
    StartTest.logIn(host, "1", "101");
  }

  @After
  public void stopHost() {
    host.close();
  }

  static int rows(Activity screen, int list) {
    RecyclerView view = screen.findViewById(list);
    return view == null || view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
  }

  /** The scanner's answer to the scan the screen started. */
  static void scan(Activity screen, String code) {
    ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
    // The scanner request is also recorded as a plain start; consuming it here means a caller's
    // next getNextStartedActivity sees the start that follows the scan.
    shadowOf(screen).getNextStartedActivity();
    assertEquals("com.journeyapps.barcodescanner.CaptureActivity", request.intent.getComponent().getClassName());
    assertEquals(IntentIntegrator.REQUEST_CODE, request.requestCode);
    shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
        new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
  }

  @Test
  public void hostelTileShowsTheStaysAndAScanOfTheSchoolsCodeChecksIn() throws Exception {
    // Waits for the two stays already listed; a scan of the matching code then adds a third,
    // stored on the server with today's joining date.
    Activity screen = host.openTile("HOSTEL", s -> true, s -> rows(s, R.id.rvCheckins) == 2);
    assertTrue(ClaraHost.describe(screen), screen instanceof StudentCheckinActivity && rows(screen, R.id.rvCheckins) == 2);

    screen.findViewById(R.id.btnfood).performClick();
    scan(screen, "1");
    host.follow(s -> rows(s, R.id.rvCheckins) == 3);
    assertEquals(3, rows(screen, R.id.rvCheckins));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Have a nice Meal!", ((TextView) dialog.findViewById(R.id.desctv)).getText().toString());
    assertEquals(LocalDate.now().toString(),
        host.server.data.getJSONArray("hostel_stays").optJSONObject(2).optString("hostel_joining_date"));

    screen.findViewById(R.id.btnfood).performClick();
    // A code that does not match brings an alert whose OK button finishes the check-in screen,
    // seen once the looper is idled.
    scan(screen, "2");
    AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Qr Code Not Matching, Please Contact School Admin", shadowOf(refused).getMessage().toString());
    refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(getMainLooper()).idle();
    assertTrue(screen.isFinishing());
  }

  @Test
  public void walletListsThePocketMoneyLedger() {
    Activity screen = host.start(MyWalletActivity.class, new Intent(), s -> rows(s, R.id.rvLedger) == 2);
    assertEquals(ClaraHost.describe(screen), 2, rows(screen, R.id.rvLedger));
    // The ledger's date and amount are looked for in describe's text rather than in each row's
    // views.
    assertTrue(ClaraHost.describe(screen), ClaraHost.describe(screen).contains("10 Jul 2026"));
    assertTrue(ClaraHost.describe(screen), ClaraHost.describe(screen).contains("500"));
  }
}
