/*
 * An immutable key-value pair built with of. RequestManager.toParams puts each pair into a map,
 * and a later duplicate key replaces the earlier value.
 */
package vn.com.mimenix.projectbase.network.request;

/**
 * One request parameter, see RequestManager.toParams.
 */
public class Param {
    public final String key;
    public final String value;

    private Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Param of(String key, String value) {
        return new Param(key, value);
    }
}
