/*
 * Keeps a list of live activities through lifecycle callbacks, adding each one when it is created
 * and removing it when it is destroyed. finishAllActivity finishes every listed activity, and
 * restartApp relaunches the app's launch intent in a fresh task.
 */
package com.eldatia.jiyixxt.app.pdu.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Registered by App, it keeps the open activities. */
object AtyManager : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    fun getInstance() = this

    /**
     * Finishes a snapshot of the list, so the list may change while activities finish.
     */
    fun finishAllActivity() = activities.toList().forEach { it.finish() }

    /**
     * Throws if the package has no launch intent; the flags clear the existing task.
     */
    fun restartApp(context: Context) = context.startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { activities.add(activity) }
    override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
