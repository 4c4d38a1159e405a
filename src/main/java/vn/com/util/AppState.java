package vn.com.util;

public class AppState {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final AppState instance = new AppState();
    /**
     * True while an activity of the app is resumed.
     */
    public boolean opened;

    public static AppState getInstance() {
        return instance;
    }
}
