/*
 * Robolectric tests of the fee screen, the start of a payment, and the invoice receipts. Each is
 * reached from a student logged in through StartTest.logIn against the fake server of a fresh
 * ClaraHost. The fees helper clears GridActivity.academicYear and opens the FEES tile, waiting
 * first for the dashboard to load a year and then for Fees_Act's list to satisfy the test's
 * predicate. row renders one list row through the adapter and text reads its fields. fee finds a
 * fee record in host.server.data, so a test can change it before the screen loads it.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import adapters.FeeAdapter;
import com.pridevio.clara.activities.FeeReceiptActivity;
import java.io.File;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
  }

  @After
  public void stopHost() {
    host.close();
  }

  /** The fee screen opened from a logged-in student's dashboard, once it shows the year that done waits for. */
  private Fees_Act fees(String studentId, Predicate<Fees_Act> done) throws Exception {
    StartTest.logIn(host, "1", studentId);
    // academicYear is static: a value left by an earlier test would let the first wait pass before
    // this dashboard loaded its year.
    GridActivity.academicYear = null;
    return (Fees_Act) host.openTile("FEES", s -> GridActivity.academicYear != null,
        s -> s instanceof Fees_Act && ((Fees_Act) s).feeList.getAdapter() != null && done.test((Fees_Act) s));
  }

  private static View row(Fees_Act fees, int position) {
    // A null convertView makes the adapter inflate a new row on each call, so every call returns a
    // separate View built from the current data.
    return fees.feeList.getAdapter().getView(position, null, fees.feeList);
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /**
   * Linear search of the server's fees by fee_id; a missing id fails the test with that id as the
   * message.
   */
  private JSONObject fee(String id) throws Exception {
    JSONArray fees = host.server.data.getJSONArray("fees");
    for (int i = 0; i < fees.length(); i++) {
      if (fees.getJSONObject(i).getString("fee_id").equals(id)) {
        return fees.getJSONObject(i);
      }
    }
    throw new AssertionError(id);
  }

  @Test
  public void feeScreenShowsTheCurrentYearsPaidAndUnpaidTermsWithTotalsAndTheTerms() throws Exception {
    Fees_Act fees = fees("101", s -> s.feeList.getCount() == 3);
    assertEquals("2026-2027", fees.yearSpinner.getSelectedItem());
    View due = row(fees, 0);
    assertEquals("Tuition Fee/ Term 1", text(due, R.id.term));
    assertEquals("UNPAID", text(due, R.id.status));
    assertEquals("₹ 12000", text(due, R.id.total_amount));
    assertEquals("₹ 8000", text(due, R.id.pendingFee));
    assertEquals(View.VISIBLE, due.findViewById(R.id.paynow).getVisibility());
    View discounted = row(fees, 1);
    assertEquals("₹ 1200", text(discounted, R.id.disAmount));
    assertEquals("PAY NOW and Get 10% DISCOUNT", text(discounted, R.id.tvPay_Discount));
    View paid = row(fees, 2);
    assertEquals("PAID", text(paid, R.id.status));
    assertEquals(View.GONE, paid.findViewById(R.id.paynow).getVisibility());

    due.findViewById(R.id.tandc).performClick();
    // descc is read through the dialog's decor view because it lives in the dialog's window, not
    // in the row.
    assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.descc).contains("No refund"));
  }

  @Test
  public void switchingYearShowsThatYearsTermsAndAYearWithNoFees() throws Exception {
    Fees_Act fees = fees("101", s -> s.feeList.getCount() == 3);
    // Index 0 is the earlier year and index 2 a year without fees. requestedYear shows the reload
    // is for the newly picked year before its count of 1 is trusted.
    fees.yearSpinner.setSelection(0);
    host.follow(s -> "2025-2026".equals(fees.requestedYear) && fees.feeList.getCount() == 1);
    assertEquals("PAID", text(row(fees, 0), R.id.status));
    fees.yearSpinner.setSelection(2);
    host.follow(s -> ShadowToast.showedToast("No Data Found!"));
    assertEquals(0, fees.feeList.getCount());
  }

  @Test
  public void studentWithNoFeesInTheFirstYearIsShownTheNextOnly() throws Exception {
    // Student 102 has nothing in the first year, so the screen settles on the current year with
    // its one paid row and never shows the empty-year toast.
    Fees_Act fees = fees("102", s -> s.feeList.getCount() == 1);
    assertEquals("2026-2027", fees.yearSpinner.getSelectedItem());
    assertEquals("PAID", text(row(fees, 0), R.id.status));
    assertFalse(ShadowToast.showedToast("No Data Found!"));
  }

  @Test
  public void payingStartsATransactionTheGatewayLeavesUnpaidAndTheDashboardKeepsPending() throws Exception {
    Fees_Act fees = fees("101", s -> s.feeList.getCount() == 3);
    // mer_txns holds comma-separated merchant transaction ids; seeding MT1001 shows the pay tap
    // appends MT1004 rather than replacing the list.
    host.context.getSharedPreferences("Users", 0).edit().putString("mer_txns", "MT1001").commit();
    row(fees, 0).findViewById(R.id.paynow).performClick();
    host.follow(s -> ShadowToast.showedToast("Payment not completed. The fee is still due"));
    // progressDialog is a static field of FeeAdapter; it must be dismissed once the gateway
    // reports the payment unfinished.
    assertFalse(FeeAdapter.progressDialog.isShowing());
    JSONArray txns = host.server.data.getJSONArray("transactions");
    JSONObject txn = txns.getJSONObject(txns.length() - 1);
    // The newest server transaction must be pending for the 8000 still due on row 0, not for its
    // 12000 total.
    assertEquals("MT1004 pending 8000", txn.getString("mer_txn") + " " + txn.getString("payment_status") + " " + txn.getString("amount"));
    assertEquals("MT1001,MT1004", fees.getSharedPreferences("Users", 0).getString("mer_txns", ""));

    // Starting the dashboard cuts mer_txns down to MT1004, the transaction left pending, so MT1001
    // is dropped.
    host.start(GridActivity.class, new Intent(),
        s -> s.getSharedPreferences("Users", 0).getString("mer_txns", "").equals("MT1004"));
    assertEquals("MT1004", fees.getSharedPreferences("Users", 0).getString("mer_txns", ""));
  }

  @Test
  public void payLinksOnlyForWhatIsDue() throws Exception {
    // A discount of 100 brings fee 2's payable amount to 0, so its pay link only toasts that
    // nothing is due. Fee 3 is already paid, so its discount link stays hidden even with a
    // discount of 10.
    fee("2").put("discount", 100);
    fee("3").put("discount", 10);
    Fees_Act fees = fees("101", s -> s.feeList.getCount() == 3);
    assertEquals(View.GONE, row(fees, 2).findViewById(R.id.tvPay_Discount).getVisibility());
    View free = row(fees, 1);
    assertEquals("₹ 0", text(free, R.id.amount));
    free.findViewById(R.id.tvPay_Discount).performClick();
    assertTrue(ShadowToast.showedToast("You don't have any  dues"));
    // The count stays at 3, the same number of server transactions as before the tap, so no
    // payment was started.
    assertEquals(3, host.server.data.getJSONArray("transactions").length());
  }

  @Test
  public void receiptsListTheStudentsInvoicesAndOneDownloadsAndOpens() throws Exception {
    Fees_Act fees = fees("101", s -> s.feeList.getCount() == 3);
    // The fee_history menu item starts FeeReceiptActivity; that intent is handed to host.start so
    // the receipts screen runs with its extras.
    shadowOf(fees).clickMenuItem(R.id.fee_history);
    Activity receipts = host.start(FeeReceiptActivity.class, shadowOf(fees).getNextStartedActivity(),
        s -> ((ListView) s.findViewById(R.id.receiptList)).getAdapter() != null);
    ListView list = receipts.findViewById(R.id.receiptList);
    assertEquals(2, list.getCount());
    View receipt = list.getAdapter().getView(0, null, list);
    assertEquals("Inv No : #5001 Amount : 4000", text(receipt, R.id.txtRecieptNo) + " " + text(receipt, R.id.txtAmount));

    // Clearing host.started makes the first entry after the tap the intent that opens the
    // downloaded PDF through the GenericFileProvider authority.
    host.started.clear();
    receipt.findViewById(R.id.invoiceDownload).performClick();
    host.follow(s -> !host.started.isEmpty());
    Intent open = host.started.get(0);
    assertEquals("com.pridevio.clara.GenericFileProvider application/pdf", open.getData().getAuthority() + " " + open.getType());
    // The PDF is saved under the external cache dir as Clara/Invoices/ followed by the invoice id
    // and .pdf; a non-empty file shows its bytes were written.
    assertTrue(new File(receipts.getExternalCacheDir(), "Clara/Invoices/5001.pdf").length() > 0);
  }

  @Test
  public void pushedInvoiceWhosePdfIsMissingClosesTheDownloadDialog() throws Exception {
    StartTest.logIn(host, "1", "101");
    // An invoice with no PDF on the fake server; the invoice_id extra opens the receipts screen
    // for that invoice alone, so the list holds one row.
    host.server.data.getJSONArray("invoices").put(new JSONObject().put("invoice_id", "5009").put("school_id", "1")
        .put("student_id", "101").put("payment_date", "today").put("total_amount", "500"));
    Activity receipts = host.start(FeeReceiptActivity.class,
        new Intent(host.context, FeeReceiptActivity.class).putExtra("invoice_id", "5009"),
        s -> ((ListView) s.findViewById(R.id.receiptList)).getAdapter() != null);
    ListView list = receipts.findViewById(R.id.receiptList);
    assertEquals(1, list.getCount());
    list.getAdapter().getView(0, null, list).findViewById(R.id.invoiceDownload).performClick();
    Dialog downloading = ShadowDialog.getLatestDialog();
    // Waits for the download dialog to close; the assertion fails the test if it is still showing.
    host.follow(s -> !downloading.isShowing());
    assertFalse(downloading.isShowing());
  }
}
