// Plain stand-in for the Baidu map SDK.
package com.baidu.mapapi

import android.content.Context

object SDKInitializer {
    var context: Context? = null

    fun initialize(context: Context) { this.context = context }
}
