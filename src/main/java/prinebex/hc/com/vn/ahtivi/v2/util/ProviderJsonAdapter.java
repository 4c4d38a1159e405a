/*
 * Supplies the default ApiConfig behaviour, parsing every item as ModelBase with a plain
 * GsonBuilder. Screens such as search subclass it and override getItemClass.
 */
package prinebex.hc.com.vn.ahtivi.v2.util;

import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import vn.com.mimenix.projectbase.adapter.ApiConfig;
import vn.com.mimenix.projectbase.model.ModelBase;

public class ProviderJsonAdapter extends ApiConfig {
    @Override
    public Class getItemClass(JSONObject object) {
        return ModelBase.class;
    }

    @Override
    public GsonBuilder createGsonBuilder() {
        // A fresh builder with default settings is returned on each call.
        return new GsonBuilder();
    }
}
