/*
 * Turns a whole JSON array into a list; ApiResponse.parseList uses it in place of per-element Gson
 * parsing.
 */
package vn.com.mimenix.projectbase.network;

import java.util.ArrayList;

import org.json.JSONArray;

public interface ArrayParser<T> {
    ArrayList<T> parse(JSONArray list);
}
