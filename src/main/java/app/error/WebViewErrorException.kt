/*
 * Message-only exception; ErrorDialog logs one as non-fatal for web-view errors.
 */
package app.error

class WebViewErrorException(message: String) : Exception(message)
