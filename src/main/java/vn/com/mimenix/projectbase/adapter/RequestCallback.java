/*
 * Receives ContentRequest's start, error and result calls; the result list is null when one item
 * was requested.
 */
package vn.com.mimenix.projectbase.adapter;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.ModelBase;

public interface RequestCallback {
    void onRequestStart();

    void onRequestError(String message);

    void onRequestResult(boolean success, String message, ArrayList<ModelBase> result, ApiResponse response);
}
