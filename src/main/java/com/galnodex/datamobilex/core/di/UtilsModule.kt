/*
 * Registers app-wide helpers, failure handlers and the document loader in a Koin module, so
 * classes that depend on them receive instances by type. Each get() is resolved against other
 * registered definitions when the instance is created, so those types must be declared in some
 * loaded module. Factory entries build a fresh object on every request, while single entries build
 * one instance on first request and share it. The hotkey handler takes its three runtime
 * parameters by position, so callers must pass them in the order its constructor expects.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.helpers.AppInstallSourceDetector
import com.galnodex.datamobilex.common.helpers.AppInstallSourceDetectorImpl
import com.galnodex.datamobilex.common.helpers.UiModeDetector
import com.galnodex.datamobilex.common.helpers.UiModeDetectorImpl
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.utils.ClipboardUtils
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.data.validator.MarkFormatValidator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureHandlerImpl
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoaderImpl
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandlerImpl
import com.galnodex.datamobilex.domain.interactors.sn.SNFailureHandlerImpl
import com.galnodex.datamobilex.ui.presentation.main.HotkeyHandler
import com.galnodex.datamobilex.ui.presentation.main.MainHotkeyActionHandler
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

object UtilsModule {
    val utilsModule = module {
        factory<FailureHandler> {
            FailureHandlerImpl(
                get(),
                get(),
                get()
            )
        }
        // Bound to the concrete class rather than an interface, so consumers must request
        // SNFailureHandlerImpl itself.
        factory<SNFailureHandlerImpl> {
            SNFailureHandlerImpl(
                get(),
            )
        }

        factory<RejectedByLicenseFailureHandler> {
            RejectedByLicenseFailureHandlerImpl(
                get(),
                get()
            )
        }

        // With no explicit type argument, the definition is bound to MarkingLocator, the type the
        // lambda returns.
        factory {
            MarkingLocator(
                get(),
            )
        }

        // Built once on first request from the application context, then reused by every consumer.
        single<AppBuildInfo> {
            val context = androidApplication().applicationContext
            AppBuildInfo(context)
        }

        single<ClipboardUtils> {
            val context = androidApplication().applicationContext
            ClipboardUtils(context)
        }

        // The activity event bus, notification bus and navigator are supplied by the caller as parameters
        factory<HotkeyHandler> { params ->
            MainHotkeyActionHandler(
                get(),
                params.get(),
                params.get(),
                params.get(),
            )
        }

        // As a single, whatever state the loader holds is shared by all its users.
        single<DocsLoader> {
            DocsLoaderImpl(
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }

        // Receives the Application directly; the second argument is resolved by type from the
        // container.
        factory<NotificationHelper> { NotificationHelper(androidApplication(), get()) }

        factory<AppInstallSourceDetector> { AppInstallSourceDetectorImpl(androidApplication()) }

        factory<UiModeDetector> { UiModeDetectorImpl(androidApplication()) }
        factory<MarkFormatValidator> { MarkFormatValidator(get()) }
    }
}
