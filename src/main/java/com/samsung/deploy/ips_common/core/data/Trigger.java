/*
 * A generic callback that takes a tag, an object and a time value, each of a type the caller
 * chooses.
 */
package com.samsung.deploy.ips_common.core.data;

public interface Trigger<Tag, Obj, TimeType> {
    void trigger(Tag tag, Obj obj, TimeType time);
}
