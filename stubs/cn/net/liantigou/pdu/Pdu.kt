// Stand-in for the Pdu unit framework; the units it hosts are not written here.
package cn.net.liantigou.pdu

import android.app.Activity
import android.content.Context
import android.content.Intent

object Pdu {
    lateinit var context: Context
    lateinit var version: String
    lateinit var unitsPackage: String

    fun init(context: Context, version: String, unitsPackage: String) {
        this.context = context
        this.version = version
        this.unitsPackage = unitsPackage
    }

    object cmd {
        fun run(activity: Activity, command: String) =
            activity.startActivity(Intent().setClassName(activity, unitsPackage + "." + command.removePrefix("openUnit://")))
    }
}
