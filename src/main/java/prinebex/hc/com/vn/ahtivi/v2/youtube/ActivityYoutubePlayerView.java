/*
 * Plays one YouTube video in fullscreen. onCreate initializes the layout's YouTubePlayerView with
 * this activity as the listener. On success, the video id is read from the intent extra "Video
 * youtube extra". getProvider returns the same view, so the base class can initialize it again
 * after its recovery dialog.
 */
package prinebex.hc.com.vn.ahtivi.v2.youtube;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import vn.com.hctivi.plus.R;

public class ActivityYoutubePlayerView extends YouTubeFailureRecoveryActivity {

    private YouTubePlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playerview_youtube);
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player already holds its earlier video and state, so nothing is loaded again;
        // an empty extra also loads nothing.
        if (!wasRestored) {
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("Video youtube extra"))) {
                player.setFullscreen(true);
                player.setShowFullscreenButton(false);
                player.loadVideo(getIntent().getStringExtra("Video youtube extra"));
            }
        }
    }

    @Override
    protected YouTubePlayer.Provider getProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

}
