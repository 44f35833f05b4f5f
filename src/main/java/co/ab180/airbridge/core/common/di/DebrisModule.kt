package co.ab180.airbridge.core.common.di

import java.io.Closeable

/**
 * This class is the holder of the beans.
 * That define the bean definition here.
 * @see DebrisBean
 */
class DebrisModule: Closeable{

    /**
     * Beans use identity equality, so defining a type twice keeps both. Which one a lookup finds
     * first is not defined.
     */
    val beans: HashSet<DebrisBean<*>> = hashSetOf()

    @DebrisDslMarker
    inline fun <reified T : Any> single(qualifier: Qualifier? = null, noinline factory: DebrisLambda<T>): DebrisModuleDefinition {
        val bean = DebrisBean(T::class.java, factory, qualifier)
        beans.add(bean)
        return DebrisModuleDefinition(this)
    }

    override fun close() {
        beans.forEach {
            it.close()
        }
    }
}
