package vn.com.mimenix.projectbase.adapter;

import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.model.ModelBase;

/**
 * Picks the class of each item of a response and the view type hash it gets.
 */
public interface ResponseParser {
    GsonBuilder getGsonBuilder();

    /**
     * Called per item, so each JSON object may map to its own class.
     */
    Class getItemType(JSONObject object);

    int getHash(ModelBase model);
}
