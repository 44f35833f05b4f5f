/*
 * Turns a property map into a flat JSON object with one entry per map key. The name is stored but
 * is not written into the JSON.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.json.ActionInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class PropertyModel implements IDataModel {
    public final String name;
    public final Map properties;

    public PropertyModel(String name, HashMap properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public JSONObject getJson() {
        ActionInfo prop = new ActionInfo();
        Iterator iterator = properties.keySet().iterator();

        while (iterator.hasNext()) {
            // Every key must be a String; otherwise the cast throws ClassCastException.
            String key = (String) iterator.next();
            prop.put(key, properties.get(key));
        }

        return prop;
    }
}
