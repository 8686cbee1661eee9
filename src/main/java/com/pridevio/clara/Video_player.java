/*
 * Full-screen YouTube player that cues the video whose id arrives in the "code" intent extra.
 * onCreate loads the API key from resources and initializes the player view with this activity as
 * listener. On success the video is cued unless the player was restored. A recoverable
 * initialization error shows the library's error dialog with request code 1, and that result
 * triggers a fresh initialize in onActivityResult.
 */
package com.pridevio.clara;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class Video_player extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private String apiKey;

    private YouTubePlayerView playerView;

    /**
     * Static, so it holds the id from the most recently created instance and is shared by all
     * instances.
     */
    public static String videoCode ="";

    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    };

    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    };

    /**
     * Looks the view up again by id rather than using playerView; both refer to the same view.
     */
    private YouTubePlayer.Provider getPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // Request code 1 must match the check in onActivityResult for the retry to happen.
            errorReason.getErrorDialog(this, 1).show();
        } else {
            // Unrecoverable errors only show a toast with the result's name; the player stays
            // uninitialized.
            String errorMessage = String.format("Error: %s", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its existing state and nothing is cued again.
        if (!wasRestored) {
            // cueVideo loads the video without starting playback.
            player.cueVideo(videoCode);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Retry initialization if user performed a recovery action
            getPlayerView().initialize(apiKey, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // apiKey must be set before any initialize call, including the retry in onActivityResult.
        apiKey = getString(R.string.api_key);
        setContentView(R.layout.video_player);

        videoCode = getIntent().getStringExtra("code");
        playerView = findViewById(R.id.youtube_view);
        playerView.initialize(apiKey, this);

    }
}
