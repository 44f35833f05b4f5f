/*
 * Exception subclass that carries only its message, nothing more.
 */
package app.error

class NetworkErrorException(message: String) : Exception(message)
