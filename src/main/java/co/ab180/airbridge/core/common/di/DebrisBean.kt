package co.ab180.airbridge.core.common.di

import java.io.Closeable

/**
 * The definition of the bean
 * @param type the type of the bean
 * @param factory the factory of the bean
 * @param qualifier the qualifier of the bean
 * @param name the name of the bean just for find a bean
 */
class DebrisBean<T>(
    private val type: Class<*>,
    private val factory: DebrisLambda<T>,
    private val qualifier: Qualifier? = null,
    private val name: String = type.name
) : Closeable {

    private var cachedValue: T? = null

    fun find(name: String, qualifier: Qualifier?): Boolean {
        // A null qualifier matches only a bean that has no qualifier.
        return name == this.name && this.qualifier?.value == qualifier?.value
    }

    fun get(scope: DebrisScope): T? {
        // A null factory result is not cached, so the factory runs again on the next call.
        synchronized(factory) {
            if (cachedValue == null) {
                cachedValue = factory.invoke(scope)
            }
        }
        return cachedValue
    }

    override fun close() {
        cachedValue.let {
            // Closeable is checked first because it is also an AutoCloseable.
            when (it) {
                is Closeable -> it.close()
                is AutoCloseable -> it.closeQuietly()
            }
        }
        cachedValue = null
    }
}
