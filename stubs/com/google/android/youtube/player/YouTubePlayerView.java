// Stand-in for the YouTube player view: no video plays; initialize() reports success at once with
// a player that shows the id it was asked to load ("YouTube: <id>") in a TextView.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView text;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(text);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The listener runs before initialize returns here, whereas the real view reports later,
        // asynchronously.
        report(this, listener);
    }

    void report(YouTubePlayer.Provider provider, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(provider, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                text.setText("YouTube: " + videoId);
            }

            // Nothing plays, so the rest only take the call.
            @Override
            public void play() {
            }

            @Override
            public void setFullscreen(boolean fullscreen) {
            }

            @Override
            public void setShowFullscreenButton(boolean show) {
            }

            @Override
            public void setPlayerStyle(PlayerStyle style) {
            }
        }, false);
    }
}
