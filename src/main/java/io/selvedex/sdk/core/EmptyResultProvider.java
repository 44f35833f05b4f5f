/*
 * Supplies a ResultProvider whose every call builds a new PropertyModel from a null first argument
 * and a new, empty HashMap.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.payload.PropertyModel;

import java.util.HashMap;

public final class EmptyResultProvider implements ResultProvider
{
    @Override
    public PropertyModel provideResult()
    {
        return new PropertyModel(null, new HashMap<String, Object>());
    }
}
