package app.error

/** A request that failed without stopping the app: what was asked (method, URL, params) and why it failed. */
class NonFatalException(message: String, cause: Throwable) : Exception(message, cause)
