/*
 * Starts from init and configures one Debris container through chained modules calls, each
 * returning the same instance.
 */
package co.ab180.airbridge.core.common.di

class DebrisApplication private constructor() {
    val debris: Debris = Debris()

    @DebrisDslMarker
    fun modules(vararg modules: DebrisModule): DebrisApplication {
        return modules(modules.toList())
    }

    @DebrisDslMarker
    fun modules(modules: List<DebrisModule>): DebrisApplication {
        // Chained calls replace rather than add, so modules(a).modules(b) leaves only b loaded.
        debris.modules(modules)
        return this
    }

    @DebrisDslMarker
    fun modules(module: DebrisModule): DebrisApplication {
        return modules(listOf(module))
    }

    companion object {

        @JvmStatic
        fun init(): DebrisApplication {
            return DebrisApplication()
        }
    }

}
