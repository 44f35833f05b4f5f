/*
 * Gives subclasses a coroutine scope that is created on first use and logs uncaught exceptions
 * under the tag. dealloc() cancels and drops that scope, and the next launch builds a fresh one.
 */
package co.ab180.airbridge.core.common.coroutine

import co.ab180.airbridge.core.common.log.AbTimber
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class CoroutineWorker(
    private val tag: String,
    private val parentScope: CoroutineScope? = null
) {

    private var scope: CoroutineScope? = null

    protected fun getScope(): CoroutineScope {
        if (scope == null) {
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                AbTimber.Forest.wtf(
                    throwable,
                    "Unexpected exception emitted in $tag"
                )
            }
            if (parentScope == null) {
                scope = CoroutineScope(exceptionHandler)
            } else {
                // The parent's Job is replaced by a SupervisorJob that is not linked to it.
                // Cancelling the parent scope therefore does not cancel this one, and a failing
                // child leaves its siblings running.
                scope = CoroutineScope(
                    parentScope.coroutineContext +
                            SupervisorJob() +
                            exceptionHandler
                )
            }
        }

        return scope!!
    }

    open fun dealloc() {
        scope?.cancel()
        scope = null
    }


    open fun launch(block: suspend CoroutineScope.() -> Unit): Job = getScope().launch(block = block)

}
