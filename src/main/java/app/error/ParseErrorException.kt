/*
 * Message-only Exception subclass with no added state or logic.
 */
package app.error

class ParseErrorException(message: String) : Exception(message)
