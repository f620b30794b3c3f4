/*
 * Receives a list result, possibly null; failures are ignored unless onFailed is overridden.
 */
package com.nortetec.dance.network

abstract class ListDataCallback<T> {
    abstract fun onSuccess(data: MutableList<T>?)

    open fun onFailed(message: String?) {}
}
