package app.error

/**
 * Carries only a message; no cause is attached to this exception.
 */
class TimeoutException2(message: String) : Exception(message)
