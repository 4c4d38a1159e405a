// Stand-in for the YouTube player fragment: its view is a YouTubePlayerView; an initialize() made
// while it has no view (before it is created, or after it is destroyed) is reported on the next one.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView playerView;
    private YouTubePlayer.OnInitializedListener pending;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(inflater.getContext());
        if (pending != null) {
            playerView.report(this, pending);
            pending = null;
        }
        return playerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerView = null;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (playerView != null) {
            playerView.report(this, listener);
        } else {
            pending = listener;
        }
    }
}
