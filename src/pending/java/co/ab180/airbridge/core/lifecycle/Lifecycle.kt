/*
 * Keeps one runner per channel name and sends each activity lifecycle event to every runner, where
 * that runner's registered callback consumes it. For each runner, emit builds a context from the
 * activity's intent, then marks the intent as disposed for that runner's name so later contexts
 * for that name carry no data. Launch and foreground events can take a deep link from the runner's
 * integration instead of the intent. Each runner moves contexts from its emitter worker to its
 * receiver worker through a channel. Unregistering or revoking deallocates the workers and closes
 * the channel.
 */
package co.ab180.airbridge.core.lifecycle

import android.app.Activity
import android.content.Intent
import co.ab180.airbridge.AirbridgeLifecycleIntegration
import co.ab180.airbridge.core.common.coroutine.SerialCoroutineWorker
import co.ab180.airbridge.core.common.coroutine.SingleCoroutineWorker
import co.ab180.airbridge.core.lifecycle.common.LifecycleContext
import co.ab180.airbridge.core.lifecycle.common.LifecycleType
import co.ab180.airbridge.core.lifecycle.extension.dispose
import co.ab180.airbridge.core.lifecycle.extension.getReferrer
import co.ab180.airbridge.core.lifecycle.extension.isDisposed
import kotlinx.coroutines.channels.Channel

object Lifecycle {
    /**
     * Keyed by channel name, with at most one runner per name.
     */
    private val runners: MutableMap<String, LifecycleRunner> = mutableMapOf()

    fun addChannel(name: String) {
        // An existing runner is kept, so its callback, channel and workers survive a repeat call.
        if (runners.containsKey(name)) return
        runners[name] = LifecycleRunner(name)
    }

    /**
     * For an existing name, only the integration is replaced, and the runner's channel and workers
     * stay in place.
     */
    fun addChannel(name: String, lifecycleIntegration: AirbridgeLifecycleIntegration?) {
        if (runners.containsKey(name)) {
            runners[name]?.let {
                it.lifecycleIntegration = lifecycleIntegration
            } ?: return
        } else {
            runners[name] = LifecycleRunner(name, lifecycleIntegration)
        }
    }

    /**
     * The context is built before dispose, so this emit still sees the intent's data, and only
     * later emits for this runner name get null data.
     */
    fun emit(lifecycleType: LifecycleType, activity: Activity) {
        runners.forEach { (_, runner) ->
            val lifecycleContext =
                createContext(runner.name, runner.lifecycleIntegration, lifecycleType, activity)
            runner.emit(lifecycleContext)
            activity.intent?.dispose(runner.name)
        }
    }

    /**
     * addChannel runs first, so registering works even if no channel was added before.
     */
    fun register(name: String, callback: suspend (LifecycleContext) -> Unit) {
        addChannel(name)
        runners[name]?.register { callback.invoke(it) }
    }

    /**
     * After this, emit reaches no runner until channels are added again.
     */
    fun revoke() {
        runners.forEach { (_, runner) -> runner.revoke() }
        runners.clear()
    }

    fun unregister(name: String) {
        runners[name]?.unregister()
        runners.remove(name)
    }

    private fun createContext(
        name: String,
        lifecycleIntegration: AirbridgeLifecycleIntegration?,
        lifecycleType: LifecycleType,
        activity: Activity,
    ): LifecycleContext {
        val action = activity.intent?.action
        // Data is dropped once this runner name has disposed the intent, so one deep link is not
        // reported twice to the same channel.
        val data = when (activity.intent?.isDisposed(name)) {
            true -> null
            else -> activity.intent?.dataString
        }
        val referrer = activity.intent?.getReferrer()?.authority

        val lifecycleContext = LifecycleContext(
            lifecycleType,
            action,
            data,
            referrer,
            System.currentTimeMillis(),
        )

        // Only LAUNCHED and FOREGROUNDED consult the integration, and other types keep the
        // intent's values.
        return when (lifecycleContext.type) {
            LifecycleType.LAUNCHED, LifecycleType.FOREGROUNDED -> {
                applyDeepLink(lifecycleIntegration, activity, lifecycleContext)
            }

            else -> lifecycleContext
        }
    }

    /**
     * A non-empty integration data string replaces the data and forces the action to ACTION_VIEW,
     * keeping type, referrer and time. For example, a null or empty string returns the context
     * unchanged.
     */
    private fun applyDeepLink(
        lifecycleIntegration: AirbridgeLifecycleIntegration?,
        activity: Activity,
        lifecycleContext: LifecycleContext
    ) = lifecycleIntegration?.getDataString(activity)?.takeIf { it.isNotEmpty() }
        ?.let { deeplink ->
            LifecycleContext(
                lifecycleContext.type,
                Intent.ACTION_VIEW,
                deeplink,
                lifecycleContext.referrer,
                lifecycleContext.timeInMillis,
            )
        }
        ?: lifecycleContext

    private class LifecycleRunner(
        val name: String,
        var lifecycleIntegration: AirbridgeLifecycleIntegration? = null,
    ) {
        /**
         * A default Channel() has no buffer, so each send suspends until the receive loop takes
         * the context.
         */
        private val receiver: Channel<LifecycleContext> = Channel()
        private val receiverWorker = SingleCoroutineWorker("lifecycle-runner-receiver-$name")
        private val emitterWorker = SerialCoroutineWorker("lifecycle-runner-emitter-$name")

        fun emit(lifecycleContext: LifecycleContext) {
            // Sending inside the emitter worker keeps emit from suspending the caller.
            emitterWorker.launch { receiver.send(lifecycleContext) }
        }

        fun register(callback: suspend (LifecycleContext) -> Unit) {
            receiverWorker.launch {
                // The loop runs until the channel is closed by unregister.
                for (lifecycleContext in receiver) {
                    callback.invoke(lifecycleContext)
                }
            }
        }

        fun revoke() {
            unregister()
        }

        fun unregister() {
            receiverWorker.dealloc()
            emitterWorker.dealloc()
            receiver.close()
        }
    }
}
