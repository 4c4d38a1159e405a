package vn.com.util;

public class ExtraKeys {
    /**
     * Written into the saved state and read back on restore: one key under two names.
     */
    public static final String WAS_KILLED = "was_killed";
    /**
     * The same string, so either name reads what the other wrote.
     */
    public static final String KEY_INSTANCE_SAVED = WAS_KILLED;
}
