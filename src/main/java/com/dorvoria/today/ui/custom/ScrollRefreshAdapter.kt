/*
 * Wraps a Kotlin (Boolean) -> Unit lambda as an OnEnableRefreshListener and passes each call
 * straight through to it.
 */
package com.dorvoria.today.ui.custom

import kotlin.jvm.internal.FunctionAdapter

internal class ScrollRefreshAdapter(private val function: (Boolean) -> Unit) : ObservableWebView.OnEnableRefreshListener, FunctionAdapter {
    override fun onEnableRefresh(runAnimation: Boolean) {
        function(runAnimation)
    }

    override fun getFunctionDelegate(): Function<*> {
        return this.function
    }

    /**
     * Two adapters are equal when they wrap the same function, and hashCode uses that same
     * function so equal adapters hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is ObservableWebView.OnEnableRefreshListener && other is FunctionAdapter && (getFunctionDelegate() == other.getFunctionDelegate())
    }

    override fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }
}
