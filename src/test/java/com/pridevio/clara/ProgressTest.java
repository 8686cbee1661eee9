/*
 * Robolectric tests of the progress screens: the report cards by academic year and their PDF
 * download, the weekly tests by subject, the results totals, the graph page posted into a WebView
 * and the bar chart. Static fields of GridActivity and FileProvider's static path cache live for
 * the whole process, so startHost and stopHost reset them for every test. Several tests edit
 * host.server.data or the base URL partway through, so a failing fetch can be checked beside a
 * working one.
 */
package com.pridevio.clara;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.data.BarData;
import com.pridevio.clara.activities.CheckResults;
import com.pridevio.clara.activities.ProgressnewActivity;
import com.pridevio.clara.activities.Weeklytext;
import helpers.ContextHelper;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
    // Both static fields are cleared so that waiting for weeklyTestStatus later really waits for
    // this test's dashboard to load it.
    GridActivity.weeklyTestStatus = null;
    GridActivity.academicYear = null;
    forgetFileRoots();
  }

  @After
  public void stopHost() {
    host.close();
    forgetFileRoots();
  }

  /** FileProvider keeps the first test's cache folder for good; each test has its own. */
  private static void forgetFileRoots() {
    // "sCache" is FileProvider's private static map of path roots; emptying it makes the next
    // lookup build roots from this test's cache folder.
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
  }

  private static Spinner years(Activity screen) {
    return screen.findViewById(R.id.academic_year);
  }

  private static ListView cards(Activity screen) {
    return screen.findViewById(R.id.progressList);
  }

  private static int shown(RecyclerView list) {
    // Gives -1 for a hidden list or one with no adapter, so waits such as "greater than 0" can't
    // pass before the list is shown.
    return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : -1;
  }

  @Test
  public void progressReportTileShowsTheYearsCardsAndDownloadsAndOpensOne() throws Exception {
    StartTest.logIn(host, "1", "102");
    // The first predicate holds the dashboard until the weekly test status is loaded; the second
    // waits for the report screen's card list to get its adapter.
    Activity screen = host.openTile("PROGRESS REPORT", s -> GridActivity.weeklyTestStatus != null,
        s -> s instanceof ProgressnewActivity && cards(s).getAdapter() != null);
    // Three years are offered, and the latest is the one selected on opening; it shows two cards.
    assertEquals(3, years(screen).getCount());
    assertEquals("2026-2027", years(screen).getSelectedItem());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.weeklytextbtn).getVisibility());
    assertEquals(2, cards(screen).getAdapter().getCount());

    // Year 0 has a single card, while year 2 has none and swaps the list for the no-data layout.
    years(screen).setSelection(0);
    host.follow(s -> cards(s).getAdapter().getCount() == 1);
    View card = cards(screen).getAdapter().getView(0, null, cards(screen));
    assertEquals("Annual Exam", ((TextView) card.findViewById(R.id.showcase_title)).getText().toString());
    years(screen).setSelection(2);
    host.follow(s -> s.findViewById(R.id.nodataLay).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, cards(screen).getVisibility());

    years(screen).setSelection(1);
    host.follow(s -> cards(s).getVisibility() == View.VISIBLE);
    card = cards(screen).getAdapter().getView(1, null, cards(screen));
    assertEquals("Term 1", ((TextView) card.findViewById(R.id.showcase_title)).getText().toString());
    JSONArray marks = host.server.data.getJSONArray("marks");
    // With the marks emptied on the server, the download is expected to close its dialog without
    // opening anything; the marks are restored right after.
    host.server.data.put("marks", new JSONArray());
    card.findViewById(R.id.showcase_image).performClick();
    host.follow(s -> !ShadowDialog.getLatestDialog().isShowing());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    host.server.data.put("marks", marks);
    // Cleared so that the first started intent after the click is the PDF viewer's.
    host.started.clear();
    card.findViewById(R.id.showcase_image).performClick();
    host.follow(s -> !host.started.isEmpty());
    Intent open = host.started.get(0);
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals("application/pdf", open.getType());
    // The file is read from the app's external cache, and it must be a PDF whose text includes the
    // Maths mark from the restored data.
    String pdf = new String(Files.readAllBytes(new File(screen.getExternalCacheDir(), "Clara/Invoices/2.pdf").toPath()),
        StandardCharsets.UTF_8);
    assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Maths 92/100"));

    ((View) screen.findViewById(R.id.check_results_text).getParent()).performClick();
    assertEquals(CheckResults.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    // Points later requests at a local address where they fail, so changing year must show "Please
    // Retry" and hide the shimmer.
    new ContextHelper(host.context).setBaseUrl("http://127.0.0.1:9/");
    years(screen).setSelection(0);
    host.follow(s -> ShadowToast.showedToast("Please Retry") && s.findViewById(R.id.shimmerFrame).getVisibility() == View.GONE);
    assertEquals(View.GONE, screen.findViewById(R.id.shimmerFrame).getVisibility());
  }

  @Test
  public void openedFromAPushBeforeTheDashboardWithOneYearAndNoCards() throws Exception {
    StartTest.logIn(host, "2", "201");
    // Started directly, without the dashboard, so the GridActivity statics cleared in startHost
    // are still null; this login has one year and no cards.
    Activity screen = host.start(ProgressnewActivity.class, new Intent(),
        s -> s.findViewById(R.id.nodataLay).getVisibility() == View.VISIBLE);
    assertEquals(1, years(screen).getCount());
    assertEquals(View.GONE, cards(screen).getVisibility());
  }

  @Test
  public void weeklyTestsOfAllOrOneSubject() throws Exception {
    StartTest.logIn(host, "1", "102");
    Activity screen = host.start(Weeklytext.class, new Intent(), s -> shown(s.findViewById(R.id.weektest_progressList)) > 0);
    RecyclerView list = screen.findViewById(R.id.weektest_progressList);
    Spinner subjects = screen.findViewById(R.id.weektest_selectsubj);
    // Four entries in the subject spinner; with the first one selected, all three weekly tests are
    // shown.
    assertEquals(4, subjects.getCount());
    assertEquals(3, shown(list));

    subjects.setSelection(2);
    host.follow(s -> shown(list) == 1);
    // Creates and binds the first row by hand, so its text can be read without a layout pass.
    RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
    list.getAdapter().bindViewHolder(row, 0);
    assertEquals("Fractions", ((TextView) row.itemView.findViewById(R.id.portion)).getText().toString());
    assertEquals("Maths", ((TextView) row.itemView.findViewById(R.id.subject_name)).getText().toString());

    subjects.setSelection(3);
    host.follow(s -> list.getVisibility() == View.GONE);
    assertTrue(ShadowToast.showedToast("No Data Found"));

    ((View) screen.findViewById(R.id.weektest_all_text).getParent()).performClick();
    host.follow(s -> shown(list) == 3);
    assertEquals(0, subjects.getSelectedItemPosition());
  }

  @Test
  public void resultsShowTheMarksWithTheirTotalsAndPercentageOnce() throws Exception {
    StartTest.logIn(host, "1", "102");
    Activity screen = host.start(CheckResults.class, new Intent(),
        s -> ((TextView) s.findViewById(R.id.percentage)).length() > 0);
    RecyclerView list = screen.findViewById(R.id.results_list);
    assertEquals(3, list.getAdapter().getItemCount());
    // Forces every row to bind again; the totals must be unchanged afterwards, so they can't be
    // summed once per bind.
    list.getAdapter().notifyDataSetChanged();
    shadowOf(getMainLooper()).idle();
    assertEquals("250", ((TextView) screen.findViewById(R.id.total_max_marks)).getText().toString());
    assertEquals("88", ((TextView) screen.findViewById(R.id.total_min_marks)).getText().toString());
    assertEquals("211", ((TextView) screen.findViewById(R.id.total_obtained_marks)).getText().toString());
    // Worked number: 211 obtained out of 250 maximum gives 0.844, shown as 84.4%.
    assertEquals("84.4%", ((TextView) screen.findViewById(R.id.percentage)).getText().toString());
  }

  /** Robolectric's WebView drops what it is asked to post: this one keeps the url and the form. */
  @Implements(WebView.class)
  public static class PostingWebView extends ShadowWebView {
    /**
     * Set only when the page calls postUrl, so both fields stay null if nothing is posted.
     */
    String postedUrl;
    byte[] postedForm;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
      postedUrl = url;
      postedForm = postData;
    }
  }

  /** Opens the graph screen for the login asha.k with the password, and posts its form as the WebView would. */
  private String graphPage(String password) throws Exception {
    StartTest.logIn(host, "1", "102");
    SQLiteDatabase db = host.context.openOrCreateDatabase("SchoolParent", 0, null);
    // Bound as a parameter, so passwords with quotes or other reserved characters reach the row
    // unchanged; every row is updated.
    db.execSQL("UPDATE SchoolParent SET uemail='asha.k', upwd=?, class_type='1'", new Object[] {password});
    db.close();
    Activity screen = host.start(GraphView.class, new Intent(), s -> true);
    // Shadow.extract returns a PostingWebView only in tests whose @Config installs that shadow.
    PostingWebView web = Shadow.extract(screen.findViewById(R.id.parent_webView1));
    assertEquals(host.server.baseUrl() + "get-cbse-graph.php", web.postedUrl);
    // Sends the captured form to the server by hand, because the shadow never loads the page.
    HttpURLConnection connection = (HttpURLConnection) new URL(web.postedUrl).openConnection();
    connection.setDoOutput(true);
    try (OutputStream out = connection.getOutputStream()) {
      out.write(web.postedForm);
    }
    // The "\A" delimiter makes the whole response a single token, so next returns the full page.
    return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
  }

  @Test
  @Config(shadows = PostingWebView.class)
  public void graphPageOfTheLoginsChildrenLoadsInTheWebView() throws Exception {
    String page = graphPage("asha123");
    assertTrue(page, page.contains("<h3>Asha</h3><h3>Arjun</h3><p>English 78%</p>") && page.contains("Science 82%"));
  }

  @Test
  @Config(shadows = PostingWebView.class)
  public void graphPageOfALoginWhosePasswordHoldsReservedCharacters() throws Exception {
    JSONArray students = host.server.data.getJSONArray("students");
    for (int i = 0; i < students.length(); i++) {
      if (students.getJSONObject(i).getString("reg_id").equals("asha.k")) {
        // The server's password for asha.k now holds &, +, # and =, so the posted form only logs
        // in if these characters arrive intact.
        students.getJSONObject(i).put("password", "a&b+c#1=");
      }
    }
    String page = graphPage("a&b+c#1=");
    assertTrue(page, page.contains("<h3>Asha</h3><h3>Arjun</h3>"));
  }

  @Test
  public void barChartShowsTheStoredMarksOfTheChosenExam() throws Exception {
    JSONArray term = new JSONArray()
        .put(new JSONObject().put("subject_name", "English").put("percentage", 78).put("avgScore", 70).put("topScore", 96))
        .put(new JSONObject().put("subject_name", "Maths").put("percentage", 92).put("avgScore", 65).put("topScore", 99.5));
    // JSONObject.quote stores the JSON text as a quoted JSON string, so the stored value is
    // encoded twice.
    String stored = JSONObject.quote(new JSONObject().put("exam_marks", new JSONObject().put("Term 1", term)).toString());
    host.context.getSharedPreferences("Progreaa_report_data", 0).edit().putString("graph_data", stored).commit();
    Activity screen = host.start(Graph_updated.class, new Intent(),
        s -> ReflectionHelpers.getField(s.findViewById(R.id.chart), "mData") != null);
    assertEquals(2, ((Spinner) screen.findViewById(R.id.terms)).getCount());
    BarData data = ReflectionHelpers.getField(screen.findViewById(R.id.chart), "mData");
    // Subjects are expected in the order they are stored.
    assertEquals("[English, Maths]", data.getXVals().toString());
    assertEquals(3, data.getDataSets().size());
    // 99.5 is the largest of all six stored scores (Maths topScore), so the maximum spans every
    // data set, not just the percentages.
    assertEquals(99.5f, data.getYMax(), 0f);
  }
}
