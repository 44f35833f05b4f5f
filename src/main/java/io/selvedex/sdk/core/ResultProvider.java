/*
 * Single-method contract for producing a PropertyModel on demand.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.payload.PropertyModel;

public interface ResultProvider
{
	PropertyModel provideResult();
}
