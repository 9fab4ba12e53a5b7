package com.galnodex.datamobilex

import android.app.Application
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.di.AppModule
import com.galnodex.datamobilex.core.di.CloudModule
import com.galnodex.datamobilex.core.di.DataModule
import com.galnodex.datamobilex.core.di.DocumentUseCaseModule
import com.galnodex.datamobilex.core.di.ExchangeModule
import com.galnodex.datamobilex.core.di.ManagersModule
import com.galnodex.datamobilex.core.di.UpdateModule
import com.galnodex.datamobilex.core.di.UseCaseModule
import com.galnodex.datamobilex.core.di.UtilsModule
import com.galnodex.datamobilex.core.di.ViewModelsModule
import com.galnodex.datamobilex.core.di.loadDataModule
import com.galnodex.datamobilex.core.di.signInModule
import com.galnodex.datamobilex.core.di.splashModule
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: starts Koin with every module of core/di and installs the uncaught-exception
 * handler that writes crashes to the log.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(
                AppModule.mainModule,
                AppModule.appModule,
                ManagersModule.managersModule,
                DataModule.dataModule,
                DocumentUseCaseModule.documentUseCaseModule,
                UseCaseModule.useCaseModule,
                ViewModelsModule.viewModelsModule,
                CloudModule.cloudModule,
                ExchangeModule.exchangeModule,
                UpdateModule.updateModule,
                UtilsModule.utilsModule,
                splashModule,
                signInModule,
                loadDataModule,
                com.galnodex.datamobilex.core.di.mainModule,
            )
        }
        isDebug = get<AppBuildInfo>().isDebug
        Thread.setDefaultUncaughtExceptionHandler(AppUncaughtExceptionHandler(get()))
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
