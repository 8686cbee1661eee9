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
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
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

  @After
  public void stopHost() {
    host.close();
  }

  private JSONObject message(String id) {
    // Looks the message up by id in the server's data and fails with that id if it is absent.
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
    // Only AppCompatActivity screens hold support fragments. Other screens give null, so waits can
    // poll while screens change.
    if (!(screen instanceof AppCompatActivity)) {
      return null;
    }
    for (Fragment fragment : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
      // Exact class match; a subclass of the page does not count.
      if (fragment.getClass() == kind) {
        return (ListFragment) fragment;
      }
    }
    return null;
  }

  /** The page's rows ("subject" and "line"), once its list has come from the server; else null. */
  private static List<Map<String, String>> rows(Activity screen, Class<? extends ListFragment> kind) {
    ListFragment page = page(screen, kind);
    // Null before the page has built its view, and null until the list came. Null therefore means
    // "not yet", while an empty list means no messages.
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
    // The position is passed as both position and id.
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
    // getView with no recycled view builds a fresh tile. Gives null when the grid has no adapter
    // yet or no NOTIFICATIONS tile.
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
    // The line is "From : ", the sender, three spaces, then the timestamp.
    assertEquals("From : Latha Rao   2026-12-08 09:15:00", inbox.get(1).get("line"));
    Intent open = click(screen, InboxFragment.class, 1);
    assertEquals(Parent_NotificationView.class.getName(), open.getComponent().getClassName());
    assertEquals("inbox", open.getStringExtra("fromAct"));
    // Row 1 of the inbox is message 9001.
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
    Activity tabs = host.openTile("NOTIFICATIONS", s -> unread(s) != null, s -> rows(s, InboxFragment.class) != null);
    // Two unread messages before reading. The count drops to 1 below.
    assertEquals("2", unread(host.screens.get(0)));
    Activity view = host.start(Parent_NotificationView.class, click(tabs, InboxFragment.class, 1),
        s -> text(s, R.id.tvViewfrom).length() > 0);
    assertEquals("From : Latha Rao", text(view, R.id.tvViewfrom));
    assertEquals("Subject : Sports day", text(view, R.id.tvViewforsub));
    // The two trailing spaces are part of the shown text.
    assertEquals("Dec 08  ", text(view, R.id.tvDate));
    // The read flag is set by a request to the server, so it is awaited.
    host.follow(s -> message("9001").optBoolean("read"));
    assertTrue(message("9001").getBoolean("read"));

    tabs.onBackPressed();
    Activity dashboard = host.follow(s -> s instanceof GridActivity && "1".equals(unread(s)));
    assertEquals("1", unread(dashboard));
  }

  @Test
  public void attachmentDownloadsUnderItsOwnNameAndOpensThroughTheFileProvider() {
    Parent_NotificationView screen = view("9001");
    assertEquals(View.VISIBLE, screen.findViewById(R.id.download_file).getVisibility());
    screen.findViewById(R.id.download_file).performClick();
    Dialog downloading = ShadowDialog.getLatestDialog();
    // Waits until the downloaded file's viewer start was recorded.
    host.follow(s -> !host.started.isEmpty());
    Intent open = host.started.get(0);
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals("application/pdf", open.getType());
    assertEquals("com.pridevio.clara.GenericFileProvider", open.getData().getAuthority());
    // The file is saved under Pridevio/AssignmentFiles in the external cache, under the
    // attachment's own name.
    assertTrue(new File(screen.getExternalCacheDir(), "Pridevio/AssignmentFiles/sports-day.pdf").length() > 0);
    assertFalse(downloading.isShowing());
  }

  @Test
  public void failedDownloadClosesTheDownloadingDialog() throws Exception {
    // Changes the attachment name in the server data so the download fails.
    message("9001").put("upload_file", "gone.pdf");
    Parent_NotificationView screen = view("9001");
    screen.findViewById(R.id.download_file).performClick();
    Dialog downloading = ShadowDialog.getLatestDialog();
    assertTrue(downloading.isShowing());
    host.follow(s -> !downloading.isShowing());
    assertFalse(downloading.isShowing());
    // Nothing is opened after a failed download.
    assertTrue(host.started.isEmpty());
  }

  @Test
  public void failedDetailRequestSaysSo() {
    // With the server stopped the detail request fails.
    host.server.stop();
    view("9001");
    assertEquals("Please Retry", ShadowToast.getTextOfLatestToast());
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
    // The reply is stored by the server as message 9006.
    JSONObject reply = message("9006");
    assertEquals("101", reply.getString("sender_id"));
    // The receiver is the sender of the message being answered.
    assertEquals("T11", reply.getString("receiver_id"));
    assertEquals("Asha will run the relay.", reply.getString("message_body"));
  }

  @Test
  public void sentMessageShowsItsExtrasWithoutAskingTheServer() {
    // Stopped so the test shows the sent view reads only its extras.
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

  @Test
  public void popupShowsThePushAndItsButtonOpensShowcaseMessagesOrCirculars() {
    // Each case gives the pushed id, the title shown and the screen the button opens. A message id
    // opens the notification tabs.
    String[][] cases = {
      {"showcase", "Clara - SHOWCASE", ShowCase_updated.class.getName()},
      {"circular", "Clara - CIRCULAR", CircularsActivity.class.getName()},
      {"9001", "Clara - Notification", NotifTabsActivity.class.getName()}};
    for (String[] c : cases) {
      Intent push = new Intent().putExtra("msg", "Sports day <b>Friday</b>").putExtra("notification_id", c[0]);
      Activity popup = Robolectric.buildActivity(Notification_popup.class, push).setup().get();
      assertEquals(c[1], text(popup, R.id.schoolname));
      // HTML tags in the push text are shown as formatting, not as text.
      assertEquals("Sports day Friday", text(popup, R.id.message));
      popup.findViewById(R.id.submit).performClick();
      assertTrue(popup.isFinishing());
      assertEquals(c[2], shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void popupLinksTheWebAddressInThePush() {
    Intent push = new Intent().putExtra("msg", "Photos at https://school.example/sports").putExtra("notification_id", "showcase");
    TextView message = Robolectric.buildActivity(Notification_popup.class, push).setup().get().findViewById(R.id.message);
    URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
    assertEquals(1, links.length);
    assertEquals("https://school.example/sports", links[0].getURL());
  }

  private MyFirebaseMessagingService push(JSONObject message) {
    ((NotificationManager) host.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    Bundle data = new Bundle();
    // The payload is a JSON string under the key "message".
    data.putString("message", message.toString());
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    service.onMessageReceived(new RemoteMessage(data));
    // Runs the work the service posted to the main thread.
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
    // The intent a tap on the notification would start.
    return shadowOf(notification.contentIntent).getSavedIntent();
  }

  @Test
  public void popupPushesOpenThePopupAtOnceAndTheirScreenOnTap() throws Exception {
    push(new JSONObject().put("message", "Sports day is on Friday.").put("target", "notification").put("notification_id", "9001"));
    // Popup pushes start the popup right away from the application context.
    Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Notification_popup.class.getName(), popup.getComponent().getClassName());
    assertEquals("9001", popup.getStringExtra("notification_id"));
    assertEquals("Sports day is on Friday.", lastNotification().extras.getString(Notification.EXTRA_TEXT));
    Intent tap = tapped(lastNotification());
    assertEquals(Parent_NotificationView.class.getName(), tap.getComponent().getClassName());
    // The tapped id is also saved through ContextHelper.
    assertEquals("9001", new ContextHelper(host.context).getValue("notification_id"));
    Activity view = host.start(Parent_NotificationView.class, tap, s -> text(s, R.id.tvViewforsub).length() > 0);
    assertEquals("Subject : Sports day", text(view, R.id.tvViewforsub));

    push(new JSONObject().put("message", "New photos").put("target", "showcase"));
    popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("showcase", popup.getStringExtra("notification_id"));
    assertEquals(ShowCase_updated.class.getName(), tapped(lastNotification()).getComponent().getClassName());
  }

  @Test
  public void screenPushesPostANotificationThatOpensTheirScreen() throws Exception {
    push(new JSONObject().put("message", "New homework").put("target", "homework"));
    assertEquals(HomeWorkTabsActivity.class.getName(), tapped(lastNotification()).getComponent().getClassName());
    push(new JSONObject().put("message", "Paid").put("target", "invoice").put("invoice_id", "5001"));
    assertEquals(FeeReceiptActivity.class.getName(), tapped(lastNotification()).getComponent().getClassName());
    assertEquals("5001", tapped(lastNotification()).getStringExtra("invoice_id"));
    push(new JSONObject().put("message", "Hello").put("target", "something_new"));
    // An unknown target falls back to the splash screen.
    assertEquals(SplashActivity.class.getName(), tapped(lastNotification()).getComponent().getClassName());
    // Only popup targets start a screen at once.
    assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void voiceMessageDownloadsTheAudioThenOpensTheCall() throws Exception {
    push(new JSONObject().put("message", "A message from the principal").put("target", "voice_message")
        .put("audio", host.server.baseUrl() + "notifications/voice.mp3").put("redirection_target", "notification")
        .put("notification_id", "9001").put("voice_message_id", 7));
    ContextHelper helper = new ContextHelper(host.context);
    // The audio path stays empty until the download finished. Polls about 200 rounds of 20 ms with
    // the main looper run each time.
    for (int i = 0; i < 200 && helper.getValue("audio_file_path").isEmpty(); i++) {
      shadowOf(getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertTrue(new File(helper.getValue("audio_file_path")).length() > 0);
    // The popup is started first, then the call screen.
    Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("9001", popup.getStringExtra("notification_id"));
    Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
    assertEquals("7", call.getStringExtra("voice_message_id"));
    // Voice messages are posted on channel "2".
    assertEquals("2", lastNotification().getChannelId());
    assertEquals(Parent_NotificationView.class.getName(), tapped(lastNotification()).getComponent().getClassName());
    assertEquals("9001", helper.getValue("notification_id"));
  }
}
