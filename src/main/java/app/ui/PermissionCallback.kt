package app.ui

/** The answer of a permission request (PermissionGate → PermissionRequestActivity). */
interface PermissionCallback {
    fun onGranted()

    /** permanentlyDenied: the system will not show the prompt again. */
    fun onDenied(permanentlyDenied: Boolean)
}
