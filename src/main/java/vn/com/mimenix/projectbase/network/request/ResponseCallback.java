/*
 * Receives ModuleInitializer's calls; onSuccess also runs for failures the server reports, with
 * success false.
 */
package vn.com.mimenix.projectbase.network.request;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.network.ApiResponse;

public interface ResponseCallback<T> {
    void onStart();

    void onFailure(String message);

    void onSuccess(boolean success, String message, ArrayList<T> data, ApiResponse response);
}
