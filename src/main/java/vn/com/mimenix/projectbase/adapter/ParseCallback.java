/*
 * Turns a JSON array into models; ContentRequest hands it to every ApiResponse it builds.
 */
package vn.com.mimenix.projectbase.adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import vn.com.mimenix.projectbase.model.ModelBase;

public interface ParseCallback {
    ArrayList<ModelBase> parse(JSONArray array) throws JSONException;
}
