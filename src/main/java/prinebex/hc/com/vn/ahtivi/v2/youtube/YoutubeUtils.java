package prinebex.hc.com.vn.ahtivi.v2.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeUtils {
    /**
     * The id is exactly 11 letters, digits, '_' or '-'; in watch links v may follow other query
     * params.
     */
    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:youtube\\.com/watch\\?(?:.*&)?v=|youtu\\.be/|youtube\\.com/embed/)([A-Za-z0-9_-]{11})");

    /**
     * The id of a YouTube watch, short or embed link; an empty string for any other link.
     */
    public static String extractVideoId(String url) {
        if (url == null) {
            return "";
        }
        Matcher matcher = VIDEO_ID.matcher(url);
        // find, not matches, so a scheme or host prefix and trailing text are allowed.
        return matcher.find() ? matcher.group(1) : "";
    }
}
