package prinebex.hc.com.vn.ahtivi.v2.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import vn.com.hctivi.plus.R;

/**
 * An abstract activity that handles user-recoverable player initialization failures.
 * Subclasses return the provider used to initialize the player from {@link #getProvider};
 * initialization is retried when the recovery dialog returns its result.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable failures show the library's dialog, whose result comes back through
        // onActivityResult; others only show a toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, getString(R.string.error_player_youtube), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Default behaviour for subclasses that do not override: start playback as soon as the player
     * is ready.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.play();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the recovery dialog, accepted or cancelled, triggers one more
        // initialization attempt.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getProvider().initialize(DEVELOPER_KEY, this);
        }
    }

    /**
     * @return The provider used to initialize the {@link com.google.android.youtube.player.YouTubePlayerView}
     */
    protected abstract YouTubePlayer.Provider getProvider();

    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    private static final int RECOVERY_DIALOG_REQUEST = 1;
}
