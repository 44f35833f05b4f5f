package exceptions

/** A server answer that reports an error in its body. */
class ApiErrorException(message: String) : Exception(message)
