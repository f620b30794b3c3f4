package com.nortetec.dance.network

abstract class ListDataCallback<T> {
    abstract fun onSuccess(data: MutableList<T>?)

    /** A network error or an error status. */
    open fun onFailed(message: String?) {}
}
