/*
 * Drives the showcase screens under Robolectric against ClaraHost's test server, with student 101
 * of school 1 logged in before each test and the host closed after it. Helpers load the showcase
 * list and bind a post card straight through the list's adapter. They then tap the card's picture
 * and pick up whichever screen that tap opened, so each test starts from a chosen post. The tests
 * cover search filtering, the picture gallery and its download, a failed download, a refused
 * storage permission, video posts, card reuse and the full-screen pager.
 */
package com.pridevio.clara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {
  private ClaraHost host;

  @Before
  public void startHost() throws Exception {
    host = new ClaraHost();
    StartTest.logIn(host, "1", "101");
    // Storage is granted up front so that tapping download goes on to the download itself; the
    // refusal test denies it again once the gallery is open.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  @After
  public void stopHost() {
    host.close();
  }

  private static RecyclerView posts(Activity activity) {
    return activity.findViewById(R.id.showcase_list);
  }

  /** The showcase with its posts loaded. */
  private ShowCase_updated showcase() {
    // The condition waits for the list adapter, which is set once the posts have been read.
    return (ShowCase_updated) host.start(ShowCase_updated.class, new Intent(), s -> posts(s).getAdapter() != null);
  }

  /** Taps the picture of the post at the position and follows the screen it opens. */
  private Activity open(ShowCase_updated showcase, int position) {
    RecyclerView list = posts(showcase);
    // The card is made and bound through the adapter with view type 0 rather than taken from
    // laid-out children, so any position can be bound whatever is on screen.
    RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
    list.getAdapter().bindViewHolder(card, position);
    card.itemView.findViewById(R.id.showcase_image).performClick();
    // Any screen other than the showcase counts as the one the tap opened.
    return host.follow(s -> s != showcase);
  }

  @Test
  public void showcaseTileListsTheSchoolsPostsAndASearchOpensTheFoundPostsPictures() throws Exception {
    ShowCase_updated showcase = (ShowCase_updated) host.openTile("SHOWCASE", s -> true,
        s -> s instanceof ShowCase_updated && posts(s).getAdapter() != null);
    // The server data holds three showcase posts; typing science leaves one, and position 0 then
    // refers to that filtered post.
    assertEquals(3, posts(showcase).getAdapter().getItemCount());

    ((EditText) showcase.findViewById(R.id.search)).setText("science");
    assertEquals(1, posts(showcase).getAdapter().getItemCount());
    Activity gallery = open(showcase, 0);
    assertTrue(gallery instanceof ImageGalleryView);
    assertEquals("science-1.png", gallery.getIntent().getStringExtra("images"));
    assertEquals("Science Fair", ((TextView) gallery.findViewById(R.id.title)).getText().toString());
  }

  @Test
  public void galleryCountsThePicturesAndDownloadsTheCurrentOneUnderItsOwnName() {
    ImageGalleryView gallery = (ImageGalleryView) open(showcase(), 0);
    ViewPager pager = gallery.findViewById(R.id.view_pager);
    assertEquals(2, pager.getAdapter().getCount());
    // Item 1 is the second of the two pictures, so the counter is expected to read 2/2, the
    // position plus one over the count.
    pager.setCurrentItem(1, false);
    host.follow(s -> ((TextView) s.findViewById(R.id.count)).getText().toString().equals("2/2"));
    assertEquals("2/2", ((TextView) gallery.findViewById(R.id.count)).getText().toString());

    // Cleared so that the first intent recorded after the tap is the one the finished download
    // opens.
    host.started.clear();
    gallery.getSupportActionBar().getCustomView().performClick();
    host.follow(s -> !host.started.isEmpty());
    Intent view = host.started.get(0);
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("image/jpeg", view.getType());
    // The saved file is looked for under the external cache folder by the last path segment of the
    // opened Uri; its name must be digits followed by .jpg and the file must not be empty.
    File saved = new File(gallery.getExternalCacheDir(), "Pridevio/AssignmentFiles/" + view.getData().getLastPathSegment());
    assertTrue(saved.getName(), saved.getName().matches("\\d+\\.jpg") && saved.length() > 0);
  }

  @Test
  public void failedDownloadClosesTheDialogAndSaysSo() {
    ImageGalleryView gallery = (ImageGalleryView) open(showcase(), 0);
    // Stopping the server makes the download's connection fail, which reaches the gallery as a
    // download error.
    host.server.stop();
    gallery.getSupportActionBar().getCustomView().performClick();
    // Taken right after the tap, while the download dialog is the latest one made.
    Dialog downloading = ShadowDialog.getLatestDialog();
    host.follow(s -> !downloading.isShowing());
    assertFalse(downloading.isShowing());
    assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void refusedStoragePermissionIsNotAskedForAgain() {
    ImageGalleryView gallery = (ImageGalleryView) open(showcase(), 0);
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    gallery.getSupportActionBar().getCustomView().performClick();
    ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(0, asked.requestCode);
    gallery.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_DENIED});
    // The same request object means the denied result did not lead to a second permission request.
    assertSame(asked, shadowOf(gallery).getLastRequestedPermission());
  }

  @Test
  public void videoPostPlaysItsVideoInThePlayer() {
    Activity player = open(showcase(), 2);
    assertTrue(player instanceof Video_player);
    host.follow(s -> ClaraHost.describe(s).contains("Sp0rtsDay26"));
    assertTrue(ClaraHost.describe(player), ClaraHost.describe(player).contains("Sp0rtsDay26"));
  }

  @Test
  public void postOfAnotherTypeKeepsNothingOfTheVideoItsCardShowedBefore() throws Exception {
    // Added before the showcase loads, so the list holds four posts and position 3 is this notice
    // of type 1.
    host.server.data.getJSONArray("showcase").put(new JSONObject().put("school_id", "1").put("title", "Notice")
        .put("time", "2026-12-10").put("type", "1").put("images", "notice.png"));
    RecyclerView list = posts(showcase());
    RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
    // The same card is bound first to the video post at position 2 and then to the notice, so
    // anything the video binding set must be undone by the second binding.
    list.getAdapter().bindViewHolder(card, 2);
    list.getAdapter().bindViewHolder(card, 3);
    assertEquals(View.GONE, card.itemView.findViewById(R.id.video_button).getVisibility());
    assertFalse(card.itemView.findViewById(R.id.showcase_image).hasOnClickListeners());
  }

  @Test
  public void fullScreenViewShowsTheShowcasePicturesFromTheGivenPosition() {
    // Loads the showcase first; the full-screen pager is expected to show those three posts'
    // pictures and open at the position extra.
    showcase();
    Activity full = host.start(FullScreenViewActivity.class,
        new Intent(host.context, FullScreenViewActivity.class).putExtra("position", 1), s -> true);
    ViewPager pager = full.findViewById(R.id.pager);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(1, pager.getCurrentItem());
  }
}
