/*
 * Resolves color resource ids to ARGB ints through App.context.
 */
package com.eldatia.jiyixxt.app.utils.theme

import com.eldatia.jiyixxt.app.App

object Theme {
    fun instance() = this

    fun color(id: Int) = App.context.getColor(id)
}
