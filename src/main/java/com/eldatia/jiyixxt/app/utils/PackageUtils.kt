/*
 * Returns the package name reported by the given context.
 */
package com.eldatia.jiyixxt.app.utils

import android.content.Context

object PackageUtils {
    fun getPackageName(context: Context) = context.packageName
}
