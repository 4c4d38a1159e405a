/*
 * ContentRequest's second receiver; onResult carries the single parsed item, null in list mode.
 */
package vn.com.mimenix.projectbase.adapter;

import vn.com.mimenix.projectbase.model.ModelBase;

public interface RequestListener {
    void onStart();

    void onFailure(String message);

    void onResult(boolean success, ModelBase model, ApiResponse response);
}
