/*
 * Empty marker type; the shown code casts it to ServiceContainer to reach its fields.
 */
package io.selvedex.sdk.core;

public interface ComponentsFactory
{
}
