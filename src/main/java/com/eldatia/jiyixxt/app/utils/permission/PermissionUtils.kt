/*
 * Opens the system app-details settings screen for this package, where its permissions can be
 * changed.
 */
package com.eldatia.jiyixxt.app.utils.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtils {
    fun toPermissionSetting(context: Context) = context.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
}
