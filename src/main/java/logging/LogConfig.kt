/*
 * An immutable LogSettings made only through Builder, whose setters return the builder for
 * chaining. Unset fields default to no file path, the VERBOSE level and the tag "Logger", so
 * LogTreeBase then writes only to logcat and keeps every priority.
 */
package logging

import logging.LogSettings

/** The logger's settings, made with newBuilder().setPath().setLevel().setTag().build(). */
class LogConfig private constructor(
    override val path: String?,
    override val level: Int,
    override val tag: String
) : LogSettings {

    class Builder {
        private var path: String? = null
        private var level: Int = android.util.Log.VERBOSE
        private var tag: String = "Logger"

        fun setPath(path: String?) = apply { this.path = path }
        fun setLevel(level: Int) = apply { this.level = level }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun build() = LogConfig(path, level, tag)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
