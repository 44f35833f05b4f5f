/*
 * Describes one named field plus annotations keyed by their annotation type. A descriptor is made
 * either with no annotations through of, or step by step through Builder. Builder collects
 * annotations in a mutable map, and build copies that map into an unmodifiable one, so later
 * addProperty calls leave already built descriptors unchanged. Equality and hashing both use the
 * name and the annotation map.
 */
package app.encoding;


import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    private final Map<Class<?>, Annotation> properties;

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        Map<Class<?>, Annotation> emptyMap = Collections.emptyMap();
        return new FieldDescriptor(name, emptyMap);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Looks the annotation up by its class and returns null when no annotation of that type was
     * added.
     */
    public <T extends Annotation> T getProperty(Class<T> type) {
        return (T) this.properties.get(type);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof FieldDescriptor)) {
                return false;
            }

            FieldDescriptor fd = (FieldDescriptor) other;
            return name.equals(fd.name) && properties.equals(fd.properties);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the name hash and the map hash with the usual 31 multiplier, matching equals,
        // which compares the same two parts.
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{"
                + "name=" + name
                + ", "
                + "properties=" + properties.values()
                + "}";
    }

    private FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static final class Builder {
        private final String name;
        /**
         * Stays null until the first addProperty, so a builder with no properties builds with the
         * shared empty map.
         */
        private Map<Class<?>, Annotation> properties = null;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            String fieldName = this.name;

            Map<Class<?>, Annotation> returnProperties;
            if (this.properties == null) {
                returnProperties = Collections.emptyMap();
            } else {
                returnProperties = Collections
                        .unmodifiableMap(
                                new HashMap<Class<?>, Annotation>(this.properties));
            }
            return new FieldDescriptor(fieldName, returnProperties);
        }

        public Builder addProperty(Annotation property) {
            if (this.properties == null) {
                this.properties = new HashMap<>();
            }
            // Keyed by annotationType, so adding a second annotation of the same type replaces the
            // first one.
            this.properties.put(property.annotationType(), property);
            return this;
        }
    }
}
