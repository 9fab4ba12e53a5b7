/*
 * Backs the accounting exchange settings screen. It loads and saves the stored settings, tests
 * connectivity for the chosen exchange type, extracts a Yandex Disk token from a URI and decides
 * how leaving the screen is handled. Each public action starts a coroutine on main and does
 * storage or network work inside withIo. It reports progress as Events, usually InProcess followed
 * by Finished or Failed. Results flow as Either, where Left carries a Failure. The settings field
 * is the baseline for handleBack, so loadSettings must have assigned it first, or the lateinit
 * access throws UninitializedPropertyAccessException.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import android.net.Uri
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.domain.interactors.CheckFtpConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckOnlineConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckYandexDiskConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.GetYaDiskTokenFromUriUseCase

class AccountingExchangeSettingsViewModelImpl(
    private val activityEventBus: ActivityEventBus,
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val licenseProvider: LicenseProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val bpoCheckConnRepository: BpoCheckConnectionRepository,
    private val checkFtpConnectionUseCase: CheckFtpConnectionUseCase,
    private val checkYandexDiskConnectionUseCase: CheckYandexDiskConnectionUseCase,
    private val checkOnlineConnectionUseCase: CheckOnlineConnectionUseCase,
    private val getYaDiskTokenFromUriUseCase: GetYaDiskTokenFromUriUseCase,
    private val operationStatisticsManager: OperationStatisticsManager
) : AccountingExchangeSettingsViewModel() {

    /**
     * Snapshot of the settings as read from storage by loadSettings. save receives its own
     * parameter and never reassigns this field, so handleBack keeps comparing against the loaded
     * version.
     */
    lateinit var settings: AccountingExchangeSettings

    override fun loadSettings() {
        launchOnMain {
            sendEvent(Event.Loading.InProcess)
            // Only the settings read is wrapped in withIo; the exchange path on the next line is
            // resolved in the launching context.
            settings = withIo { settingsManager.exchange().accounting }
            val exchangePath = localStorageRepository.exchangePath()
            sendEvent(Event.Loading.Finished(
                localExchangePath = exchangePath,
                settings = settings)
            )

        }
    }

    override fun save(settings: AccountingExchangeSettings) {
        launchOnMain {
            sendEvent(Event.Saving.InProcess)

            // Persistence and the statistics record run in one IO block and are awaited.
            // Saving.Finished or the remote setup therefore happens only after the writes
            // complete.
            withIo {
                // Если режим работы - онлайн,
                // и установлен запрет на включение автономного режима,
                // и автономный режим был включен,
                // тогда выкл. автономный режим
                if (settings.type == AccountingExchangeType.ONLINE
                    && settings.online.offlineModeActivationType == OfflineModeActivationType.NOT_ALLOW
                    && settingsManager.app().isOfflineMode
                ) {
                    // The app settings are re-read, changed and written back whole, so only the
                    // offline flag differs from what was stored.
                    val currentAppSettings = settingsManager.app()
                    currentAppSettings.isOfflineMode = false
                    settingsManager.saveApp(currentAppSettings)
                }

                // Read-modify-write of the exchange settings: only the accounting section is
                // replaced, and the other sections are saved back as read.
                val currentExchangeSettings = settingsManager.exchange()
                currentExchangeSettings.accounting = settings
                settingsManager.saveExchange(currentExchangeSettings)

                // The FTPS flag counts only for FTP. For any other type, takeIf yields null and ?:
                // turns it into false. For example, YA_DISK with isUseFtps set to true is recorded
                // with false.
                saveExchangeTypeUserAction(settings.type, settings.ftp.isUseFtps.takeIf {
                    settings.type == AccountingExchangeType.FTP
                } ?: false)
            }
            // ONLINE still has to push its settings to the remote provider, which then sends
            // Finished or Failed itself. Every other type finishes here.
            if (settings.type == AccountingExchangeType.ONLINE) {
                setupRemoteExchange(settings)
            } else {
                sendEvent(Event.Saving.Finished)
            }
        }
    }

    private fun saveExchangeTypeUserAction(type: AccountingExchangeType, isUseFtps: Boolean) {
        val operationType = OperationStatisticsExchangeType.getByAccountingExchangeType(
            accountingExchangeType = type,
            isUseFtps = isUseFtps
        )
        operationStatisticsManager.saveExchangeTypeIfEnabled(operationType)
    }

    /**
     * Builds RemoteServiceSettings from the online section plus settingsManager and applies them
     * on the IO thread. The Either result is then turned into Saving.Failed or Saving.Finished, so
     * the screen sees the same outcome events as for other types.
     */
    private suspend fun setupRemoteExchange(settings : AccountingExchangeSettings) {
        withIo {
            remoteExchangeProvider.setupSettings(
                remoteServiceSettings = RemoteServiceSettings.buildWith(
                    settingsManager = settingsManager,
                    settings = settings.online
                )
            )
        }.apply {
            if (this is Either.Left) {
                // A SetupSettings failure is reported as a connection-check error for
                // SERVER_VERSION with the same exception. Any other failure is passed through
                // unchanged.
                val failure = a.let {
                    if (it is Failure.MainFailure.RemoteFailure.SetupSettings) {
                        Failure.MainFailure.RemoteFailure.CheckConnection.Error(
                            function = ExchangeFunction.SERVER_VERSION,
                            exception = it.exception
                        )
                    } else it
                }
                sendEvent(Event.Saving.Failed(failure))
            }
            if (this is Either.Right) {
                sendEvent(Event.Saving.Finished)
            }
        }
    }

    /**
     * Runs the check matching settings.type on the IO thread. The result becomes
     * SettingsCheck.Failed or SettingsCheck.Finished. The settings checked are the ones passed in,
     * not the stored ones.
     */
    override fun checkData(settings: AccountingExchangeSettings) {
        launchOnMain {
            sendEvent(Event.SettingsCheck.InProcess)

            withIo {
                when (settings.type) {
                    AccountingExchangeType.LOCAL ->
                        checkLocalDirs()
                    AccountingExchangeType.FTP ->
                        checkFtpConnection(settings)
                    AccountingExchangeType.YA_DISK ->
                        checkYandexDiskConnection(settings)
                    AccountingExchangeType.ONLINE ->
                        checkOnlineConnection(settings)
                    AccountingExchangeType.BPO ->
                        checkBpoConnection(settings)

                }
            }.apply {
                if (this is Either.Left) {
                    sendEvent(Event.SettingsCheck.Failed(failure = a))
                }
                if (this is Either.Right) {
                    val right = b
                    sendEvent(Event.SettingsCheck.Finished(result = right))
                    // Only an online success also broadcasts ConnectionState.OK on the activity
                    // bus. Successful LOCAL, FTP, YA_DISK and BPO checks send just the screen
                    // event.
                    if (right is SettingsCheckResult.OnlineSuccess) {
                        activityEventBus.sendEvent(AppEvent.ConnectionWithServer(ConnectionState.OK))
                    }
                }
            }
        }
    }

    /**
     * Verifies each app directory in turn. The first exception stops the remaining checks and
     * becomes a CheckError Left. For example, a failing outPath means logPath is never checked.
     */
    private fun checkLocalDirs(): Either<Failure, SettingsCheckResult> {
        return try {
            checkOfflineDir(localStorageRepository.inPath())
            checkOfflineDir(localStorageRepository.outPath())
            checkOfflineDir(localStorageRepository.logPath())
            // The Frontol directory is required only when uploading to Frontol is enabled in the
            // document settings.
            if (settingsManager.docs().canUploadToFrontol)
                checkOfflineDir(localStorageRepository.frontolPath())
            SettingsCheckResult.Success.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.FeatureFailure.Settings.Exchange.CheckError(e).toLeft()
        }
    }

    private fun checkOfflineDir(path: String) {
        this.localStorageRepository.verifyAppDir(path)
    }

    private suspend fun checkFtpConnection(settings: AccountingExchangeSettings)
            : Either<Failure, SettingsCheckResult> {
        // Besides the FTP section, the check also receives the Frontol upload flag, taken from the
        // current document settings rather than from the edited settings.
        val useCaseParams = CheckFtpConnectionUseCase.Params(
            path = settings.ftp.endpoint,
            login = settings.ftp.login,
            password = settings.ftp.password,
            port = settings.ftp.port,
            isSnInPath = settings.ftp.isSnInPath,
            isUseFtps = settings.ftp.isUseFtps,
            useImplicitFtps = settings.ftp.useImplicitFtps,
            isCanUnloadToFrontol = settingsManager.docs().canUploadToFrontol
        )

        // Any payload of a successful check is discarded; the caller only sees the plain Success
        // result.
        return when (val result = checkFtpConnectionUseCase.run(useCaseParams)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> SettingsCheckResult.Success.toRight()
        }
    }

    private suspend fun checkYandexDiskConnection(settings: AccountingExchangeSettings)
            : Either<Failure, SettingsCheckResult> {
        val useCaseParams = CheckYandexDiskConnectionUseCase.Params(
            rootDirName = settings.yaDisk.login.orEmpty(),
            accessToken = settings.yaDisk.token.orEmpty(),
            isUseSNInPath = settings.yaDisk.isSnInPath
        )

        return when (val result = checkYandexDiskConnectionUseCase.run(useCaseParams)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> SettingsCheckResult.Success.toRight()
        }
    }

    private suspend fun checkBpoConnection(settings: AccountingExchangeSettings)
            : Either<Failure, SettingsCheckResult> {
        // Only the port and the two timeouts, in seconds, are passed to the repository.
        val port = settings.bpo.port
        val connectTimeout = settings.bpo.connectTimeoutInSeconds
        val responseTimeout = settings.bpo.responseTimeoutInSeconds

        return when (val result = bpoCheckConnRepository.checkConnection(port, connectTimeout, responseTimeout)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> SettingsCheckResult.Success.toRight()
        }
    }

    private suspend fun checkOnlineConnection(settings: AccountingExchangeSettings)
            : Either<Failure, SettingsCheckResult> {
        val useCaseParams = CheckOnlineConnectionUseCase.Params(
            settings = settings.online
        )
        // Unlike the other checks, a success keeps the server's remoteMessage in OnlineSuccess.
        // This is also what triggers the connection-state broadcast in checkData.
        return when (val result = checkOnlineConnectionUseCase.run(useCaseParams)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> SettingsCheckResult.OnlineSuccess(message = result.b.remoteMessage).toRight()
        }
    }

    /**
     * Runs the token extraction on the IO thread and reports Failed with the Failure or Success
     * with the use case's result. No progress event is sent first.
     */
    override fun parseYaDiskToken(uri: Uri) {
        launchOnMain {
            withIo {
                getYaDiskTokenFromUriUseCase.run(GetYaDiskTokenFromUriUseCase.Params(uri = uri))
            }.apply {
                if (this is Either.Left) {
                    sendEvent(Event.YaDiskAuth.Failed(a))
                }
                if (this is Either.Right) {
                    sendEvent(Event.YaDiskAuth.Success(b))
                }
            }
        }
    }

    override fun handleBack(newSettings: AccountingExchangeSettings) {
        launchOnMain {
            // Equality against the loaded snapshot decides the exit path. Any difference asks for
            // confirmation through the bottom sheet instead of closing.
            if (settings == newSettings) {
                sendEvent(Event.Exit.CloseScreen)
            } else {
                sendEvent(Event.Exit.ShowExitBottomSheet)
            }
        }
    }

    override fun getAllowedExchangeTypes(): List<AccountingExchangeType> {
        // LOCAL is always first, ONLINE is added only when the license allows it, and FTP and
        // YA_DISK always follow. With an online license the list is LOCAL, ONLINE, FTP, YA_DISK;
        // without one it is LOCAL, FTP, YA_DISK. BPO is not offered here, although checkData
        // handles it.
        val list = mutableListOf(AccountingExchangeType.LOCAL)
        list.apply {
            if (licenseProvider.isAllowOnline())
                add(AccountingExchangeType.ONLINE)
            add(AccountingExchangeType.FTP)
            add(AccountingExchangeType.YA_DISK)
        }
        return list
    }
}
