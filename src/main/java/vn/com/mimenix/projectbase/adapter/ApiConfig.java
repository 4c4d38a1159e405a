package vn.com.mimenix.projectbase.adapter;

import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.model.BaseModel;
import vn.com.mimenix.projectbase.model.ModelBase;

/**
 * The ResponseParser apps subclass: the item class, the Gson setup and a title resource that,
 * when non-zero, becomes the item's hash (its view type).
 */
public abstract class ApiConfig implements ResponseParser {
    /**
     * Called once per JSON item, so one response can mix classes.
     */
    public abstract Class getItemClass(JSONObject object);

    public GsonBuilder createGsonBuilder() {
        return new GsonBuilder();
    }

    public int getTitleRes(ModelBase model) {
        return 0;
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        // A new builder per call, so changes made to one do not carry over.
        return createGsonBuilder();
    }

    @Override
    public Class getItemType(JSONObject object) {
        return getItemClass(object);
    }

    /**
     * Only called for BaseModel items; a 0 title resource keeps the class hash.
     */
    @Override
    public int getHash(ModelBase model) {
        int titleRes = getTitleRes(model);
        // A resource id is never 0, so 0 means there is no title.
        return titleRes != 0 ? titleRes : ((BaseModel) model).getHash();
    }
}
