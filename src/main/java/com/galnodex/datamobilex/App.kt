package com.galnodex.datamobilex

import android.app.Application
import com.galnodex.datamobilex.common.utils.PushNotificationUtils
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.di.appModules
import com.galnodex.datamobilex.core.logger.Logger
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: starts Koin with the modules of core/di (`appModules`, the modules whose files
 * are in the build: see build/koin-modules.txt) and installs the uncaught-exception handler that
 * writes crashes to the log.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        val koin = startKoin {
            androidContext(this@App)
            modules(appModules)
        }.koin
        isDebug = koin.getOrNull<AppBuildInfo>()?.isDebug ?: false
        koin.getOrNull<Logger>()?.let { Thread.setDefaultUncaughtExceptionHandler(AppUncaughtExceptionHandler(it)) }
        PushNotificationUtils.init()  // the notification listener's foreground notice is made by it
        isStarted = true
    }

    companion object {
        private var isStarted = false
        private var isDebug = false

        /** True once onCreate has started Koin: activities other than the splash wait for it. */
        fun isAppStarted(): Boolean = isStarted

        fun isDebug(): Boolean = isDebug
    }
}
