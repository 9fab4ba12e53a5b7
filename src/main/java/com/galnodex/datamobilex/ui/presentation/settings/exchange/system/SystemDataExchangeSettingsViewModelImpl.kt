/*
 * Drives the system data exchange settings screen. It loads the stored settings together with the
 * local exchange path, saves edits, checks the chosen transport (local folders, FTP or Yandex
 * Disk), turns a Yandex Disk auth URI into a token, and decides what happens on back. Each action
 * starts a coroutine with launchOnMain, does storage or network work inside withIo, and reports
 * progress and results through sendEvent. The settings as loaded are kept in a field so that
 * handleBack can compare them with the user's edits, so loadSettings must run first.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import android.net.Uri
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.domain.interactors.CheckFtpConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckYandexDiskConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.GetYaDiskTokenFromUriUseCase

class SystemDataExchangeSettingsViewModelImpl(
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val checkFtpConnectionUseCase: CheckFtpConnectionUseCase,
    private val checkYandexDiskConnectionUseCase: CheckYandexDiskConnectionUseCase,
    private val getYaDiskTokenFromUriUseCase: GetYaDiskTokenFromUriUseCase
) : SystemDataExchangeSettingsViewModel() {

    /**
     * Snapshot of the settings as loaded. Only loadSettings assigns it, and handleBack reads it,
     * so calling handleBack before loading throws UninitializedPropertyAccessException.
     */
    lateinit var settings: SystemDataExchangeSettings

    override fun loadSettings() {
        launchOnMain {
            sendEvent(Event.Loading.InProcess)
            settings = withIo { settingsManager.exchange().systemData }
            val parentPath = localStorageRepository.exchangePath()
            // The Finished event carries both the parent exchange path and the loaded settings, so
            // the screen can fill in all its fields from one event.
            sendEvent(Event.Loading.Finished(parentPath, settings))
        }
    }

    override fun save(settings: SystemDataExchangeSettings) {
        launchOnMain {
            sendEvent(Event.Saving.InProcess)
            withIo {
                // Reads the whole exchange settings object, replaces only its systemData part,
                // then saves the whole object, so the other exchange sections keep their stored
                // values.
                settingsManager.exchange().apply {
                    systemData = settings
                }.let {
                    settingsManager.saveExchange(it)
                }
            }
            sendEvent(Event.Saving.Finished)
        }
    }

    override fun checkData(settings: SystemDataExchangeSettings) {
        launchOnMain {
            sendEvent(Event.SettingsCheck.InProcess)
            val result = withIo {
                // The when is exhaustive over SystemDataExchangeType, so a new enum entry will not
                // compile until it gets a branch here.
                when (settings.type) {
                    SystemDataExchangeType.LOCAL -> checkLocalDirs()
                    SystemDataExchangeType.FTP -> checkFtpConnection(settings)
                    SystemDataExchangeType.YA_DISK -> checkYandexDiskConnection(settings)
                }
            }
            // A Left's Failure goes out as SettingsCheck.Failed, and a Right's result goes out as
            // SettingsCheck.Finished.
            when (result) {
                is Either.Left -> sendEvent(Event.SettingsCheck.Failed(result.a))
                is Either.Right -> sendEvent(Event.SettingsCheck.Finished(result.b))
            }
        }
    }

    /**
     * Проверяет доступность директорий для выгрузки/загрузки файлов, в случае успеха вернет
     * SettingsCheckResult.Success
     * В случае ошибки вернет Failure.FeatureFailure.Settings.Exchange.CheckError
     */
    private fun checkLocalDirs(): Either<Failure, SettingsCheckResult> {
        // The folders are checked in order, and the first exception stops the remaining checks.
        // For example, if the in folder fails, out and log are never verified.
        try {
            // Проверяем папки выгрузки и загрузки файлов и папку логов
            checkOfflineDir(localStorageRepository.inPath())
            checkOfflineDir(localStorageRepository.outPath())
            checkOfflineDir(localStorageRepository.logPath())
            // Если включена выгрузка в Frontol, то проверяем папку Frontol
            if (settingsManager.docs().canUploadToFrontol) {
                checkOfflineDir(localStorageRepository.frontolPath())
            }
            return SettingsCheckResult.Success.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.FeatureFailure.Settings.Exchange.CheckError(e).toLeft()
        }
    }

    /**
     * Проверяет доступность директории для выгрузки/загрузки файлов
     */
    private fun checkOfflineDir(path: String) {
        localStorageRepository.verifyAppDir(path)
    }

    /**
     * Проверяет доступность FTP сервера для выгрузки/загрузки файлов, в случае успеха вернет
     * SettingsCheckResult.Success
     */
    private suspend fun checkFtpConnection(settings: SystemDataExchangeSettings): Either<Failure, SettingsCheckResult> {
        // As in checkLocalDirs, the Frontol upload flag is read from stored document settings
        // rather than from the edited settings.
        return checkFtpConnectionUseCase.run(
            CheckFtpConnectionUseCase.Params(
                settings.ftp.endpoint,
                settings.ftp.login,
                settings.ftp.password,
                settings.ftp.port,
                settings.ftp.isSnInPath,
                settings.ftp.isUseFtps,
                settings.ftp.useImplicitFtps,
                settingsManager.docs().canUploadToFrontol
            )
        ).let {
            // Any success value from the use case is discarded and replaced with
            // SettingsCheckResult.Success, while the Left failure is passed on unchanged.
            when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> SettingsCheckResult.Success.toRight()
            }
        }
    }

    /**
     * Проверяет подключение к Яндекс.Диску, в случае успеха вернет
     * SettingsCheckResult.Success
     */
    private suspend fun checkYandexDiskConnection(settings: SystemDataExchangeSettings): Either<Failure, SettingsCheckResult> {
        return checkYandexDiskConnectionUseCase.run(
            CheckYandexDiskConnectionUseCase.Params(
                settings.yaDisk.login.orEmpty(),
                settings.yaDisk.token.orEmpty(),
                settings.yaDisk.isSnInPath
            )
        ).let {
            when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> SettingsCheckResult.Success.toRight()
            }
        }
    }

    override fun parseYaDiskToken(uri: Uri) {
        launchOnMain {
            withIo {
                // Parsing runs on IO. The result becomes YaDiskAuth.Failed with the Failure, or
                // YaDiskAuth.Success with the parsed value.
                getYaDiskTokenFromUriUseCase.run(GetYaDiskTokenFromUriUseCase.Params(uri))
            }.let {
                when (it) {
                    is Either.Left -> sendEvent(Event.YaDiskAuth.Failed(it.a))
                    is Either.Right -> sendEvent(Event.YaDiskAuth.Success(it.b))
                }
            }
        }
    }

    override fun handleBack(newSettings: SystemDataExchangeSettings) {
        launchOnMain {
            // Compares the edits with the loaded snapshot using SystemDataExchangeSettings
            // equality. If they are equal, the screen closes at once; if not, the exit bottom
            // sheet is shown so the user can decide what to do with the changes.
            if (settings == newSettings) {
                sendEvent(Event.Exit.CloseScreen)
            } else {
                sendEvent(Event.Exit.ShowExitBottomSheet)
            }
        }
    }

    /**
     * Every enum constant is offered, in declaration order.
     */
    override fun getAllowedExchangeTypes(): List<SystemDataExchangeType> = SystemDataExchangeType.values().toList()
}
