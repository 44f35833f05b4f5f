/*
 * Turns an arbitrary object into a tree of plain values by reflection. Numbers and booleans stay
 * as they are; characters, text and enums become strings; arrays, sets and lists become lists;
 * maps become string-keyed maps; any other object becomes a map of its instance fields. toMap is
 * the public entry and accepts only a map or a plain object. convertValue recurses through nested
 * values, and convertList, convertMap and toFieldMap with putField each call back into it. Maps
 * keep insertion order, and reflection failures are rethrown unchanged without being declared.
 */
package co.ab180.airbridge.core.common.parser;

import co.ab180.airbridge.core.common.log.AbTimber;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObjectParser {

    public static final ObjectParser INSTANCE = new ObjectParser();

    private ObjectParser() {}

    /**
     * Builds a new list in source order with each element converted; null elements stay null.
     */
    private final List<Object> convertList(List<? extends Object> list) {
        List<Object> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object item : list) {
            destination.add(INSTANCE.convertValue(item));
        }
        return destination;
    }

    private final boolean isPrimitiveValue(Object obj) {
        return ((((((obj instanceof Number)
                || (obj instanceof Byte))
                || (obj instanceof Short))
                || (obj instanceof Integer))
                || (obj instanceof Long))
                || (obj instanceof Float))
                || (obj instanceof Double)
                || (obj instanceof Boolean);
    }

    private final boolean isStringLike(Object obj) {
        return ((obj instanceof Character)
                || (obj instanceof Character))
                || (obj instanceof CharSequence);
    }

    /**
     * Only fields declared on the object's runtime class are read, so inherited fields are not
     * included.
     */
    private final Map<String, Object> toFieldMap(Object obj) {
        Map fieldMap = new LinkedHashMap();
        try {
            // A throw that escapes putField ends the loop and is rethrown, so no partial map is
            // returned.
            for (Field putField : obj.getClass().getDeclaredFields()) {
                INSTANCE.putField(fieldMap, putField, obj);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return fieldMap;
    }

    /**
     * Checks run in a fixed order, so any Number is kept before the other tests run. Example: an
     * int[] {1, 2} is not an Object[], so it is read element by element through Array.get, boxed
     * to Integer and returned as the list [1, 2]. An enum constant yields its toString() result.
     * Nested objects are converted recursively, so the object graph must not contain a reference
     * cycle.
     */
    private final Object convertValue(Object obj) {
        if (obj == null) {
            return null;
        }
        if (INSTANCE.isPrimitiveValue(obj)) {
            return obj;
        }
        if (INSTANCE.isStringLike(obj)) {
            return obj.toString();
        }
        if (obj.getClass().isPrimitive()) {
            return obj;
        }
        if (obj.getClass().isEnum()) {
            return obj.toString();
        }
        if (obj instanceof Object[]) {
            return INSTANCE.convertList(ArraysKt.toList((Object[]) obj));
        }
        if (obj.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(obj); i++) {
                items.add(Array.get(obj, i));
            }
            return INSTANCE.convertList(items);
        }
        if (obj instanceof Set) {
            return INSTANCE.convertList(CollectionsKt.toList((Iterable) obj));
        }
        if (obj instanceof List) {
            return INSTANCE.convertList((List) obj);
        }
        if (obj instanceof Map) {
            return convertMap((Map) obj);
        }
        return INSTANCE.toFieldMap(obj);
    }

    /**
     * A null argument passes every type check and then fails on getClass() with
     * NullPointerException. Numbers, text, object arrays, sets, lists and enums are refused with
     * IllegalAccessException. A primitive array such as int[] is not refused and yields an empty
     * map, because array classes declare no fields.
     */
    public final Map<String, Object> toMap(Object obj) {
        try {
            if (obj instanceof Map) {
                return convertMap((Map) obj);
            }
            if (INSTANCE.isPrimitiveValue(obj) || INSTANCE.isStringLike(obj) || INSTANCE.isCollection(obj)) {
                throw new IllegalAccessException();
            }
            Class<?> cls = obj.getClass();
            if (cls.isPrimitive() || cls.isEnum()) {
                throw new IllegalAccessException();
            }
            return INSTANCE.toFieldMap(obj);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Produces a new map in the source's iteration order, with each kept key turned into a String
     * and each value converted.
     */
    private final Map<String, Object> convertMap(Map<?, ?> map) {
        Map<String, Object> destination = new LinkedHashMap<>();
        for (Map.Entry<?, ?> candidate : map.entrySet()) {
            Object key = candidate.getKey();
            Map.Entry<?, ?> entry = null;
            // Keeps only entries whose key is a non-null Character or CharSequence. Example:
            // {"a"=1, 2="b", null=3} becomes {"a"=1}.
            if (!(key == null ? true : !INSTANCE.isStringLike(key))) {
                entry = candidate;
            }
            if (entry != null) {
                destination.put(String.valueOf(entry.getKey()), INSTANCE.convertValue(entry.getValue()));
            }
        }
        return destination;
    }

    private final void putField(Map<String, Object> map, Field field, Object obj) throws IllegalAccessException {
        String str;
        if (!isStaticField(field)) {
            try {
                SerializedName annotation = field.getAnnotation(SerializedName.class);
                str = annotation != null ? annotation.value() : null;
            } catch (Throwable e) {
                AbTimber.Forest.e("Could not find @SerializedName annotation");
                str = null;
            }

            String jsonKeyName = str;
            if (jsonKeyName == null) {
                jsonKeyName = field.getName();
            }
            if (jsonKeyName != null) {
                Object value;
                try {
                    value = field.get(obj);
                } catch (IllegalAccessException e) {
                    // A field that cannot be read directly is made accessible for one read and
                    // then restored. An exception from this retry is not caught here and escapes
                    // to toFieldMap.
                    field.setAccessible(true);
                    value = field.get(obj);
                    field.setAccessible(false);
                } catch (Throwable e) {
                    // Any other failure while reading leaves this field out of the map.
                    return;
                }
                map.put(jsonKeyName, convertValue(value));
            }
        }
    }

    /**
     * Primitive arrays such as int[] are not Object[] and do not count here.
     */
    private final boolean isCollection(Object obj) {
        if (obj instanceof Object[]
                || (obj instanceof Set)
                || (obj instanceof List)) {
            return true;
        }
        return obj instanceof Map;
    }

    private final boolean isStaticField(Field field) {
        return Modifier.isStatic(field.getModifiers());
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
