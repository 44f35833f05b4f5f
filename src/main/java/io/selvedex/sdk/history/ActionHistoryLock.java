/*
 * Empty class; each database helper keeps its own instance in its lock field.
 */
package io.selvedex.sdk.history;

public final class ActionHistoryLock {
}
