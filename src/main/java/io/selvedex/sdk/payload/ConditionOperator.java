/*
 * Comparison operators; name() returns each identifier exactly as written, e.g. greaterThanEqual.
 */
package io.selvedex.sdk.payload;

public enum ConditionOperator {
    greater,
    greaterThanEqual,
    less,
    lessThanEqual,
    between,
    contains,
    notContains,
    notEqual,
    equal,
    startWith,
    notBetween
}
