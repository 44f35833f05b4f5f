package exceptions

/** A server answer whose status is not success: the URL, the status and the server's message. */
class ApiStatusException(url: String, status: Int?, message: String?) : Exception("$url status=$status message=$message")
