/*
 * Exception subclass holding just a message, without extra fields.
 */
package app.error

class StorageErrorException(message: String) : Exception(message)
