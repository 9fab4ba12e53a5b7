/*
 * Registers the app update source with Koin: a setting in SettingsManager picks which
 * UpdateService delivers release builds and which UpdatesRepository lists them. The remote sources
 * each wrap a folder service over the app update path from LocalStorageRepository: FTP with
 * built-in parameters, FTP with user settings, and Yandex Disk. The local choice uses that folder
 * service directly, and the disabled choice uses UpdateNotUseService on the same path. Both
 * bindings are factories, so the setting is read again on every resolution.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context

import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.platform.NetworkHandler
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.data.update.FTPParams
import com.galnodex.datamobilex.data.update.LocalUpdateService
import com.galnodex.datamobilex.data.update.LocalUpdateStorageRepositoryImpl
import com.galnodex.datamobilex.data.update.RemoteFTPRepositoryImpl
import com.galnodex.datamobilex.data.update.RemoteYandexDiskRepositoryImpl
import com.galnodex.datamobilex.data.update.UpdateFromFtpService
import com.galnodex.datamobilex.data.update.UpdateFromStorageService
import com.galnodex.datamobilex.data.update.UpdateFromYandexDiskService
import com.galnodex.datamobilex.data.update.UpdateNotUseService
import com.galnodex.datamobilex.data.update.UpdateService
import com.galnodex.datamobilex.data.update.UpdatesRepository

import java.io.File

import org.koin.dsl.module

object UpdateModule {

    // Built-in update FTP server
    private const val DM_FTP_IP = "203.0.113.10"
    /**
     * This is the default port. The scanportFtpPort system property replaces it, and
     * Integer.getInteger falls back to this value when that property is missing or is not a valid
     * integer.
     */
    private const val DM_FTP_PORT = 8077
    private const val DM_FTP_DIRECTORY = "DataMobile/"
    /**
     * This resolves to DataMobile/DM_Windows_Android, the only directory given to the built-in
     * server service.
     */
    private const val DM_FTP_UPDATE_DIRECTORY = "${DM_FTP_DIRECTORY}DM_Windows_Android"
    private const val DM_FTP_LOGIN = "read"
    private const val DM_FTP_PASS = "YOUR_FTP_PASSWORD"
    /**
     * Both FTPS flags are passed as false for the built-in server; only the custom FTP path reads
     * them from settings.
     */
    private const val DM_IS_USE_FTPS = false
    private const val DM_USE_IMPLICIT_FTPS = false

    /**
     * Creates the UpdateService used when updates are disabled
     */
    private fun getNotUseService(localStorageRepository: LocalStorageRepository): UpdateService =
        UpdateNotUseService(File(localStorageRepository.appUpdatePath()))

    /**
     * Creates LocalUpdateService (UpdateFromStorageService)
     */
    private fun getUpdateFromFolderService(
        context: Context,
        localStorageRepository: LocalStorageRepository
    ): LocalUpdateService = UpdateFromStorageService(
        context = context, localUpdateDirectory = File(localStorageRepository.appUpdatePath())
    )

    // Function for update from the built-in FTP server with fixed credentials
    private fun getScanportFtpUpdateService(
        context: Context,
        localStorageRepository: LocalStorageRepository
    ) = UpdateFromFtpService(
        context = context,
        // the system properties scanportFtpHost and scanportFtpPort point it at another server (a stand-in on this machine)
        params = FTPParams(
            ftpPath = System.getProperty("scanportFtpHost") ?: DM_FTP_IP,
            ftpPort = Integer.getInteger("scanportFtpPort", DM_FTP_PORT),
            ftpDirectories = listOf(DM_FTP_UPDATE_DIRECTORY),
            login = DM_FTP_LOGIN,
            password = DM_FTP_PASS,
            isUseFtps = DM_IS_USE_FTPS,
            useImplicitFtps = DM_USE_IMPLICIT_FTPS
        ),
        localUpdateService = getUpdateFromFolderService(context, localStorageRepository) // from FTP to LOCAL DIRECTORY
    )
    // Function for update from Custom FTP with credentials
    private fun getUpdateFromFTPServerService(
        settingsManager: SettingsManager,
        localStorageRepository: LocalStorageRepository,
        context: Context
    ) = UpdateFromFtpService(
        context = context,
        params = with(settingsManager.exchange().appUpdate.ftp) {
            // With isSnInPath set, the device's own folder is listed first and the shared folder
            // second; for deviceId ABC the list is DataMobile/ABC, then
            // DataMobile/others/appUpdate. Without it, only the shared folder is listed. Endpoint,
            // port, login, password and the FTPS flags come straight from the ftp settings block.
            FTPParams(
                ftpPath = endpoint, ftpPort = port,
                ftpDirectories = if (isSnInPath) listOf(
                    "${DM_FTP_DIRECTORY}${settingsManager.app().deviceId}",
                    "${DM_FTP_DIRECTORY}others/appUpdate"
                )
                else listOf("${DM_FTP_DIRECTORY}others/appUpdate"),
                login = login, password = password,
                isUseFtps = isUseFtps,
                useImplicitFtps = useImplicitFtps
            )
        },
        localUpdateService = getUpdateFromFolderService(context, localStorageRepository) // from FTP to LOCAL DIRECTORY
    )
    /**
     * Creates UpdateService for auto update via Yandex Disk
     */
    private fun getUpdateFromYandexDiskService(
        context: Context,
        settingsManager: SettingsManager,
        localStorageRepository: LocalStorageRepository,
        yandexDiskRepository: YandexDiskRepository
    ) = UpdateFromYandexDiskService(
        context = context,
        settingsManager = settingsManager,
        localUpdateService = getUpdateFromFolderService(
            context, localStorageRepository
        ),
        yandexDiskRepository = yandexDiskRepository
    )
    // Функция для получения конкретного сервиса UpdateService для доставки новых релизных версий
    private fun provideUpdateService(
        context: Context,
        settingsManager: SettingsManager,
        localStorageRepository: LocalStorageRepository,
        yandexDiskRepository: YandexDiskRepository
    ): UpdateService {
        // The when has no else branch, so every AppUpdateExchangeType must map to a service here.
        // A new enum value stops compilation until a service is chosen for it.
        return when (settingsManager.exchange().appUpdate.type) {
            // LOCAL returns the folder service itself. The remote branches build their own folder
            // service over the same path and pass it in as localUpdateService.
            AppUpdateExchangeType.LOCAL -> getUpdateFromFolderService(
                context = context,
                localStorageRepository = localStorageRepository
            )

            AppUpdateExchangeType.YA_DISK -> getUpdateFromYandexDiskService(
                context = context,
                settingsManager = settingsManager,
                localStorageRepository = localStorageRepository,
                yandexDiskRepository = yandexDiskRepository
            )

            // SCANPORT never reads settingsManager; it uses only the built-in constants and the
            // optional system property overrides.
            AppUpdateExchangeType.SCANPORT -> getScanportFtpUpdateService(context = context, localStorageRepository = localStorageRepository)
            AppUpdateExchangeType.DISABLED -> getNotUseService(localStorageRepository = localStorageRepository)
            AppUpdateExchangeType.FTP -> getUpdateFromFTPServerService(
                settingsManager = settingsManager,
                localStorageRepository = localStorageRepository,
                context = context,
            )
        }
    }
    // Функция для получения репозитория доступных обновлений по типу источника обновлений
    private fun provideUpdatesRepository(
        settingsManager: SettingsManager,
        networkHandler: NetworkHandler,
        updateService: UpdateService
    ): UpdatesRepository {
        // This mirrors the branch chosen in provideUpdateService, so each remote repository
        // receives the service built for its type. LOCAL and DISABLED both fall into else and get
        // LocalUpdateStorageRepositoryImpl.
        return when (settingsManager.exchange().appUpdate.type) {
            AppUpdateExchangeType.FTP -> RemoteFTPRepositoryImpl(
                updateService = updateService, networkHandler = networkHandler
            )
            // SCANPORT reuses the FTP repository because its service is also an
            // UpdateFromFtpService, only with fixed parameters.
            AppUpdateExchangeType.SCANPORT -> RemoteFTPRepositoryImpl(
                updateService = updateService, networkHandler = networkHandler
            )

            AppUpdateExchangeType.YA_DISK -> RemoteYandexDiskRepositoryImpl(
                updateService = updateService, networkHandler = networkHandler
            )
            else -> LocalUpdateStorageRepositoryImpl(
                updateService = updateService
            )
        }
    }

    /**
     * Update module
     */
    val updateModule = module {
        factory<UpdateService> {
            // The four get() calls resolve by parameter type, in this order: Context,
            // SettingsManager, LocalStorageRepository and YandexDiskRepository.
            provideUpdateService(get(), get(), get(), get())
        }

        // updateService = get() resolves the UpdateService factory above, so each repository gets
        // its own new service built from the current setting.
        factory<UpdatesRepository> {
            provideUpdatesRepository(
                settingsManager = get(),
                networkHandler = get(),
                updateService = get()
            )
        }

        // Both use case factories are also registered as factories, so each injection builds a new
        // instance.
        factory(definition = CheckForUpdateUseCaseFactory)
        factory(definition = InstallLastUpdateUseCaseFactory)
    }


}
