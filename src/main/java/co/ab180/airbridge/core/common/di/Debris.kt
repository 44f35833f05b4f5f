/*
 * Wraps one DebrisScope and forwards module loading, replacement, unloading, bean lookup and
 * closing to it. The getOrNull variants wrap get in runCatching, so any failure yields null, not
 * only a missing definition.
 */
package co.ab180.airbridge.core.common.di

import java.io.Closeable

class Debris : Closeable {
    @JvmField
    val scope: DebrisScope = DebrisScope()

    fun loadModule(module: DebrisModule) {
        scope.loadModules(listOf(module))
    }

    fun loadModules(modules: List<DebrisModule>) {
        scope.loadModules(modules)
    }

    /**
     * Replaces all loaded modules with the given list, whereas loadModules appends to it.
     */
    fun modules(modules: List<DebrisModule>) {
        scope.modules(modules)
    }

    /**
     * Closes the module, which drops its cached bean instances, before removing it from the scope.
     */
    fun unloadModule(module: DebrisModule) {
        scope.unloadModules(listOf(module))
    }

    fun unloadModules(modules: List<DebrisModule>) {
        scope.unloadModules(modules)
    }

    inline fun <reified T : Any> get(qualifier: Qualifier? = null): T {
        return scope.get(T::class.java, qualifier)
    }

    fun <T> get(type: Class<T>, qualifier: Qualifier? = null): T {
        return scope.get(type, qualifier)
    }

    inline fun <reified T : Any> getOrNull(qualifier: Qualifier? = null): T? {
        return kotlin.runCatching {
            get<T>(qualifier)
        }.getOrNull()
    }

    fun <T> getOrNull(type: Class<T>, qualifier: Qualifier? = null): T? {
        return kotlin.runCatching {
            get(type, qualifier)
        }.getOrNull()
    }

    override fun close() {
        scope.close()
    }
}
