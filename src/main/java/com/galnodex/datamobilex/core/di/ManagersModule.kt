/*
 * Registers the app's shared managers, event buses and providers with the Koin container, each
 * under its interface type where one exists. Long-lived services use single, so every get returns
 * one shared instance. Event buses, navigation, file downloads and camera state use factory, so
 * each request builds a fresh object. Repositories, SettingsManager, Logger,
 * RemoteExchangeProvider and the statistics sender and checker are not declared here and must come
 * from other loaded modules. DocNetworkConnectionManager is the one entry that needs a runtime
 * argument: callers must pass a DocEventBus as a parameter when resolving it.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.ActivityEventBusImpl
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManagerImpl
import com.galnodex.datamobilex.core.manager.BluetoothDeviceProvider
import com.galnodex.datamobilex.core.manager.BluetoothDeviceProviderImpl
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocCameraStateImpl
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocEventBusImpl
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManagerImpl
import com.galnodex.datamobilex.core.manager.FileDownloadManager
import com.galnodex.datamobilex.core.manager.FileDownloadManagerImpl
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.HintManagerImpl
import com.galnodex.datamobilex.core.manager.KeyEventBus
import com.galnodex.datamobilex.core.manager.KeyEventBusImpl
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.NetworkManagerImpl
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.ScanManagerImpl
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SessionProviderImpl
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.UserRightsProviderImpl
import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEventBus
import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEventBusImpl
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBus
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBusImpl
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorImpl
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManagerImpl
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsSendRequestHandler
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsSendRequestHandlerImpl
import com.galnodex.datamobilex.core.printing.PrinterManager
import com.galnodex.datamobilex.core.printing.PrinterManagerImpl
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.statistics.NeedSendStatisticsChecker
import com.galnodex.datamobilex.domain.interactors.statistics.OperationStatisticsSender
import com.galnodex.datamobilex.repositories.OperationStatisticsRepository
import com.galnodex.datamobilex.repositories.settings.hotkeys.HotkeyRepository
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.NotificationBusImpl
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManagerImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Managers common module
 */
object ManagersModule {
    /**
     * createdAtStart = true makes Koin build the singles in this module when the container starts,
     * not on first use. Every dependency those singles call get for must therefore be resolvable
     * at startup, or startup fails. Factories are still built only when requested.
     */
    val managersModule = module(createdAtStart = true) {

        // Bound only by its concrete class, with no interface, so consumers must resolve it as
        // ScannerProvider itself.
        single { ScannerProvider() }

        /**
         * @see [BarcodeTemplatesManager]
         */
        single<BarcodeTemplatesManager> { BarcodeTemplatesManagerImpl(get<BarcodeTemplatesRepository>()) }

        /**
         * @see [FileDownloadManager]
         */
        factory<FileDownloadManager> {
            // As a factory, each injection point gets its own FileDownloadManagerImpl. Each one is
            // built with the application context, not an Activity, plus the shared Logger.
            FileDownloadManagerImpl(
                androidApplication(),
                get<Logger>()
            )
        }

        /**
         * @see [NetworkManager]
         */
        single<NetworkManager> {
            // One NetworkManagerImpl serves the whole app. The same instance is injected into
            // every DocNetworkConnectionManager built further down.
            NetworkManagerImpl(
                androidApplication(),
                get<Logger>()
            )
        }

        /**
         * @see [BluetoothDeviceProvider]
         */
        single<BluetoothDeviceProvider> {
            // The singleton keeps the application context, so it does not hold on to any screen's
            // Activity.
            BluetoothDeviceProviderImpl(androidApplication())
        }

        /**
         * @see [ScanManager]
         */
        single<ScanManager> { ScanManagerImpl() }

        /**
         * @see [PrinterManager]
         */
        single<PrinterManager> {
            // The constructor takes its arguments by position, so this order must match
            // PrinterManagerImpl's parameter list. None of the four dependencies is declared in
            // this module.
            PrinterManagerImpl(
                get<FTPRepository>(),
                get<LocalStorageRepository>(),
                get<SettingsManager>(),
                get<YandexDiskRepository>()
            )
        }

        /**
         * @see [Navigator]
         */
        factory<Navigator> { NavigatorImpl() }

        /**
         * @see [SoundManager]
         */
        single<SoundManager> {
            // Built eagerly at startup, so SettingsManager and LocalStorageRepository must already
            // be registered when Koin starts.
            SoundManagerImpl(
                get<SettingsManager>(),
                get<LocalStorageRepository>()
            )
        }

        /**
         * @see [NotificationBus]
         */
        factory<NotificationBus> { NotificationBusImpl() }

        /**
         * @see [ActivityEventBus]
         */
        factory<ActivityEventBus> { ActivityEventBusImpl() }

        /**
         * @see [DocEventBus]
         */
        factory<DocEventBus> { DocEventBusImpl() }

        /**
         * @see [KeyEventBus]
         */
        factory<KeyEventBus> { KeyEventBusImpl() }

        /**
         * @see [SessionProvider]
         */
        single<SessionProvider> { SessionProviderImpl() }

        /**
         * @see [UserRightsProvider]
         */
        single<UserRightsProvider> {
            // Gets the same SessionProvider singleton declared just above, so rights are resolved
            // against the app-wide session object rather than a private copy.
            UserRightsProviderImpl(
                get<SessionProvider>(),
                get<RolesRepository>()
            )
        }

        /**
         * @see [HotkeyManager]
         */
        single { HotkeyManager(get<HotkeyRepository>()) }

        /**
         * @see [DocNetworkConnectionManager]
         */
        factory<DocNetworkConnectionManager> { (appEventBus: DocEventBus) ->
            DocNetworkConnectionManagerImpl(
                get<RemoteExchangeProvider>(),
                get<NetworkManager>(),
                get<SettingsManager>(),
                appEventBus
            )
        }

        /**
         * @see [HotkeyEventBus]
         */
        factory<HotkeyEventBus> { HotkeyEventBusImpl() }

        /**
         * DocCameraState
         */
        factory<DocCameraState> { DocCameraStateImpl(get<SettingsManager>()) }

        /**
         * HintManager
         */
        single<HintManager> { HintManagerImpl(get<SettingsManager>()) }

        // Declared as a single, so the OperationStatisticsSendRequestHandler below receives this
        // very instance and not a separate one.
        single<OperationStatisticsManager> {
            OperationStatisticsManagerImpl(
                get<OperationStatisticsRepository>(),
                get<SettingsManager>(),
            )
        }

        /**
         * @see [CloudLicenseEventBus]
         */
        single<CloudLicenseEventBus> {
            // Unlike the factory-backed buses in this module, this bus is a single, so every
            // component that resolves CloudLicenseEventBus gets the same object. For the factory
            // buses, two get calls return two distinct objects.
            CloudLicenseEventBusImpl()
        }

        /**
         * @see [OperationStatisticsSendRequestHandler]
         */
        single<OperationStatisticsSendRequestHandler> {
            // Combines the shared statistics manager with a sender and a need-to-send checker from
            // other modules. Because it is an eager single, all three must resolve at container
            // start.
            OperationStatisticsSendRequestHandlerImpl(
                get<OperationStatisticsManager>(),
                get<OperationStatisticsSender>(),
                get<NeedSendStatisticsChecker>()
            )
        }

    }
}
