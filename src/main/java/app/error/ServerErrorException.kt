/*
 * Message-only exception; ErrorDialog logs one as non-fatal for server errors.
 */
package app.error

class ServerErrorException(message: String) : Exception(message)
