/*
 * Message-only Exception subclass that adds no fields or behavior.
 */
package app.error

class TimeoutErrorException(message: String) : Exception(message)
