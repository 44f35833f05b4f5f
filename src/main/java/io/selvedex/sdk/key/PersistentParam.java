/*
 * Wraps one storage entry as an immutable record whose key fixes the value type; the value itself
 * is kept as text and exported to JSON.
 */
package io.selvedex.sdk.key;

import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.json.ActionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 저장소에 기록되는 키, 값, 우선순위, 제공자 정보를 담는 클래스.
 */
final public class PersistentParam implements IDataModel {
    final public StorageKey key;
    final public int valueType;
    final public String value;
    final public int priority;
    final public String provider;
    final public boolean persistence;

    //key 가 이 클래스의 스펙을 결정한다.
    public PersistentParam(StorageKey key, Object value, int priority, String provider, boolean persistence) {
        this.key = key;
        this.valueType = key.valueType;
        // Every non-null value is stored as its toString text, so an Integer 42 becomes "42"; null
        // stays null.
        this.value = (value == null) ? null : value.toString();
        this.priority = priority;
        this.provider = provider;
        this.persistence = persistence;
    }

    //region GetterSetter
    public String getString() throws WrongTypeException {
        // Only keys of value type 1 (string) pass; any other type throws, even when the text is
        // present.
        if (valueType != 1) throw new WrongTypeException();
        else return value;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        final ActionInfo json = new ActionInfo();
        json.put("key", key.code);
        json.put("src_value", value);
        json.put("priority", priority);
        json.put("provider", provider);
        json.put("is_persistence", persistence);
        return json;
    }
    //endregion
}
