/*
 * Marker interface that declares no methods.
 */
package vn.com.mimenix.projectbase.network;

public interface SessionListener {
}
