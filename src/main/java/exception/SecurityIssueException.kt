package exception

/** A security problem found at run time (a debugger attached), logged before the app exits. */
class SecurityIssueException(message: String) : Exception(message)
