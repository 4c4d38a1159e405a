// Stand-in for the YouTube player API's player interface.
package com.google.android.youtube.player;

/**
 * Lacks methods that the YouTube API's interface has, such as pause and cueVideo.
 */
public interface YouTubePlayer {
    void loadVideo(String videoId);

    void play();

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void setPlayerStyle(PlayerStyle style);

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
