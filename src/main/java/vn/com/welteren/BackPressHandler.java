/*
 * Contract for back-press handlers: return true when the press was consumed.
 */
package vn.com.welteren;

public interface BackPressHandler {

    public boolean handleBackPressed();

}
