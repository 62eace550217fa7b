/*
 * Wraps a Kotlin function as a LiveData Observer that forwards each value to it. Equality and
 * hashing follow the wrapped function, so two separate wrappers of one function object count as
 * the same observer.
 */
package com.telrolia.ecloudinspectbase.base.inspect

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Matches any Observer that is also a FunctionAdapter, not only a FunctionObserver, by
        // comparing delegates.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Hashes the delegate so that hashCode agrees with equals.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
