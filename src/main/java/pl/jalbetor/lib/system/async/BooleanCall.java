/*
 * Single-method query that reports whether some condition is currently set.
 */
package pl.jalbetor.lib.system.async;

public interface BooleanCall {
	boolean isSet();
}
