// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves. There is no YouTube service here: the view's player initializes and shows the
// id of the video it is given to play, and plays nothing.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty, unlike the library's, which runs its player views' lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
