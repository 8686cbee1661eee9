// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves. There is no YouTube service here, so a player never initializes: the view
// reports SERVICE_MISSING to its listener, as the real API does on a device without YouTube.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
