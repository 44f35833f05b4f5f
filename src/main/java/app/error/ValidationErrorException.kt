/*
 * Exception subclass that carries only a message and no state.
 */
package app.error

class ValidationErrorException(message: String) : Exception(message)
