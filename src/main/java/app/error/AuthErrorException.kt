/*
 * Message-only Exception subclass that adds no fields or behavior of its own.
 */
package app.error

class AuthErrorException(message: String) : Exception(message)
