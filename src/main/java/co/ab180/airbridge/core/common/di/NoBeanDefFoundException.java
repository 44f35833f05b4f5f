/*
 * Checked exception that carries only a message and adds nothing beyond Exception.
 */
package co.ab180.airbridge.core.common.di;

public final class NoBeanDefFoundException extends Exception {
    public NoBeanDefFoundException(String message) {
        super(message);
    }
}
