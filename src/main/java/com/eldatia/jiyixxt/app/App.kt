/*
 * Runs one-time, process-wide setup each time an application process starts. onCreate stores the
 * application context in a companion field readable as App.context and registers AtyManager for
 * activity lifecycle callbacks. It then configures Bugly, Logger, SmartRefreshLayout defaults,
 * LoadSir page states, the Baidu map SDK, the WebView data directory and StarrySky, in that order.
 * The private helpers are called only from onCreate, and initWebProcess depends on appContext
 * already being assigned.
 */
package com.eldatia.jiyixxt.app

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView

import androidx.multidex.MultiDexApplication

import com.baidu.mapapi.SDKInitializer
import com.kingja.loadsir.core.LoadSir
import com.lzx.starrysky.StarrySky
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.eldatia.jiyixxt.app.pdu.utils.AtyManager
import com.eldatia.jiyixxt.app.utils.theme.Theme
import com.eldatia.jiyixxt.app.widget.RefreshFooter
import com.eldatia.jiyixxt.app.widget.loadsir.EmptyCallback
import com.eldatia.jiyixxt.app.widget.loadsir.LoadingCallback
import com.eldatia.jiyixxt.app.widget.loadsir.TimeoutCallback

class App : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // This comes first because initWebProcess reads appContext, and reading a lateinit field
        // before assignment throws UninitializedPropertyAccessException.
        appContext = this
        registerActivityLifecycleCallbacks(AtyManager.getInstance())

        // bugly
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        // Turns off Bugly's Beta hotfix feature for this app.
        Beta.enableHotfix = false

        // log
        initLogger()

        // smart refresh
        initSmartRefresh()

        // LoadSir
        LoadSir.beginBuilder()
            .addCallback(EmptyCallback())
            .addCallback(LoadingCallback())
            .addCallback(TimeoutCallback())
            .commit()

        // baidu map
        SDKInitializer.initialize(applicationContext)

        // web process
        initWebProcess()

        StarrySky.init(this)
    }

    private fun initLogger() {
        // Every log line goes out under the tag "ykt" with no thread information in the header.
        val formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(false).tag("ykt").build()
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }

    private fun initSmartRefresh() {
        // These defaults apply to each SmartRefreshLayout created after this call, so they must be
        // set before any refreshable screen inflates.
        SmartRefreshLayout.setDefaultRefreshInitializer { _: Context, layout: RefreshLayout ->
            layout.setReboundDuration(300)
            layout.setHeaderHeight(80f)
            layout.setFooterHeight(50f)
            layout.setDragRate(0.4f)
            layout.setFooterHeight(100f)
        }
        // Header colours are read from Theme each time a header is created, so a new layout picks
        // up the current primary and secondary colours.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            layout.setEnableHeaderTranslationContent(true)
            val mHeader = MaterialHeader(context).setColorSchemeColors(
                Theme.instance().color(R.color.primary),
                Theme.instance().color(R.color.secondary)
            )
            mHeader.setShowBezierWave(false)
            mHeader.setSize(50)
            mHeader
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            RefreshFooter(context)
        }
    }

    private fun initWebProcess() {
        // WebView.setDataDirectorySuffix exists only from API 28, and from that level WebView
        // refuses to share one data directory between processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var processName = ""
            val am = appContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Matches this process by pid against the running processes to learn its name.
            for (info in am.runningAppProcesses) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName
                }
            }
            // Secondary processes need their own WebView data directory
            if ("com.eldatia.jiyixxt.app" != processName) {
                // A process such as "com.eldatia.jiyixxt.app:web" gets its own WebView directory
                // named after that suffix.
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    companion object {
        /**
         * This is set once in onCreate and exposed read-only through context for code that has no
         * Context of its own.
         */
        private lateinit var appContext: Context
        val context: Context get() = appContext
    }
}
