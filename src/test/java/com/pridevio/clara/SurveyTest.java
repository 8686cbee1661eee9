/*
 * Tests the survey list and the survey form under Robolectric, with student 101 of school 1 logged
 * in and ClaraHost's test server holding three surveys. Helpers bind list rows through the adapter
 * to read a row's state button. They tick an option by building that option's view from the
 * question's list adapter and clicking its checkbox. startFirstSurvey taps the first row's state
 * button and returns the form once both of its questions are shown. The tests then check the
 * list's dates and states, a complete submission, a blocked incomplete one and a failed load.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import helpers.ContextHelper;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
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

  private static RecyclerView list(Activity activity) {
    return activity.findViewById(R.id.recycler_subsurveys);
  }

  private static View row(Activity surveys, int position) {
    RecyclerView list = list(surveys);
    // Made and bound through the adapter with view type 0, so a row at any position can be read
    // without a layout pass.
    RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
    list.getAdapter().bindViewHolder(row, position);
    return row.itemView;
  }

  private static Button state(Activity surveys, int position) {
    return row(surveys, position).findViewById(R.id.btnstate);
  }

  private static LinearLayout questions(Activity activity) {
    return activity.findViewById(R.id.questions);
  }

  /** The first survey, started from the survey list, with its questions loaded. */
  private SurveyViewActivity startFirstSurvey() {
    Activity surveys = host.start(SurveyActivity.class, new Intent(), s -> list(s).getAdapter() != null);
    state(surveys, 0).performClick();
    return (SurveyViewActivity) host.follow(s -> s instanceof SurveyViewActivity && questions(s).getChildCount() == 2);
  }

  private static void tick(Activity survey, int question, int option) {
    // Each call inflates a fresh option view with no convert view and clicks its checkbox; a
    // second tick of the same option is expected to untick it, as the unanswered-question test
    // relies on.
    ListView options = questions(survey).getChildAt(question).findViewById(R.id.options);
    ((CheckBox) options.getAdapter().getView(option, null, options).findViewById(R.id.check)).performClick();
  }

  private JSONObject firstSurvey() throws Exception {
    return host.server.data.getJSONArray("surveys").getJSONObject(0);
  }

  @Test
  public void surveyTileListsTheSurveysWithTheirDatesAndStates() {
    Activity surveys = host.openTile("SURVEY", s -> true, s -> s instanceof SurveyActivity && list(s).getAdapter() != null);
    assertEquals(3, list(surveys).getAdapter().getItemCount());
    View first = row(surveys, 0);
    assertEquals("Parent feedback, Term 1", ((TextView) first.findViewById(R.id.subject_name)).getText().toString());
    // The first survey's start date is three days before today, shown as day-month-year.
    assertEquals(LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
        ((TextView) first.findViewById(R.id.startdate_value)).getText().toString());
    assertEquals("START", state(surveys, 0).getText().toString());
    assertEquals("MISSED", state(surveys, 1).getText().toString());
    // The three rows show the three states: START for the open survey, MISSED for the second, and
    // no button at all for the third.
    assertEquals(View.GONE, state(surveys, 2).getVisibility());
    // The loading dialog must be closed once the list is shown.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void answeredSurveyIsSubmittedAndThenShowsCompleted() throws Exception {
    SurveyViewActivity survey = startFirstSurvey();
    assertEquals("Parent feedback, Term 1", survey.getSupportActionBar().getTitle());
    tick(survey, 0, 1);
    tick(survey, 1, 2);
    survey.findViewById(R.id.submit).performClick();
    Activity surveys = host.follow(s -> s instanceof SurveyActivity && list(s).getAdapter() != null);
    assertEquals("COMPLETED", state(surveys, 0).getText().toString());
    // Submitting records student 101 against the survey and stores the answers; the second entry
    // of survey_answers must read Too little.
    assertEquals("[\"101\"]", firstSurvey().getJSONArray("answered_by").toString());
    assertEquals("Too little", host.server.data.getJSONArray("survey_answers").getJSONObject(1).getString("answer"));
  }

  @Test
  public void surveyWithAQuestionUnansweredIsNotSent() throws Exception {
    SurveyViewActivity survey = startFirstSurvey();
    tick(survey, 0, 0);
    tick(survey, 1, 0);
    // The second tick of option 0 unticks it, leaving the second question unanswered.
    tick(survey, 1, 0);
    survey.findViewById(R.id.submit).performClick();
    assertEquals("Please answer all the questions", ShadowToast.getTextOfLatestToast());
    // No screen is started and the survey still lists no one in answered_by.
    assertNull(shadowOf(survey).getNextStartedActivity());
    assertEquals(0, firstSurvey().getJSONArray("answered_by").length());
  }

  @Test
  public void loaderClosesWhenTheSurveysCannotBeRead() {
    // Points the base URL at a path whose surveys cannot be read; the list must still get an
    // adapter, with zero items, and the loader must close.
    new ContextHelper(RuntimeEnvironment.getApplication()).setBaseUrl(host.server.baseUrl() + "gone/");
    Activity surveys = host.start(SurveyActivity.class, new Intent(), s -> list(s).getAdapter() != null);
    assertEquals(0, list(surveys).getAdapter().getItemCount());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
