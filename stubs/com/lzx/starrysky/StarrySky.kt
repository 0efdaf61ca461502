// Plain stand-in for the StarrySky audio player service.
package com.lzx.starrysky

import android.app.Application

object StarrySky {
    var application: Application? = null

    fun init(application: Application) { this.application = application }
}
