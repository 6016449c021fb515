/*
 * Adapts a Kotlin function to a LiveData Observer that passes each emitted value to the function.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

/**
 * @suppress
 */
internal class IZAImageAnnotationActivitySamAndroidxLifecycleObserverClosure0(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }

    /**
     * Two wrappers count as equal when they wrap the same function. A null argument or one of any
     * other type is unequal.
     */
    override fun equals(other: Any?): Boolean {
        other?.let {
            if (it is Observer<*> && it is FunctionAdapter) {
                return functionDelegate == it.functionDelegate
            } else {
                return false
            }
        } ?: return false
    }

    override fun getFunctionDelegate(): kotlin.Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
