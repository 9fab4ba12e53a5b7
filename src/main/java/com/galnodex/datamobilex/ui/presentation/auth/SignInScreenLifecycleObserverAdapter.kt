/*
 * Wraps a function as a LiveData Observer that forwards each changed value to it. Equality and
 * hash code follow the wrapped function, so two adapters around the same function compare equal.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class SignInScreenLifecycleObserverAdapter(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) {
            // Any other Observer that is also a FunctionAdapter, not only this class, matches if
            // its delegate equals this one.
            getFunctionDelegate() == other.functionDelegate
        } else {
            false
        }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
