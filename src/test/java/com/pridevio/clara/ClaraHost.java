package com.pridevio.clara;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import helpers.ContextHelper;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import schoolserver.SchoolServer;

/**
 * Hosts the app under Robolectric as a device would: starts the stand-in school server, points the
 * app's base-URL and tracker settings at it, creates Firebase's init provider, and follows the screens the app
 * starts. Used by the start (ClaraStart) and the tests.
 */
public class ClaraHost implements AutoCloseable {
  public final SchoolServer server;
  public final Context context = RuntimeEnvironment.getApplication();
  public final List<Activity> screens = new ArrayList<>();
  /** Every intent the app started, also those no screen of its own answers (browser, dialer...). */
  public final List<Intent> started = new ArrayList<>();

  public ClaraHost() throws Exception {
    // Port 0 lets the server take any free port, so the URL is only known from baseUrl() after it
    // starts.
    server = new SchoolServer(Paths.get("stubs/server/school.json"), 0);
    ContextHelper helper = new ContextHelper(context);
    // Every setting is written before any screen starts, so the first screen already sees the
    // server's address.
    helper.setSetupState("1");
    helper.setBaseUrl(server.baseUrl());
    helper.setTrackerUrl(server.baseUrl() + "API/VehicleLiveInfo/");
    helper.setPackageName(context.getPackageName());
    // Firebase's default app is made when this provider is created. Building it here makes it
    // exist before any screen asks for it.
    ProviderInfo info =
        context.getPackageManager().resolveContentProvider(context.getPackageName() + ".firebaseinitprovider", 0);
    Robolectric.buildContentProvider(FirebaseInitProvider.class).create(info);
    // FileProvider keeps its roots in a static cache, which would point at an earlier test's folders
    Field roots = FileProvider.class.getDeclaredField("sCache");
    // sCache is private, so it is reached by reflection; this depends on the field keeping that
    // name.
    roots.setAccessible(true);
    ((Map<?, ?>) roots.get(null)).clear();
  }

  /** Launches a screen and follows the screens it starts until one satisfies done (or time runs out). */
  public <T extends Activity> Activity start(Class<T> screen, Intent intent, Predicate<Activity> done) {
    // setup() takes the screen through create, start and resume to visible, as a shown screen
    // would be.
    screens.add(Robolectric.buildActivity(screen, intent).setup().get());
    return follow(done);
  }

  /**
   * Opens the logged-in student's dashboard, taps the module's tile once ready holds, as a person
   * would, and follows the screens it opens until done holds.
   */
  public Activity openTile(String title, Predicate<Activity> ready, Predicate<Activity> done) {
    Activity dashboard = start(GridActivity.class, new Intent(),
        s -> ((GridView) s.findViewById(R.id.gridview)).getAdapter() != null && ready.test(s));
    // Drains what the dashboard already started, so the intent from the tile tap is the next one
    // follow sees.
    while (shadowOf(dashboard).getNextStartedActivity() != null) {
      // the storage permission request
    }
    GridView grid = dashboard.findViewById(R.id.gridview);
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      View tile = grid.getAdapter().getView(i, null, grid);
      // Taps every tile with that exact title. With no match nothing is tapped, and follow just
      // waits out done or the time limit.
      if (((TextView) tile.findViewById(R.id.imgnames)).getText().toString().equals(title)) {
        grid.performItemClick(tile, i, i);
      }
    }
    return follow(done);
  }

  /** Runs the main looper, opening each activity the current one starts, until done holds or 20 s pass. */
  public Activity follow(Predicate<Activity> done) {
    // On timeout the last screen reached is returned, not an error, so callers must assert on it.
    long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
    Activity current = screens.get(screens.size() - 1);
    while (System.nanoTime() < end && !done.test(current)) {
      // Advances the paused main looper 100 ms per round, letting posted and delayed work run.
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent next = shadowOf(current).getNextStartedActivity();
      if (next == null) {
        // Intents started from a non-activity context are recorded on the application, not on the
        // screen.
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      }
      if (next != null) {
        // Recorded before the component check, so intents for the browser or dialer are kept too.
        started.add(next);
      }
      // Only explicit intents name an activity class to build; implicit ones are recorded but not
      // followed.
      if (next != null && next.getComponent() != null) {
        try {
          Class<? extends Activity> type =
              Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
          current = Robolectric.buildActivity(type, next).setup().get();
          screens.add(current);
        } catch (ClassNotFoundException e) {
          // A named class that cannot load means the test setup is broken, so failing beats
          // waiting out the time limit.
          throw new IllegalStateException(e);
        }
      } else {
        try {
          // Gives background threads, such as requests to the server, time to post their results
          // to the main looper.
          Thread.sleep(20);
        } catch (InterruptedException e) {
          // Restores the interrupt flag and stops following; the current screen is still returned.
          Thread.currentThread().interrupt();
          break;
        }
      }
    }
    return current;
  }

  /** The activity's class and the texts a person sees on it, with those of its open dialog. */
  public static String describe(Activity activity) {
    List<String> texts = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), texts);
    // Only the latest dialog is read, and only while it is showing.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      texts.add("| dialog:");
      collect(dialog.getWindow().getDecorView(), texts);
    }
    return activity.getClass().getName() + " " + texts;
  }

  static void collect(View view, List<String> texts) {
    // Hidden views and everything under them are skipped, since a person would not see them.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      CharSequence hint = ((TextView) view).getHint();
      if (text != null && text.length() > 0) {
        texts.add(text.toString());
      } else if (hint != null && hint.length() > 0) {
        // An empty field contributes its hint, in parentheses to set it apart from typed text.
        texts.add("(" + hint + ")");
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  @Override
  public void close() {
    // Clearing Firebase's instances lets the next host's provider create the default app again.
    server.stop();
    FirebaseInstanceId.clearInstancesForTest();
    FirebaseApp.clearInstancesForTest();
  }
}
