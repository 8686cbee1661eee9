/*
 * Robolectric tests that drive the online exam details, support ticket and resources screens
 * against the fake server in a fresh ClaraHost, after StartTest.logIn. They check what each screen
 * shows, which activity or dialog each tap leads to, and how host.server.data changed. A new host
 * is made before every test and closed after it, so server data edited by one test does not reach
 * the next. The next helper polls the main looper for a started activity. HostelTest's rows and
 * scan helpers count list rows and answer the QR scanner request a tap started.
 */
package com.pridevio.clara;

import static android.os.Looper.getMainLooper;
import static com.pridevio.clara.HostelTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.pridevio.clara.OnlineExams.SubjectiveExamDetailsActivity;
import com.pridevio.clara.Resources.ResourcesActivity;
import com.pridevio.clara.SupportModule.PSupport_ViewClosedTickets;
import com.pridevio.clara.SupportModule.ViewPSupport_Ticket;
import java.time.Duration;
import java.util.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamSupportResourcesTest {
  /**
   * Recreated before and closed after every test; tests read and change host.server.data and
   * host.context preferences through it.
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

  /**
   * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
   * with that id is on the screen.
   */
  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /** The next screen the activity starts, once its server reply has come. */
  private static Intent next(Activity screen) throws InterruptedException {
    // Each of up to 500 rounds advances the main looper by 100 ms, then sleeps 20 ms of real time
    // so background replies can post back. That bounds the real sleep to about ten seconds before
    // the AssertionError, whose message is the screen's description.
    for (int i = 0; i < 500; i++) {
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
      // getNextStartedActivity consumes the intent, so later calls in the same test see only
      // activities started after this one.
      Intent started = shadowOf(screen).getNextStartedActivity();
      if (started != null) {
        return started;
      }
      Thread.sleep(20);
    }
    throw new AssertionError(ClaraHost.describe(screen));
  }

  @Test
  public void examDetailsShowTheSheetsAndTheHallTicketScanOpensTheQuestionPaper() throws Exception {
    StartTest.logIn(host, "1", "101");
    // commit writes synchronously, so the exam name and student id are stored before the details
    // screen is created.
    host.context.getSharedPreferences("ol_exam", 0).edit().putString("exam_name", "Midterm(Subjective Test)")
        .putString("student_id", "101").commit();
    Intent open = new Intent().putExtra("online_exam_id", "31").putExtra("subject_id", "4").putExtra("subject_name", "Science");
    // host.start is given a readiness predicate; here it is that viewCard has become visible.
    Activity screen = host.start(SubjectiveExamDetailsActivity.class, open,
        s -> s.findViewById(R.id.viewCard).getVisibility() == View.VISIBLE);
    assertEquals(ClaraHost.describe(screen), "42/50", text(screen, R.id.tvMarksObtained));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.cvcurrectAnswer).getVisibility());
    screen.findViewById(R.id.ivCurrectedSheet).performClick();
    assertEquals("corrected-101-31-4.png", shadowOf(screen).getNextStartedActivity().getStringExtra("images"));

    screen.findViewById(R.id.iQnsImage).performClick();
    // scan answers the scanner request the tap just started with this Base64 text; the accepted
    // code opens ImageGalleryView with the exams folder URL and the question paper file name.
    HostelTest.scan(screen, Base64.getEncoder().encodeToString("110131".getBytes()));
    Intent paper = shadowOf(screen).getNextStartedActivity();
    assertEquals(ImageGalleryView.class.getName(), paper.getComponent().getClassName());
    assertEquals(host.server.baseUrl() + "exams", paper.getStringExtra("Image_url"));
    assertEquals("qp-31-4.png", paper.getStringExtra("images"));

    screen.findViewById(R.id.iQnsImage).performClick();
    // A code differing only in its last character is refused with an alert. Its OK button leads to
    // GridActivity, which next polls for because the start may come after a server reply.
    HostelTest.scan(screen, Base64.getEncoder().encodeToString("110132".getBytes()));
    AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Qr Code Not Matching, Please Contact School Admin", shadowOf(refused).getMessage().toString());
    refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertEquals(GridActivity.class.getName(), next(screen).getComponent().getClassName());
  }

  @Test
  public void questionPaperThatCannotBeDownloadedClosesItsDialog() throws Exception {
    StartTest.logIn(host, "1", "101");
    // The first exam subject is changed to skip the QR scan and to name a PDF, so the paper icon
    // goes straight to a download that the test expects to fail.
    host.server.data.getJSONArray("exam_subjects").getJSONObject(0).put("qr_scanner", "no").put("question_paper", "qp-31-4.pdf");
    Intent open = new Intent().putExtra("online_exam_id", "31").putExtra("subject_id", "4").putExtra("subject_name", "Science");
    Activity screen = host.start(SubjectiveExamDetailsActivity.class, open,
        s -> s.findViewById(R.id.viewCard).getVisibility() == View.VISIBLE);
    screen.findViewById(R.id.iQnsImage).performClick();
    // The latest dialog right after the tap is the loading dialog; the loop idles up to 500 rounds
    // until it is dismissed, and then the retry toast is checked.
    Dialog loading = ShadowDialog.getLatestDialog();
    for (int i = 0; i < 500 && loading.isShowing(); i++) {
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    assertFalse(ClaraHost.describe(screen), loading.isShowing());
    assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void ticketShowsItsStaffAndCommentsTakesACommentAndCloses() throws Exception {
    StartTest.logIn(host, "1", "101");
    // Waits for one comment row; the staff list is checked afterwards, with the screen description
    // as the failure message.
    Activity screen = host.start(ViewPSupport_Ticket.class, new Intent().putExtra("id", "1").putExtra("view", "OPENED"),
        s -> rows(s, R.id.rv_comments) == 1);
    assertEquals(ClaraHost.describe(screen), 1, rows(screen, R.id.assignDetails));
    assertEquals("ASSIGNED", text(screen, R.id.t_status));
    // The fab opens the ticket's image; its Image_url keeps a trailing slash, unlike the exams and
    // resources URLs.
    screen.findViewById(R.id.fab).performClick();
    Intent image = shadowOf(screen).getNextStartedActivity();
    assertEquals(host.server.baseUrl() + "tickets/", image.getStringExtra("Image_url"));
    assertEquals("ticket-1.png", image.getStringExtra("images"));

    screen.findViewById(R.id.btn_add).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.et_comments)).setText("The bus was on time today");
    // Submitting a comment restarts ViewPSupport_Ticket; the text lands at index 1 of the server's
    // comments, after the one comment listed before.
    dialog.findViewById(R.id.button).performClick();
    assertEquals(ViewPSupport_Ticket.class.getName(), next(screen).getComponent().getClassName());
    JSONObject ticket = host.server.data.getJSONArray("support_tickets").getJSONObject(0);
    assertEquals("The bus was on time today", ticket.getJSONArray("comments").getJSONObject(1).getString("comments"));

    screen.findViewById(R.id.btn_close).performClick();
    dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.et_comments)).setText("Resolved");
    // Closing uses button1 of the same dialog layout. The screen moves to the closed-tickets list,
    // and the server's status becomes the string 3.
    dialog.findViewById(R.id.button1).performClick();
    assertEquals(PSupport_ViewClosedTickets.class.getName(), next(screen).getComponent().getClassName());
    assertEquals("Ticket Closed Successfully!", ShadowToast.getTextOfLatestToast());
    assertEquals("3", ticket.getString("status"));
  }

  @Test
  public void resourcesTileListsTheClassResourcesFiltersAndOpensThem() throws Exception {
    StartTest.logIn(host, "1", "101");
    // Sets class_id in every row of the local SchoolParent table, so the resources screen lists
    // the four resources of class 7.
    SQLiteDatabase db = host.context.openOrCreateDatabase("SchoolParent", 0, null);
    db.execSQL("UPDATE SchoolParent SET class_id='7'");
    db.close();
    // openTile's last predicate waits for four rows; assertTrue repeats the check, so a wrong
    // screen fails with its description.
    Activity screen = host.openTile("RESOURCES", s -> true, s -> rows(s, R.id.rvResources) == 4);
    assertTrue(ClaraHost.describe(screen), screen instanceof ResourcesActivity && rows(screen, R.id.rvResources) == 4);
    ((EditText) screen.findViewById(R.id.search_box)).setText("video");
    assertEquals(1, rows(screen, R.id.rvResources));
    ((EditText) screen.findViewById(R.id.search_box)).setText("");

    RecyclerView list = screen.findViewById(R.id.rvResources);
    // A holder is created and bound by hand, so row 0 exists whether or not the RecyclerView was
    // laid out; clicking its itemView runs that row's click handling.
    RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
    list.getAdapter().bindViewHolder(first, 0);
    first.itemView.performClick();
    Intent gallery = shadowOf(screen).getNextStartedActivity();
    assertEquals(ImageGalleryView.class.getName(), gallery.getComponent().getClassName());
    assertEquals(host.server.baseUrl() + "resources", gallery.getStringExtra("Image_url"));
    assertEquals("water-cycle.png", gallery.getStringExtra("images"));
  }
}
