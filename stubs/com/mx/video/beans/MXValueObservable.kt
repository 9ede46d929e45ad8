// Stand-in for MXVideo's MXValueObservable (com.mx.video.beans): one setting of a player.
package com.mx.video.beans

class MXValueObservable<T>(private var value: T) {
    fun set(value: T) {
        this.value = value
    }

    fun get(): T = value
}
