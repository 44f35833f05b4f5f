// Stand-in for the attribution SDK's DI pieces missing from the tree (DebrisGlobalContext,
// DebrisLambda, the DSL markers, closeQuietly): the members the tree's Debris classes call.
package co.ab180.airbridge.core.common.di

typealias DebrisLambda<T> = DebrisScope.() -> T

@DslMarker
annotation class DebrisDslMarker

@DslMarker
annotation class DebrisApplicationDslMarker

internal fun AutoCloseable.closeQuietly() {
    try {
        close()
    } catch (ignored: Exception) {
    }
}

object DebrisGlobalContext {
    private var application: DebrisApplication? = null

    @Synchronized
    fun get(): Debris = (application ?: DebrisApplication.init().also { application = it }).debris

    @Synchronized
    fun startDebris(declaration: DebrisApplication.() -> Unit): DebrisApplication =
        DebrisApplication.init().also {
            declaration(it)
            application = it
        }

    @Synchronized
    fun stopDebris() {
        application?.debris?.close()
        application = null
    }

    fun loadDebrisModules(modules: List<DebrisModule>) = get().loadModules(modules)

    fun unloadDebrisModules(modules: List<DebrisModule>) = get().unloadModules(modules)
}
