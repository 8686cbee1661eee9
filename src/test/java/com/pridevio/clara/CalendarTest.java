/*
 * Runs the calendar screen under Robolectric through a ClaraHost. Each test logs a student in,
 * stores a class for that student, and reaches Callendar_updated either from the dashboard tile or
 * by starting it directly, then waits in host.follow until a tab's list has an adapter. Helpers
 * find each tab's list through the support fragment manager's fragments by index and tap rows to
 * reach the detail screens. Expected dates are computed from today, so the assertions move with
 * the current day. Each test gets its own host and server.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.pridevio.clara.calenderModule.Callendar_updated;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
  /**
   * Created in startHost and closed in stopHost for every test; close stops the host's server and
   * clears the Firebase instances, so leaving it open would carry them into the next test.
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

  /** The list of the calendar's tab (0 events, 1 holidays). */
  private static ListView list(Activity calendar, int tab) {
    // Fragment index is taken to match tab index, so 0 is the events page; getView is null until
    // the fragment has built its view, so the method returns null rather than throwing.
    View page = ((FragmentActivity) calendar).getSupportFragmentManager().getFragments().get(tab).getView();
    return page == null ? null : page.findViewById(R.id.evhlist);
  }

  private static boolean listed(Activity screen, int tab) {
    // Used as a follow predicate, so it is tested on whatever screen is current: the type check
    // comes first so list never casts another screen, and the adapter check waits for the list to
    // be filled, not merely inflated.
    return screen instanceof Callendar_updated && list(screen, tab) != null && list(screen, tab).getAdapter() != null;
  }

  /** Taps the list's row and opens the detail screen it starts, once its title has come. */
  private Activity open(Activity calendar, int tab, int row) {
    ListView list = list(calendar, tab);
    // performItemClick needs a row view, so one is built from the adapter with no recycled view,
    // and the row index serves as both position and id.
    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    // Waiting for a different screen with a non-empty title, not just any new screen, keeps the
    // detail assertions from reading fields that are not yet set.
    return host.follow(s -> s != calendar && ((TextView) s.findViewById(R.id.title)).length() > 0);
  }

  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private static String day(int days) {
    // For example, day(20) formats the date twenty days after today as dd MMM yyyy in the default
    // locale, the same form the screens are expected to show.
    return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()));
  }

  /** A logged-in student of school 1 with the class the login screens store. */
  private void logIn(String studentId, String classId) throws Exception {
    StartTest.logIn(host, "1", studentId);
    // Opens the app's SchoolParent database directly so the class can be set after the login has
    // written its row.
    SQLiteDatabase db = host.context.openOrCreateDatabase("SchoolParent", 0, null);
    // The update has no WHERE clause, so every row in SchoolParent gets this class id.
    db.execSQL("UPDATE SchoolParent SET class_id=?", new Object[] {classId});
    db.close();
  }

  @Test
  public void calendarTileListsTheClassEventsAndOneOpensWithItsTimes() throws Exception {
    logIn("101", "7");
    // ready accepts the dashboard at once, and done waits for the events tab, index 0, to have its
    // adapter.
    Activity calendar = host.openTile("CALENDAR", s -> true, s -> listed(s, 0));
    TabLayout tabs = calendar.findViewById(R.id.tabs);
    assertEquals("EVENTS", tabs.getTabAt(0).getText().toString());
    assertEquals("HOLIDAYS", tabs.getTabAt(1).getText().toString());
    ListView events = list(calendar, 0);
    // Class 7 has two events; each list item is the title and start date joined by a newline.
    assertEquals(2, events.getAdapter().getCount());
    // Item 1, the second event, is the one the test opens next.
    assertEquals("Science Fair\n" + day(20), events.getAdapter().getItem(1));

    Activity event = open(calendar, 0, 1);
    assertTrue(event instanceof FulldescofEventsHolidays);
    assertEquals("Science Fair", text(event, R.id.title));
    assertEquals(day(20), text(event, R.id.startdate));
    assertEquals("09:30 AM", text(event, R.id.starttime));
    assertEquals(day(21), text(event, R.id.enddate));
    assertEquals("01:00 PM", text(event, R.id.endtime));
    assertEquals("Class 7 shows its projects in the main hall.", text(event, R.id.desc));
  }

  @Test
  public void holidaysTabListsTheClassHolidaysAndBackReturnsToTheCalendar() throws Exception {
    logIn("101", "7");
    // The wait is on the holidays list before the tab is switched, which works because ViewPager
    // keeps the neighbouring page alive by default.
    Activity calendar = host.start(Callendar_updated.class, new Intent(), s -> listed(s, 1));
    ((ViewPager) calendar.findViewById(R.id.viewpager)).setCurrentItem(1);
    assertEquals(1, list(calendar, 1).getAdapter().getCount());

    Activity holiday = open(calendar, 1, 0);
    assertTrue(holiday instanceof Full_desc_holidays);
    assertEquals("Winter Break", text(holiday, R.id.title));
    assertEquals(day(14), text(holiday, R.id.startdate));
    assertEquals(day(19), text(holiday, R.id.enddate));
    // Back on the detail screen starts Callendar_updated again as a new activity, which the next
    // started intent shows.
    holiday.onBackPressed();
    assertEquals(Callendar_updated.class.getName(), shadowOf(holiday).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void classWithNoEventsIsToldSoAndStillHasItsHolidays() throws Exception {
    logIn("102", "4");
    // Waits for both the holidays list and the "No events" toast, since either can arrive before
    // the other.
    Activity calendar = host.start(Callendar_updated.class, new Intent(),
        s -> listed(s, 1) && ShadowToast.showedToast("No events"));
    // A class with no events leaves the events list with no adapter at all, not an empty one.
    assertEquals(null, list(calendar, 0).getAdapter());
    assertEquals(1, list(calendar, 1).getAdapter().getCount());
  }
}
