package app.util

import android.content.Context
import android.content.pm.PackageInfo

/** This app's package info, or null when the package manager can't give it. */
fun Context.getPackageInfo(): PackageInfo? = runCatching { packageManager.getPackageInfo(packageName, 0) }.getOrNull()
