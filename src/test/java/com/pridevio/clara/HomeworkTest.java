/*
 * Robolectric tests of the homework list, single assignment, submission and answer sheet screens,
 * each run against a fresh ClaraHost. logIn calls StartTest.logIn, then writes a registration id
 * and password into the local SchoolParent table, so screens that send those credentials use them.
 * groups and items reach into the expandable list of dates and into the nested
 * ExpandableHeightListView holding a date's assignments. Tests tap views and dialogs, then check
 * started intents, ContextHelper values and host.server.data.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.pridevio.clara.HomeWorkReply.HwReplyTabAct;
import com.pridevio.clara.NewAssignments.newSingleAssignViewActivity;
import com.pridevio.clara.SubmittedAnswerSheets.SubmittedAnswerSheetActivity;
import com.pridevio.clara.activities.HomeWorkTabsActivity;
import com.pridevio.clara.newAssignmentsUpload.AssignmentReplyTabAct;
import helpers.ContextHelper;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import models.AssignmentItem;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
  }

  @After
  public void stopHost() {
    host.close();
  }

  /** A logged-in student, with the login's name and password as the login screen stores them. */
  private void logIn(String schoolId, String studentId, String regId, String password) throws Exception {
    StartTest.logIn(host, schoolId, studentId);
    SQLiteDatabase db = host.context.openOrCreateDatabase("SchoolParent", 0, null);
    // The UPDATE has no WHERE clause, so every row changes; the values are bound as parameters and
    // stored exactly as given, ampersand included.
    db.execSQL("UPDATE SchoolParent SET uemail=?, upwd=?", new Object[] {regId, password});
    db.close();
  }

  private static ExpandableListAdapter groups(Activity screen) {
    return ((ExpandableListView) screen.findViewById(R.id.list)).getExpandableListAdapter();
  }

  /** The assignments of a date, as the list inside its expanded group holds them. */
  private static ListAdapter items(Activity screen, int group) {
    ExpandableListView list = screen.findViewById(R.id.list);
    // Renders child 0 of the group with a null convertView; that child row holds a nested list
    // whose adapter carries all of the date's assignments.
    View child = groups(screen).getChildView(group, 0, true, null, list);
    return ((ExpandableHeightListView) child.findViewById(R.id.list)).getAdapter();
  }

  private static boolean shown(Activity screen, int id) {
    return screen.findViewById(id).getVisibility() == View.VISIBLE;
  }

  @Test
  public void homeworkListsTheAssignmentsByDateOnceEvenWhenShownAgain() throws Exception {
    logIn("1", "101", "asha.k", "asha123");
    Activity screen = host.start(HomeWorkTabsActivity.class, new Intent(), s -> groups(s) != null);
    ExpandableListView list = screen.findViewById(R.id.list);
    assertEquals(2, groups(screen).getGroupCount());
    View header = groups(screen).getGroupView(0, false, null, list);
    // Yesterday is now minus 86400000 ms (one day), formatted dd/MM/yyyy; group 0 is expected to
    // carry that date.
    String yesterday = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
    assertEquals(yesterday, ((TextView) header.findViewById(R.id.textViewName)).getText().toString());
    View row = header.findViewById(R.id.linearFirst);
    // The header row gets a DOWN then UP touch before the list's item click on group 0; afterwards
    // group 0 must be expanded.
    row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    list.performItemClick(header, 0, 0);
    assertTrue(list.isGroupExpanded(0));
    // each date's header is drawn as its own group is: the tapped one open, the other closed
    assertEquals(View.VISIBLE, groups(screen).getGroupView(0, true, null, list).findViewById(R.id.linear_scroll).getVisibility());
    assertEquals(View.GONE, groups(screen).getGroupView(1, false, null, list).findViewById(R.id.linear_scroll).getVisibility());
    assertEquals(2, items(screen, 0).getCount());
    assertEquals("Parts of a plant", ((AssignmentItem) items(screen, 0).getItem(0)).getTitle());

    // the fragment's view is made again (back to the tab): the dates and their items are not doubled
    FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
    Fragment fragment = fragments.getFragments().get(0);
    // commitNow applies each transaction immediately, so the detach has fully finished before the
    // attach recreates the view.
    fragments.beginTransaction().detach(fragment).commitNow();
    fragments.beginTransaction().attach(fragment).commitNow();
    host.follow(s -> groups(s) != null);
    assertEquals(2, groups(screen).getGroupCount());
    assertEquals(2, items(screen, 0).getCount());
  }

  @Test
  public void assignmentsOfALoginWhosePasswordHoldsAnAmpersand() throws Exception {
    // The matching student's password on the fake server becomes one with an ampersand, and logIn
    // stores the same value locally. The assignments request then has to carry the ampersand
    // intact.
    JSONArray students = host.server.data.getJSONArray("students");
    for (int i = 0; i < students.length(); i++) {
      if (students.getJSONObject(i).getString("reg_id").equals("asha.k")) {
        students.getJSONObject(i).put("password", "asha&123");
      }
    }
    logIn("1", "101", "asha.k", "asha&123");
    // The wait ends on either the date groups or the empty layout, so a refused request stops the
    // wait instead of running out the time; rllay must then be hidden.
    Activity screen = host.start(HomeWorkTabsActivity.class, new Intent(), s -> groups(s) != null || shown(s, R.id.rllay));
    assertFalse(shown(screen, R.id.rllay));
    assertEquals(2, groups(screen).getGroupCount());
  }

  @Test
  public void noAssignmentsShowTheEmptyLayoutWithHomeAndReply() throws Exception {
    // This school-2 student has no assignments: rllay shows, linerLay2 stays hidden, and the Home
    // and Reply buttons lead to GridActivity and HwReplyTabAct.
    logIn("2", "201", "meera.s", "meera123");
    Activity screen = host.start(HomeWorkTabsActivity.class, new Intent(), s -> shown(s, R.id.rllay));
    assertFalse(shown(screen, R.id.linerLay2));
    assertEquals("Assignments Not Available", ((TextView) screen.findViewById(R.id.tvnoData)).getText().toString());
    screen.findViewById(R.id.btnHome).performClick();
    assertEquals(GridActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    screen.findViewById(R.id.btnReplyHw).performClick();
    assertEquals(HwReplyTabAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }

  private Activity assignment(String id) {
    Intent intent = new Intent().putExtra("assignment_id", id);
    // Readiness is viewCard becoming visible.
    return host.start(newSingleAssignViewActivity.class, intent, s -> shown(s, R.id.viewCard));
  }

  @Test
  public void assignmentShowsItsDeadlineOpensItsAttachmentAndLeadsToTheUpload() throws Exception {
    logIn("1", "101", "asha.k", "asha123");
    Activity screen = assignment("501");
    assertEquals("Parts of a plant", ((TextView) screen.findViewById(R.id.tvAssignTitle)).getText().toString());
    // The deadline is three days ahead (3 × 86400000 ms) in MMM dd form, followed by a fixed 12:30
    // PM.
    String deadline = new SimpleDateFormat("MMM dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
    assertEquals("Submit Before : " + deadline + " 12:30 PM",
        ((TextView) screen.findViewById(R.id.tvLastDate)).getText().toString());
    assertFalse(shown(screen, R.id.cvViewDATA));

    screen.findViewById(R.id.layDownload).performClick();
    // The attachment is downloaded first and then opened with ACTION_VIEW as a PDF from a
    // downloads folder; host.started catches that later start.
    host.follow(s -> !host.started.isEmpty());
    Intent view = host.started.get(0);
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("application/pdf", view.getType());
    assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/Acmeapp/downloads/plant-parts.pdf"));

    screen.findViewById(R.id.btnUpload).performClick();
    assertEquals(AssignmentReplyTabAct.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    // The upload tap stores subject name, subject id and assignment id through ContextHelper; a
    // new ContextHelper on the host's context reads them back.
    ContextHelper helper = new ContextHelper(host.context);
    assertEquals("Science", helper.getValue("subject_name"));
    assertEquals("11", helper.getValue("subject_id"));
    assertEquals("501", helper.getValue("assignment_id"));
  }

  @Test
  public void submissionOpensInTheGalleryAndIsDeletedWithinFifteenMinutes() throws Exception {
    logIn("1", "101", "asha.k", "asha123");
    // uploaded_on is set to now in yyyy-MM-dd HH:mm:ss, which puts the submission inside the
    // fifteen-minute delete window; the next test keeps the stored time and is refused.
    host.server.data.getJSONArray("assignment_submissions").getJSONObject(0)
        .put("uploaded_on", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    Activity screen = assignment("502");
    assertTrue(shown(screen, R.id.cvViewDATA));
    assertFalse(shown(screen, R.id.btnUpload));
    screen.findViewById(R.id.ivImage).performClick();
    Intent gallery = shadowOf(screen).getNextStartedActivity();
    assertEquals(ImageGalleryView.class.getName(), gallery.getComponent().getClassName());
    // Both images come as one comma-joined extra, and the assignments URL keeps its trailing
    // slash.
    assertEquals("sums-1.png,sums-2.png", gallery.getStringExtra("images"));
    assertEquals(host.server.baseUrl() + "assignments/", gallery.getStringExtra("Image_url"));

    screen.findViewById(R.id.btnDelete).performClick();
    AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    // Confirming the delete removes the server's only submission, after which the upload button
    // returns and the view card hides.
    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    host.follow(s -> shown(s, R.id.btnUpload));
    assertFalse(shown(screen, R.id.cvViewDATA));
    assertEquals(0, host.server.data.getJSONArray("assignment_submissions").length());
  }

  @Test
  public void submissionOlderThanFifteenMinutesIsNotDeleted() throws Exception {
    logIn("1", "101", "asha.k", "asha123");
    // Without a reset uploaded_on, the stored upload time is past fifteen minutes, so the tap
    // shows the lapse message and the server keeps its one submission.
    Activity screen = assignment("502");
    screen.findViewById(R.id.btnDelete).performClick();
    AlertDialog told = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Delete time Lapse. You can only delete within 15mins after Upload time",
        shadowOf(told).getMessage().toString());
    assertEquals(1, host.server.data.getJSONArray("assignment_submissions").length());
  }

  @Test
  public void answerSheetsAreFilteredBySubjectAndOpened() throws Exception {
    logIn("1", "101", "asha.k", "asha123");
    Activity screen = host.start(SubmittedAnswerSheetActivity.class, new Intent(),
        s -> ((RecyclerView) s.findViewById(R.id.rvAnswerSheets)).getAdapter() != null);
    RecyclerView sheets = screen.findViewById(R.id.rvAnswerSheets);
    Spinner subjects = screen.findViewById(R.id.spSubjects);
    // The spinner has three entries; index 2 filters to the Maths sheet and index 1 to the Science
    // one.
    assertEquals(3, subjects.getCount());
    // getChildCount counts laid-out rows, so this waits until the RecyclerView has laid out both
    // sheets before they are read or clicked.
    host.follow(s -> sheets.getChildCount() == 2);
    assertEquals(2, sheets.getAdapter().getItemCount());

    subjects.setSelection(2);
    host.follow(s -> sheets.getAdapter().getItemCount() == 1 && sheets.getChildCount() == 1);
    assertEquals("Maths", ((TextView) sheets.getChildAt(0).findViewById(R.id.subject)).getText().toString());
    sheets.getChildAt(0).performClick();
    // A PDF sheet opens its URL directly with ACTION_VIEW, while an image sheet goes to
    // ImageGalleryView with its comma-joined images.
    Intent pdf = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, pdf.getAction());
    assertEquals(host.server.baseUrl() + "answersheets/maths.pdf", pdf.getDataString());

    subjects.setSelection(1);
    host.follow(s -> "Science".equals(((TextView) sheets.getChildAt(0).findViewById(R.id.subject)).getText().toString()));
    sheets.getChildAt(0).performClick();
    Intent gallery = shadowOf(screen).getNextStartedActivity();
    assertEquals(ImageGalleryView.class.getName(), gallery.getComponent().getClassName());
    assertEquals("science-1.png,science-2.png", gallery.getStringExtra("images"));
    assertEquals(host.server.baseUrl() + "answersheets", gallery.getStringExtra("Image_url"));
  }
}
