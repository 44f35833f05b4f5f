/*
 * Kinds of condition value; Trigger.matchesValue parses only LONG, DOUBLE and NUMBER.
 */
package io.selvedex.sdk.payload;

public enum ValueType {
    TEXT, NUMBER, BOOLEAN, DATETIME, ENUM, LONG, DOUBLE
}
