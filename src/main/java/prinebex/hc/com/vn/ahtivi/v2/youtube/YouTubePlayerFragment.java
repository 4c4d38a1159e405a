/*
 * Hosts a YouTubePlayerSupportFragment inside this fragment's child fragment manager and plays the
 * video whose id is in the argument "Video youtube extra". Each onCreateView reuses the child
 * player if one was restored, or adds a new one. It then initializes the player with an anonymous
 * listener. On success with a fresh player, the listener sets the default style, loads the video
 * from getVideoId and plays it. On failure, it shows the error reason's text in a long toast and
 * logs it.
 */
package prinebex.hc.com.vn.ahtivi.v2.youtube;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import vn.com.hctivi.plus.R;

public class YouTubePlayerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_player, container, false);
        // A player fragment restored with this one (rotation, back stack) is reused, not doubled.
        YouTubePlayerSupportFragment youtubePlayer = (YouTubePlayerSupportFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_youtube_content);
        // A new child is created and added only when none exists, so the player is never added to
        // the container twice.
        if (youtubePlayer == null) {
            youtubePlayer = YouTubePlayerSupportFragment.newInstance();

            FragmentTransaction youtubeTransaction = getChildFragmentManager().beginTransaction();
            youtubeTransaction.add(R.id.fragment_youtube_content, youtubePlayer).commit();
        }

        // initializing youtube API Key
        youtubePlayer.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // A restored player continues its previous video, so the style and load steps run
                // only for a fresh player.
                if (!wasRestored) {
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.loadVideo(getVideoId());
                    youTubePlayer.play();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                String errorMessage = errorReason.toString();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                // The log tag is the fixed text "errorMessage:" and the message is the error
                // reason's toString.
                Log.d("errorMessage:", errorMessage);
            }
        });
        return view;
    }

    private String getVideoId() {
        Bundle bundle = getArguments();
        // With no arguments the id is empty; with arguments lacking the key, Bundle.getString
        // yields null instead.
        return bundle != null ? bundle.getString("Video youtube extra") : "";
    }
}
