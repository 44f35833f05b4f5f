package co.ab180.airbridge.core.common.di

import java.io.Closeable

/**
 * This class is the scope of the beans.
 * That manage modules and beans.
 * @see DebrisBean
 * @see DebrisModule
 */
class DebrisScope: Closeable{
    @JvmField
    val modules: ArrayList<DebrisModule> = arrayListOf()

    inline fun <reified T : Any> get(qualifier: Qualifier? = null): T {
        val name = T::class.java.name
        // The first matching bean decides; a null or mismatched value is treated as not found
        val value = modules.flatMap{ it.beans }.firstOrNull { it.find(name, qualifier) }?.get(this)
        return value as? T ?: throw NoBeanDefFoundException("Definition not found : ${T::class.java.name}")
    }

    @DebrisDslMarker
    fun loadModules(modules: List<DebrisModule>){
        this.modules.addAll(modules)
    }

    @DebrisDslMarker
    fun modules(modules: List<DebrisModule>){
        // Modules that are dropped are not closed here.
        this.modules.clear()
        this.modules.addAll(modules)
    }

    @DebrisDslMarker
    fun unloadModules(modules: List<DebrisModule>){
        modules.forEach {
            // Cached values are closed before removal, and a module that was never loaded is still
            // closed.
            it.close()
            this.modules.remove(it)
        }
    }

    override fun close() {
        modules.forEach { it.close() }
        modules.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>, qualifier: Qualifier? = null): T {
        val name = type.name
        // The first matching bean decides; a null value is treated as not found
        val value = modules.flatMap{ it.beans }.firstOrNull { it.find(name, qualifier) }?.get(this)
        // The cast is unchecked, so a value of another type only fails where the caller uses it.
        return value as T? ?: throw NoBeanDefFoundException("Definition not found : ${type.name}")
    }
}
