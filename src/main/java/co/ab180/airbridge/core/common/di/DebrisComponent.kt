package co.ab180.airbridge.core.common.di

object DebrisComponent {
    /**
     * This code get the bean from the global debris
     * @param type the type of the bean
     * @param qualifier the qualifier of the bean
     */
    @JvmStatic
    @DebrisDslMarker
    fun <T> get(type: Class<T>, qualifier: Qualifier? = null): T {
        return DebrisGlobalContext.get().get(type, qualifier)
    }

    /**
     * Inject the bean to the lazy
     * @param type the type of the bean
     * @param qualifier the qualifier of the bean
     */
    @JvmStatic
    @DebrisDslMarker
    fun <T> inject(type: Class<T>, qualifier: Qualifier? = null): Lazy<T> {
        // The lookup waits until first access and then runs once. If it throws, the next access
        // tries again.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DebrisGlobalContext.get().get(type, qualifier)
        }
    }
}
