package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import com.pridevio.clara.HomeWorkReply.HwReplyTabAct;
import com.pridevio.clara.activities.HomeWorkTabsActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import models.AssignmentItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    db.execSQL("UPDATE SchoolParent SET uemail=?, upwd=?", new Object[] {regId, password});
    db.close();
  }

  private static ExpandableListAdapter groups(Activity screen) {
    return ((ExpandableListView) screen.findViewById(R.id.list)).getExpandableListAdapter();
  }

  /** The assignments of a date, as the list inside its expanded group holds them. */
  private static ListAdapter items(Activity screen, int group) {
    ExpandableListView list = screen.findViewById(R.id.list);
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
    String yesterday = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
    assertEquals(yesterday, ((TextView) header.findViewById(R.id.textViewName)).getText().toString());
    list.performItemClick(header, 0, 0);
    assertTrue(list.isGroupExpanded(0));
    assertEquals(2, items(screen, 0).getCount());
    assertEquals("Parts of a plant", ((AssignmentItem) items(screen, 0).getItem(0)).getTitle());

    // the fragment's view is made again (back to the tab): the dates and their items are not doubled
    FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
    Fragment fragment = fragments.getFragments().get(0);
    fragments.beginTransaction().detach(fragment).commitNow();
    fragments.beginTransaction().attach(fragment).commitNow();
    host.follow(s -> groups(s) != null);
    assertEquals(2, groups(screen).getGroupCount());
    assertEquals(2, items(screen, 0).getCount());
  }

  @Test
  public void noAssignmentsShowTheEmptyLayoutWithHomeAndReply() throws Exception {
    logIn("2", "201", "meera.s", "meera123");
    Activity screen = host.start(HomeWorkTabsActivity.class, new Intent(), s -> shown(s, R.id.rllay));
    assertFalse(shown(screen, R.id.linerLay2));
    assertEquals("Assignments Not Available", ((TextView) screen.findViewById(R.id.tvnoData)).getText().toString());
    screen.findViewById(R.id.btnHome).performClick();
    assertEquals(GridActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    screen.findViewById(R.id.btnReplyHw).performClick();
    assertEquals(HwReplyTabAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }
}
