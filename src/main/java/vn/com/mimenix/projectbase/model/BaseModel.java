/*
 * Base for list items: each model can supply its own view holder and view type, and carries an
 * integer hash. getHash computes that hash lazily unless setHash has stored one. computeHash sums
 * the characters of the runtime class name and keeps the sum in a static map shared by all
 * subclasses, so every instance of one class gets the same value.
 */
package vn.com.mimenix.projectbase.model;

import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import vn.com.rallazo.ItemViewHolder;
import vn.com.prinoVel.HomeActivityBase;

public class BaseModel extends ModelBase {
    @SerializedName("title")
    public String title;
    private int hash;
    protected static HashMap<String, Integer> hashCache;

    public ItemViewHolder<?> createViewHolder(int viewType, ViewGroup parent) {
        return null;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Zero means "not yet computed", so a value of 0 stored through setHash is replaced by the
     * computed sum on the next call.
     */
    public int getHash() {
        if (hash == 0) {
            synchronized (getClass()) {
                if (hash == 0) hash = computeHash();
            }
        }
        return hash;
    }

    // Sum of the class name's characters, cached per class name.
    protected int computeHash() {
        if (hashCache == null) {
            synchronized (BaseModel.class) {
                if (hashCache == null) hashCache = new HashMap<String, Integer>();
            }
        }
        if (!hashCache.containsKey(getClass().getName())) {
            synchronized (getClass()) {
                if (!hashCache.containsKey(getClass().getName())) {
                    int hash = 0;
                    String className = getClass().getName();
                    // Example: a class named "A.B" gives 65 + 46 + 66 = 177.
                    for (int i = 0; i < className.length(); i++) {
                        hash += className.charAt(i);
                    }
                    hashCache.put(getClass().getName(), hash);
                }
            }
        }
        return hashCache.get(getClass().getName());
    }

    /**
     * Overrides the computed value for this instance only and returns this so calls can be
     * chained.
     */
    public BaseModel setHash(int value) {
        hash = value;
        return this;
    }

    public void open(HomeActivityBase activityBase) {}
}
