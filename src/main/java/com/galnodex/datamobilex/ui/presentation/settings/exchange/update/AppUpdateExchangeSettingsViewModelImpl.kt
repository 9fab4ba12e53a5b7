/*
 * Backs the screen that edits app-update exchange settings. It loads the stored settings and the
 * local update path, saves edits into the shared exchange settings, checks the selected exchange
 * type, reads a Yandex Disk token from a URI, and decides what happens on back. Each action except
 * getAllowedExchangeTypes starts a coroutine on main, runs storage or network work inside withIo,
 * and reports its outcome through sendEvent. The settings field loaded by loadSettings is the
 * baseline that handleBack compares against.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import android.net.Uri
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import com.galnodex.datamobilex.domain.interactors.CheckFtpConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckYandexDiskConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.GetYaDiskTokenFromUriUseCase

class AppUpdateExchangeSettingsViewModelImpl(
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val checkFtpConnectionUseCase: CheckFtpConnectionUseCase,
    private val checkYandexDiskConnectionUseCase: CheckYandexDiskConnectionUseCase,
    private val getYaDiskTokenFromUriUseCase: GetYaDiskTokenFromUriUseCase,
) : AppUpdateExchangeSettingsViewModel() {

    /**
     * Only loadSettings assigns this; save does not, so after a save handleBack still compares
     * against the values first loaded.
     */
    lateinit var settings: AppUpdateExchangeSettings

    override fun loadSettings() {
        launchOnMain {
            sendEvent(Event.Loading.InProcess)
            settings = withIo {
                settingsManager.exchange().appUpdate
            }
            // The event carries both the local update path and the loaded settings, so the screen
            // can show them together.
            val path = localStorageRepository.appUpdatePath()
            sendEvent(Event.Loading.Finished(path, settings))
        }
    }

    override fun save(settings: AppUpdateExchangeSettings) {
        launchOnMain {
            sendEvent(Event.Saving.InProcess)
            withIo {
                settingsManager.saveExchange(
                    settingsManager.exchange().apply {
                        appUpdate = settings
                    }
                )
            }
            sendEvent(Event.Saving.Finished)
        }
    }

    override fun checkData(settings: AppUpdateExchangeSettings) {
        launchOnMain {
            sendEvent(Event.SettingsCheck.InProcess)
            val result = withIo {
                // The when is used as a value, so it must cover every enum constant. SCANPORT and
                // DISABLED have nothing to check and succeed at once.
                when (settings.type) {
                    AppUpdateExchangeType.LOCAL -> checkLocalDirs()
                    AppUpdateExchangeType.FTP -> checkFtpConnection(settings)
                    AppUpdateExchangeType.YA_DISK -> checkYandexDiskConnection(settings)
                    AppUpdateExchangeType.SCANPORT -> SettingsCheckResult.Success.toRight()
                    AppUpdateExchangeType.DISABLED -> SettingsCheckResult.Success.toRight()
                }
            }

            // Either is either Left or Right, so exactly one of these two events is sent.
            if (result is Either.Left) sendEvent(Event.SettingsCheck.Failed(result.a))
            if (result is Either.Right) sendEvent(Event.SettingsCheck.Finished(result.b))
        }
    }

    /**
     * Checks the in, out and log directories, and the Frontol directory only when the docs
     * settings allow uploading to Frontol. The first exception stops the remaining checks and is
     * returned as a CheckError Left. The settings being checked are not consulted here.
     */
    private fun checkLocalDirs(): Either<Failure, SettingsCheckResult> {
        return try {
            checkOfflineDir(localStorageRepository.inPath())
            checkOfflineDir(localStorageRepository.outPath())
            checkOfflineDir(localStorageRepository.logPath())
            if (settingsManager.docs().canUploadToFrontol) {
                checkOfflineDir(localStorageRepository.frontolPath())
            }
            SettingsCheckResult.Success.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.FeatureFailure.Settings.Exchange.CheckError(e).toLeft()
        }
    }

    /**
     * A failure is signalled only by a thrown exception, which checkLocalDirs turns into a Left.
     */
    private fun checkOfflineDir(path: String) {
        localStorageRepository.verifyAppDir(path)
    }

    /**
     * Also passes the docs flag canUploadToFrontol. A Left failure is passed through unchanged,
     * and any Right payload is replaced with SettingsCheckResult.Success.
     */
    private suspend fun checkFtpConnection(
        settings: AppUpdateExchangeSettings
    ): Either<Failure, SettingsCheckResult> {
        val result = checkFtpConnectionUseCase.run(
            CheckFtpConnectionUseCase.Params(
                settings.ftp.endpoint,
                settings.ftp.login,
                settings.ftp.password,
                settings.ftp.port,
                settings.ftp.isSnInPath,
                settings.ftp.isUseFtps,
                settings.ftp.useImplicitFtps,
                settingsManager.docs().canUploadToFrontol,
            )
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> SettingsCheckResult.Success.toRight()
        }
    }

    private suspend fun checkYandexDiskConnection(
        settings: AppUpdateExchangeSettings
    ): Either<Failure, SettingsCheckResult> {
        // Null login or token values become empty strings before the check runs.
        val result = checkYandexDiskConnectionUseCase.run(
            CheckYandexDiskConnectionUseCase.Params(
                settings.yaDisk.login.orEmpty(),
                settings.yaDisk.token.orEmpty(),
                settings.yaDisk.isSnInPath
            )
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> SettingsCheckResult.Success.toRight()
        }
    }

    /**
     * Unlike the other actions, no InProcess event is sent first. The screen gets either Success
     * with the use case's value or Failed.
     */
    override fun parseYaDiskToken(uri: Uri) {
        launchOnMain {
            val result = withIo {
                getYaDiskTokenFromUriUseCase.run(
                    GetYaDiskTokenFromUriUseCase.Params(uri)
                )
            }
            if (result is Either.Left) sendEvent(Event.YaDiskAuth.Failed(result.a))
            if (result is Either.Right) sendEvent(Event.YaDiskAuth.Success(result.b))
        }
    }

    override fun handleBack(newSettings: AppUpdateExchangeSettings) {
        launchOnMain {
            // settings is only assigned by loadSettings; before it has finished the screen closes.
            // Any difference from that loaded snapshot counts as unsaved changes and shows the
            // exit sheet.
            if (!::settings.isInitialized || settings == newSettings) {
                sendEvent(Event.Exit.CloseScreen)
            } else {
                sendEvent(Event.Exit.ShowExitBottomSheet)
            }
        }
    }

    override fun getAllowedExchangeTypes(): List<AppUpdateExchangeType> {
        // Returns every enum constant in declaration order, including DISABLED, so no type is
        // filtered out.
        return AppUpdateExchangeType.values().toList()
    }
}
