/*
 * Sets up process-wide services when the app process starts and gives static access to them
 * through the companion. The constructor stores the instance, so `app()`, `objectBox()` and
 * `debug()` can reach it from anywhere. `onCreate` plants a logging tree, asks subclasses for a
 * debug helper, starts push notifications and the Facebook SDK, and then launches startup tasks on
 * a background coroutine. Subclasses can change logging and debug behaviour by overriding
 * `setupLoggers` and `createDebugHelper`.
 */
package com.renrilio.momentopearl.app

import android.app.Application
import android.content.pm.ApplicationInfo
import com.facebook.FacebookSdk
import com.renrilio.data.MyObjectBox
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.debug.CrashReportingTree
import com.renrilio.momentopearl.app.debug.DebugHelper
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.helper.AuthHelper
import com.pusher.pushnotifications.PushNotifications
import io.objectbox.BoxStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

open class App : Application() {

    /**
     * Built on first access, so the "entities" database opens only when `objectBox()` is first
     * called, not during `onCreate`.
     */
    private val mObjectBoxStore: BoxStore by lazy {
        MyObjectBox.builder().androidContext(this).name("entities").build()
    }

    private var mDebugHelper: DebugHelper? = null


    init {
        // Set in the constructor, before `onCreate` runs; calling `app()` before any instance
        // exists throws, because `sInstance` is lateinit.
        sInstance = this
    }

    /**
     * Returns null here, so `debug()` yields null unless a subclass overrides this.
     */
    protected open fun createDebugHelper(): DebugHelper? {
        return null
    }

    val isHardwareAccelerated: Boolean
        get() = applicationInfo.flags and ApplicationInfo.FLAG_HARDWARE_ACCELERATED != 0

    /**
     * Temp files left by earlier runs are deleted, and the user session is woken up early, so the
     * main screen's own wakeup finds it ready.
     */
    private suspend fun runStartupTasks() {
        Util.deleteTempFiles()
        AuthHelper.wakeupSession(false) {}
    }

    protected open fun setupLoggers() {
        Timber.plant(CrashReportingTree())
    }

    override fun onCreate() {
        super.onCreate()

        // Runs first so that anything logged during the rest of `onCreate` reaches the planted
        // tree.
        setupLoggers()

        mDebugHelper = createDebugHelper()

        PushNotifications.start(this, getString(R.string.pusher_id))

        FacebookSdk.sdkInitialize(this)

        // GlobalScope is tied to no lifecycle and uses the default dispatcher, so the startup
        // tasks run off the main thread without delaying `onCreate`.
        GlobalScope.launch {
            runStartupTasks()
        }
    }


    companion object {

        private lateinit var sInstance: App


        fun app(): App = sInstance


        fun objectBox(): BoxStore = app().mObjectBoxStore


        fun debug(): DebugHelper? = app().mDebugHelper

    }

}
