/*
 * Robolectric tests of App's global setup (context, LoadSir callbacks, logging, SmartRefreshLayout
 * defaults, per-process WebView directory) and of LaunchActivity's permission flow. launch builds
 * the launch activity lazily once per test, and started pops the next activity the application
 * launched. answer feeds a permission result, and deny also presses a button of the denial dialog.
 * Start prints what the launch screen does rather than asserting.
 */
package com.eldatia.jiyixxt.app

import android.app.*
import android.content.Intent.*
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.eldatia.jiyixxt.app.widget.RefreshFooter
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers.*

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val perms = listOf("READ_PHONE_STATE", "WRITE_EXTERNAL_STORAGE", "READ_EXTERNAL_STORAGE", "ACCESS_FINE_LOCATION")
        .map { "android.permission.$it" }.toTypedArray()
    // Lazy, so a test can grant permissions before the activity is created and set up.
    private val launch by lazy { Robolectric.buildActivity(LaunchActivity::class.java).setup() }
    private val started get() = shadowOf(app).nextStartedActivity

    @Test
    fun start() {
        assertSame(app, App.context)
        assertEquals(3, LoadSir.callbacks.size)
    }

    @Test
    fun logging() {
        Logger.d("hello")
        val lines = ShadowLog.getLogsForTag("ykt").map { it.msg }
        // The message must reach tag ykt, and no line may carry the Thread: header.
        assertTrue(lines.any { "hello" in it } && lines.none { "Thread:" in it })
    }

    @Test
    fun refreshDefaults() {
        val layout = SmartRefreshLayout(app)
        Robolectric.setupActivity(Activity::class.java).setContentView(layout)
        val fields = listOf("mHeaderHeight", "mFooterHeight", "mDragRate")
        assertEquals(listOf(80, 100, 0.4f), fields.map { getField<Any>(layout, it) })
        val header = layout.refreshHeader as MaterialHeader
        val ring = getField<Any>(getField(header, "mProgress"), "mRing")
        // Kotlin reads these literals as Long, so toInt gives the signed ARGB ints that the field
        // holds.
        assertArrayEquals(intArrayOf(0xFF1976D2.toInt(), 0xFFFF9800.toInt()), getField(ring, "mColors"))
        assertTrue(layout.refreshFooter is RefreshFooter)
    }

    @Test
    fun webViewDirectory() {
        // Reads the hidden WebViewFactory suffix by reflection; it starts out null.
        val suffix = { callStaticMethod<String?>(Class.forName("android.webkit.WebViewFactory"), "getDataDirectorySuffix") }
        assertNull(suffix())
        val web = ActivityManager.RunningAppProcessInfo("web", android.os.Process.myPid(), null)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(web))
        // With this pid listed as process web, rerunning onCreate must set that name as the
        // suffix.
        app.onCreate()
        assertEquals("web", suffix())
    }

    private fun answer(result: Int) {
        // Cleared first, so started sees only what this result leads to.
        shadowOf(app).clearNextStartedActivities()
        if (result == 0) shadowOf(app).grantPermissions(*perms)
        // With result -1 the codes are 0, -1, -2, -3, so only the first permission counts as
        // granted.
        launch.get().onRequestPermissionsResult(0, perms, IntArray(4) { result * it })
    }

    private fun deny(button: Int) {
        answer(-1)
        assertFalse(launch.get().isFinishing)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("温馨提示", shadowOf(dialog).title)
        assertFalse(shadowOf(dialog).isCancelable)
        // Button -1 is the positive button and -2 the negative one, as DialogInterface defines
        // them.
        dialog.getButton(button).performClick()
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertStartedUp() {
        assertEquals(listOf(app, "a_1.0.0.0"), listOf(Pdu.context, Pdu.version))
        assertEquals("com.eldatia.jiyixxt.app.units.startup", started.component!!.className)
        assertTrue(launch.get().isFinishing)
    }

    @Test
    fun launchWithPermissions() {
        shadowOf(app).grantPermissions(*perms)
        // -1 is 0xFFFFFFFF, opaque white.
        assertEquals(-1, (launch.get().findViewById<View>(R.id.linear_parent).background as ColorDrawable).color)
        assertStartedUp()
    }

    @Test
    fun launchAsksForMissingPermissions() {
        shadowOf(app).grantPermissions(*perms.copyOf(3))
        // Only ACCESS_FINE_LOCATION is missing, yet all four are requested.
        assertArrayEquals(perms, shadowOf(launch.get()).lastRequestedPermission.requestedPermissions)
        answer(0)
        assertStartedUp()
    }

    @Test
    fun deniedThenConfirm() {
        deny(-1)
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:" + app.packageName, started.run { "$action $dataString" })
    }

    @Test
    fun deniedThenExit() {
        val other = Robolectric.setupActivity(Activity::class.java)
        deny(-2)
        // Exiting also finishes an unrelated activity, not just the launch screen.
        assertTrue(other.isFinishing && launch.get().isFinishing)
    }

    @Test
    fun deniedThenRestart() {
        launch.pause().stop()
        shadowOf(app).clearNextStartedActivities()
        launch.restart()
        // Restarting before any answer starts nothing.
        assertNull(started)
        answer(-1)
        launch.stop().restart()
        // A restart after a denial relaunches LaunchActivity with 0x10000000 or 0x8000, that is
        // 268468224, as its flags.
        started.run { assertEquals(".LaunchActivity " + (FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK), "${component!!.shortClassName} $flags") }
    }
}

/** Not a test: the app's start (README.md). */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val main = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(main.component!!.className) as Class<Activity>, main).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        val asked = request.requestedPermissions
        println("permissions asked for: " + asked.joinToString())
        // Running with the system property permissions=allow grants every asked permission; any
        // other value denies them all with -1.
        val allow = System.getProperty("permissions") == "allow"
        if (allow) shadowOf(app).grantPermissions(*asked)
        shadowOf(app).clearNextStartedActivities()
        activity.onRequestPermissionsResult(request.requestCode, asked, IntArray(asked.size) { if (allow) 0 else -1 })
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("dialog shown: " + shadowOf(it).title + ": " + shadowOf(it).message) }
        println("intent started next: " + shadowOf(app).nextStartedActivity)
        println("launch screen finished: " + activity.isFinishing)
    }
}
