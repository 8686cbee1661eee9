package com.pridevio.clara;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): runs Clara from its launcher screen against the stand-in school server
 * and prints each screen it reaches with its visible texts. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaraStart {
  @Test
  public void start() throws Exception {
    try (ClaraHost host = new ClaraHost()) {
      System.out.println("School server: " + host.server.baseUrl());
      // since[0] is when the screen count last changed and since[1] is that count; an array lets
      // the lambda update both.
      long[] since = {System.nanoTime(), 0};
      // settled: no new screen for five seconds
      host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN), screen -> {
        if (host.screens.size() != since[1]) {
          since[0] = System.nanoTime();
          since[1] = host.screens.size();
        }
        // Done only after five seconds with no new screen, unless follow's 20 s limit ends the run
        // first.
        return System.nanoTime() - since[0] > 5_000_000_000L;
      });
      for (Activity screen : host.screens) {
        System.out.println("Screen: " + ClaraHost.describe(screen));
      }
    }
  }
}
