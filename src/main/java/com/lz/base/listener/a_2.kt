/*
 * Callback that receives one item of type T, such as a tapped ad.
 */
package com.lz.base.listener

interface a_2<T> {
    fun a(item: T)
}
