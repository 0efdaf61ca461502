/*
 * Entry screen that lets the app start only when four runtime permissions are held: phone state,
 * storage read and write, and fine location. If all are held at creation, or once a grant leaves
 * all held, startUp initialises Pdu, opens the startup unit and finishes this activity. A denial
 * shows a dialog that cannot be cancelled and sets reStart. When the activity later comes back
 * from the stopped state, reStart makes it call AtyManager's restartApp.
 */
package com.eldatia.jiyixxt.app

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import cn.net.liantigou.pdu.Pdu

import com.eldatia.jiyixxt.app.pdu.utils.AtyManager
import com.eldatia.jiyixxt.app.utils.PackageUtils
import com.eldatia.jiyixxt.app.utils.permission.PermissionUtils
import com.eldatia.jiyixxt.app.utils.theme.Theme

import pub.devrel.easypermissions.EasyPermissions

class LaunchActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * This request code is passed to EasyPermissions, and the callbacks here ignore it.
     */
    var READ_PHONE_STATE_CODE = 0
    /**
     * Set only on denial and read in onRestart.
     */
    var reStart = false
    var appName: String = ""

    var perms:Array<String> = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_up)
        findViewById<LinearLayout>(R.id.linear_parent).setBackgroundColor(Theme.instance().color(R.color.white))

        appName = resources.getString(R.string.app_name)

        if (EasyPermissions.hasPermissions(this, *perms)) {
            startUp()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "使用" + appName + "需要获取唯一设备号，请允许程序获得相应权限",
                READ_PHONE_STATE_CODE,
                *perms
            )
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (reStart) {
            // onRestart fires when the activity returns from being stopped, for example after the
            // user leaves the settings screen opened by the dialog.
            AtyManager.getInstance().restartApp(this)
        }
    }

    /**
     * The units package is the app package plus ".units", for example
     * "com.eldatia.jiyixxt.app.units".
     */
    private fun startUp() {
        // 启动组件
        Pdu.init(applicationContext, "a_1.0.0.0", PackageUtils.getPackageName(this) + ".units")
        // Finishing right after the hand-off removes this screen from the back stack, so Back does
        // not return here.
        Pdu.cmd.run(this, "openUnit://startup")
        finish()
    }

    /**
     * EasyPermissions calls this when any requested permission is refused, even if others in the
     * same request were granted.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        showDeniedDialog(this)
        reStart = true
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The callback may list only part of the set, so the full perms array is checked again and
        // startUp runs only when all four are held.
        if (EasyPermissions.hasPermissions(this, *this.perms)) startUp()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results so EasyPermissions can route them to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Asks the user to grant the denied permissions in the settings, or to quit.
     */
    private fun showDeniedDialog(context: Context) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle("温馨提示")
        alertDialog.setMessage("使用${appName}需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        alertDialog.setPositiveButton(
            "确认打开"
        ) { dialog, _ ->
            dialog.dismiss()
            // If opening settings throws, the trace is printed and the user remains on this screen
            // with the dialog already dismissed.
            try {
                PermissionUtils.toPermissionSetting(context)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        alertDialog.setNegativeButton(
            "退出APP"
        ) { dialog, _ ->
            dialog.dismiss()
            // Quitting closes every activity tracked by AtyManager as well as this one.
            AtyManager.getInstance().finishAllActivity()
            finish()
        }
        val dialog = alertDialog.create()
        dialog.setCanceledOnTouchOutside(false)
        // Neither Back nor a tap outside dismisses the dialog, so the user must pick one of the
        // two buttons.
        dialog.setCancelable(false)
        dialog.show()
    }


}
