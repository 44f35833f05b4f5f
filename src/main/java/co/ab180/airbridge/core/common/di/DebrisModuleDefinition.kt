package co.ab180.airbridge.core.common.di

/**
 * The definition of the module
 * @param module the module
 */
@DebrisDslMarker
data class DebrisModuleDefinition(
    val module: DebrisModule
)
