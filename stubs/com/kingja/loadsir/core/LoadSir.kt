// Stand-in for LoadSir: it keeps the default load-state callbacks.
package com.kingja.loadsir.core

import com.kingja.loadsir.callback.Callback

object LoadSir {
    var callbacks = listOf<Callback>()

    fun beginBuilder() = Builder()

    class Builder {
        private val added = ArrayList<Callback>()
        fun addCallback(callback: Callback) = apply { added += callback }
        fun commit() { callbacks = added }
    }
}
