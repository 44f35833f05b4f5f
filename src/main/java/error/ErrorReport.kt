package error

/** A failed server answer reported as a non-fatal: what was asked and the server's message. */
class ErrorReport(request: String, message: String) : Exception("$request\n$message")
