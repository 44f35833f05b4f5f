package pl.jalbetor.lib.lang.json;

import org.json.JSONObject;

/**
 * Interface that enables objects to be serialized to json.
 */
public interface JsonSerializable {
    /**
     * Transform object to it's json state.
     *
     * @return serialized object in json representation.
     */
    JSONObject getJson();

    /**
     * Restore object from it's json state.
     *
     * @param json object in it's json state.
     */
    void setJson(final JSONObject json);
}
