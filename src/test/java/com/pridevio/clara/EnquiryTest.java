/*
 * Tests three pieces of app UI. StudentsActivity lists enquiries passed as a JSON extra and opens
 * AdmissionFormActivity when a row is tapped. OtpEditText draws one digit inside each of its five
 * boxes. SwipeListener turns flings into swipe callbacks. The list test goes through ClaraHost to
 * follow the form it starts. The OTP and swipe tests build their views on host.context and feed
 * them a recording Canvas or synthetic MotionEvents directly.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dashboard.SwipeListener;
import com.pridevio.clara.MobileLogin.OtpEditText;
import com.pridevio.clara.activities.AdmissionFormActivity;
import com.pridevio.clara.activities.StudentsActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
  }

  @After
  public void stopHost() {
    host.close();
  }

  @Test
  public void enquiriesAreListedAndATapOpensTheAdmissionForm() throws Exception {
    // Two enquiries share one mobile number; their ids are numbers here but reach the form as
    // strings, such as "32".
    JSONArray enquiries = new JSONArray()
        .put(new JSONObject().put("ward_name", "Diya").put("admission_opted_for", "Class 1").put("id", 31)
            .put("mobile", "9876500011").put("school_id", "1"))
        .put(new JSONObject().put("ward_name", "Kabir").put("admission_opted_for", "Class 3").put("id", 32)
            .put("mobile", "9876500011").put("school_id", "1"));
    // s -> true returns as soon as the screen is set up, since the list comes from the intent
    // extra.
    Activity screen = host.start(StudentsActivity.class, new Intent().putExtra("enquiry", enquiries.toString()), s -> true);
    RecyclerView list = screen.findViewById(R.id.recycler_student);
    assertEquals(2, list.getAdapter().getItemCount());
    // A holder of view type 0 is bound by hand to position 1 so the second row, the Class 3
    // enquiry, can be read.
    RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
    list.getAdapter().bindViewHolder(row, 1);
    assertEquals("Kabir", ((TextView) row.itemView.findViewById(R.id.student_name)).getText().toString());
    assertEquals("Class 3", ((TextView) row.itemView.findViewById(R.id.class_opted)).getText().toString());

    // Clicking the row's layout starts the admission form with the bound row's school, enquiry id
    // and mobile as string extras.
    row.itemView.findViewById(R.id.students_lay).performClick();
    assertTrue(host.follow(s -> s instanceof AdmissionFormActivity) instanceof AdmissionFormActivity);
    Intent form = host.started.get(host.started.size() - 1);
    assertEquals("1", form.getStringExtra("school_id"));
    assertEquals("32", form.getStringExtra("enquiry_id"));
    assertEquals("9876500011", form.getStringExtra("father_mobile"));
  }

  @Test
  public void otpFieldDrawsOneDigitInEachOfItsFiveBoxes() {
    // Built with an empty attribute set, so the view uses its defaults.
    OtpEditText otp = new OtpEditText(host.context, Robolectric.buildAttributeSet().build());
    List<String> clicks = new ArrayList<>();
    otp.setOnClickListener(v -> clicks.add("click"));
    otp.setText("12345");
    otp.setSelection(0);
    // A 600 by 100 layout gives the boxes width; the Canvas subclass records each line's x span
    // and each digit's x instead of drawing them.
    otp.layout(0, 0, 600, 100);
    List<float[]> lines = new ArrayList<>();
    List<Float> digits = new ArrayList<>();
    otp.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lines.add(new float[] {startX, stopX});
      }

      @Override
      public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        digits.add(x);
      }
    });
    assertEquals(5, lines.size());
    assertEquals(5, digits.size());
    for (int i = 0; i < 5; i++) {
      // Lines and digits are paired by order: for example, the first digit's x must lie from the
      // first line's start up to, but not including, its end.
      assertTrue(lines.get(i)[0] <= digits.get(i) && digits.get(i) < lines.get(i)[1]);
    }
    // With selection at 0, a click moves the cursor to 5, after the last digit, and still reaches
    // the listener exactly once.
    otp.performClick();
    assertEquals(5, otp.getSelectionStart());
    assertEquals(1, clicks.size());
  }

  /** Flings across the view by dx, dy in 40 ms; whether the listener took the fling. */
  private static boolean fling(View view, float dx, float dy) {
    // All three events share downTime t; the move at halfway and the up 40 ms later make a quick
    // fling.
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
    // Only the up event's result is returned, so a listener that takes the gesture on up makes
    // this true.
    return view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
  }

  @Test
  public void flingsBecomeSwipesOfTheirDirection() {
    List<String> swipes = new ArrayList<>();
    View view = new View(host.context);
    view.setOnTouchListener(new SwipeListener(host.context) {
      @Override
      public void onSwipeRight() {
        swipes.add("right");
      }

      @Override
      public void onSwipeLeft() {
        swipes.add("left");
      }

      @Override
      public void onSwipeDown() {
        swipes.add("down");
      }
    });
    assertTrue(fling(view, 200, 20));
    assertTrue(fling(view, -200, 20));
    assertTrue(fling(view, 20, 200));
    // A 60 by 10 move is too short to count, so the listener does not take it and no swipe is
    // added.
    assertFalse(fling(view, 60, 10));
    // An upward fling is taken but adds nothing, since only right, left and down are overridden
    // here; the list shows the three callbacks in order.
    assertTrue(fling(view, 10, -200));
    assertEquals("[right, left, down]", swipes.toString());
  }
}
