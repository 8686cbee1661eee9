package com.pridevio.clara;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.pridevio.clara.CircularsModule.CircularsActivity;
import com.pridevio.clara.NewNotifications.InboxFragment;
import com.pridevio.clara.NewNotifications.SentFragment;
import com.pridevio.clara.activities.FeeReceiptActivity;
import com.pridevio.clara.activities.HomeWorkTabsActivity;
import com.pridevio.clara.firebase.MyFirebaseMessagingService;
import helpers.ContextHelper;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
    StartTest.logIn(host, "1", "101");
  }

  /** FileProvider keeps each authority's roots in a static cache, which would hold this test's temp dirs. */
  @After
  public void stopHost() throws Exception {
    host.close();
    Field roots = FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((Map<?, ?>) roots.get(null)).clear();
  }

  private JSONObject message(String id) {
    JSONArray rows = host.server.data.optJSONArray("notifications");
    for (int i = 0; i < rows.length(); i++) {
      if (rows.optJSONObject(i).optString("id").equals(id)) {
        return rows.optJSONObject(i);
      }
    }
    throw new AssertionError(id);
  }

  /** The screen's page of the given kind, or null. */
  private static ListFragment page(Activity screen, Class<? extends ListFragment> kind) {
    if (!(screen instanceof AppCompatActivity)) {
      return null;
    }
    for (Fragment fragment : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
      if (fragment.getClass() == kind) {
        return (ListFragment) fragment;
      }
    }
    return null;
  }

  /** The page's rows ("subject" and "line"), once its list has come from the server; else null. */
  private static List<Map<String, String>> rows(Activity screen, Class<? extends ListFragment> kind) {
    ListFragment page = page(screen, kind);
    ListAdapter adapter = page == null || page.getView() == null ? null : page.getListAdapter();
    if (adapter == null) {
      return null;
    }
    List<Map<String, String>> rows = new java.util.ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      @SuppressWarnings("unchecked")
      Map<String, String> row = (Map<String, String>) adapter.getItem(i);
      rows.add(row);
    }
    return rows;
  }

  private static Intent click(Activity screen, Class<? extends ListFragment> kind, int position) {
    page(screen, kind).getListView().performItemClick(null, position, position);
    return shadowOf(screen).getNextStartedActivity();
  }

  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private Parent_NotificationView view(String id) {
    Intent open = new Intent().putExtra("fromAct", "inbox").putExtra("notification_id", id);
    return (Parent_NotificationView) host.start(Parent_NotificationView.class, open,
        s -> s.findViewById(R.id.viewCard).getVisibility() == View.VISIBLE);
  }

  private static String unread(Activity dashboard) {
    GridView grid = dashboard.findViewById(R.id.gridview);
    for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
      View tile = grid.getAdapter().getView(i, null, grid);
      if (((TextView) tile.findViewById(R.id.imgnames)).getText().toString().equals("NOTIFICATIONS")) {
        return ((TextView) tile.findViewById(R.id.tvNotifCount)).getText().toString();
      }
    }
    return null;
  }

  @Test
  public void notificationsListTheInboxAndSentAndOpenEachMessage() throws Exception {
    Activity screen = host.start(NotifTabsActivity.class, new Intent(),
        s -> rows(s, InboxFragment.class) != null && rows(s, SentFragment.class) != null);
    TabLayout tabs = screen.findViewById(R.id.tabs);
    assertEquals(2, tabs.getTabCount());
    assertEquals("SENT", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab)).getText().toString());

    List<Map<String, String>> inbox = rows(screen, InboxFragment.class);
    assertEquals(3, inbox.size());
    assertEquals("Term 2 fees", inbox.get(0).get("subject"));
    assertEquals("From : Latha Rao   2026-12-08 09:15:00", inbox.get(1).get("line"));
    Intent open = click(screen, InboxFragment.class, 1);
    assertEquals(Parent_NotificationView.class.getName(), open.getComponent().getClassName());
    assertEquals("inbox", open.getStringExtra("fromAct"));
    assertEquals("9001", open.getStringExtra("notification_id"));

    assertEquals(1, rows(screen, SentFragment.class).size());
    open = click(screen, SentFragment.class, 0);
    assertEquals("sent", open.getStringExtra("fromAct"));
    assertEquals("Latha Rao", open.getStringExtra("to"));
    assertEquals("Leave on Monday", open.getStringExtra("subject"));
    assertEquals("Asha will be away on Monday.", open.getStringExtra("body"));
    assertEquals("2026-12-01 18:20:00", open.getStringExtra("time"));

    screen.findViewById(R.id.compose_rlay).performClick();
    assertEquals(ComposeNotf.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void olderTabScreenShowsTheSameTwoPages() {
    Activity screen = host.start(Parent_Notifications.class, new Intent(),
        s -> rows(s, InboxFragment.class) != null && rows(s, SentFragment.class) != null);
    assertEquals(2, ((AppCompatActivity) screen).getSupportActionBar().getTabCount());
    assertEquals(3, rows(screen, InboxFragment.class).size());
    assertEquals("Leave on Monday", rows(screen, SentFragment.class).get(0).get("subject"));
  }

  @Test
  public void readingAnUnreadMessageMarksItReadAndTheDashboardCountDrops() throws Exception {
    Activity dashboard = host.start(GridActivity.class, new Intent(), s -> unread(s) != null);
    assertEquals("2", unread(dashboard));
    GridView grid = dashboard.findViewById(R.id.gridview);
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      View tile = grid.getAdapter().getView(i, null, grid);
      if (((TextView) tile.findViewById(R.id.imgnames)).getText().toString().equals("NOTIFICATIONS")) {
        grid.performItemClick(tile, i, i);
      }
    }
    Activity tabs = host.follow(s -> rows(s, InboxFragment.class) != null);
    Activity view = host.start(Parent_NotificationView.class, click(tabs, InboxFragment.class, 1),
        s -> text(s, R.id.tvViewfrom).length() > 0);
    assertEquals("From : Latha Rao", text(view, R.id.tvViewfrom));
    assertEquals("Subject : Sports day", text(view, R.id.tvViewforsub));
    assertEquals("Dec 08  ", text(view, R.id.tvDate));
    host.follow(s -> message("9001").optBoolean("read"));
    assertTrue(message("9001").getBoolean("read"));

    tabs.onBackPressed();
    dashboard = host.follow(s -> s instanceof GridActivity && "1".equals(unread(s)));
    assertEquals("1", unread(dashboard));
  }

  @Test
  public void attachmentDownloadsUnderItsOwnNameAndOpensThroughTheFileProvider() {
    Parent_NotificationView screen = view("9001");
    assertEquals(View.VISIBLE, screen.findViewById(R.id.download_file).getVisibility());
    screen.findViewById(R.id.download_file).performClick();
    Dialog downloading = ShadowDialog.getLatestDialog();
    host.follow(s -> !host.started.isEmpty());
    Intent open = host.started.get(0);
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals("application/pdf", open.getType());
    assertEquals("com.pridevio.clara.GenericFileProvider", open.getData().getAuthority());
    assertTrue(new File(screen.getExternalCacheDir(), "Pridevio/AssignmentFiles/sports-day.pdf").length() > 0);
    assertFalse(downloading.isShowing());
  }

  @Test
  public void failedDownloadClosesTheDownloadingDialog() throws Exception {
    message("9001").put("upload_file", "gone.pdf");
    Parent_NotificationView screen = view("9001");
    screen.findViewById(R.id.download_file).performClick();
    Dialog downloading = ShadowDialog.getLatestDialog();
    assertTrue(downloading.isShowing());
    host.follow(s -> !downloading.isShowing());
    assertFalse(downloading.isShowing());
    assertTrue(host.started.isEmpty());
  }

  @Test
  public void replyGoesToTheSenderAndShowsUnderSent() throws Exception {
    Parent_NotificationView screen = view("9001");
    screen.findViewById(R.id.btnReply).performClick();
    ((EditText) screen.findViewById(R.id.reply_msg)).setText("Asha will run the relay.");
    screen.findViewById(R.id.btnsubmitView).performClick();
    Activity tabs = host.follow(s -> rows(s, SentFragment.class) != null);
    assertTrue(ShadowToast.showedToast("Reply Sent Successfully"));
    List<Map<String, String>> sent = rows(tabs, SentFragment.class);
    assertEquals(2, sent.size());
    assertEquals("Sports day", sent.get(0).get("subject"));
    JSONObject reply = message("9006");
    assertEquals("101", reply.getString("sender_id"));
    assertEquals("T11", reply.getString("receiver_id"));
    assertEquals("Asha will run the relay.", reply.getString("message_body"));
  }

  @Test
  public void sentMessageShowsItsExtrasWithoutAskingTheServer() {
    host.server.stop();
    Intent open = new Intent().putExtra("fromAct", "sent").putExtra("to", "Latha Rao")
        .putExtra("subject", "Leave on Monday").putExtra("body", "Away on Monday.").putExtra("time", "2026-12-01 18:20:00");
    Activity screen = Robolectric.buildActivity(Parent_NotificationView.class, open).setup().get();
    assertEquals("To : Latha Rao", text(screen, R.id.tvViewfrom));
    assertEquals("Descripition : Away on Monday.", text(screen, R.id.tvViewforMes));
    assertEquals("2026-12-01 18:20:00", text(screen, R.id.tvDate));
    assertEquals(View.GONE, screen.findViewById(R.id.btnReply).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.shimmerFrame).getVisibility());
  }

  private MyFirebaseMessagingService push(JSONObject message) {
    ((NotificationManager) host.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    Bundle data = new Bundle();
    data.putString("message", message.toString());
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    service.onMessageReceived(new RemoteMessage(data));
    shadowOf(getMainLooper()).idle();
    return service;
  }

  /** The one notification the last push posted. */
  private Notification lastNotification() {
    NotificationManager manager = (NotificationManager) host.context.getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> posted = shadowOf(manager).getAllNotifications();
    assertEquals(1, posted.size());
    return posted.get(0);
  }

  private Intent tapped(Notification notification) {
    return shadowOf(notification.contentIntent).getSavedIntent();
  }

}
