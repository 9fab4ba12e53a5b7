package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.domain.interactors.signIn.SignInBarcodeScanHandler
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SignInViewModelImpl : SignInViewModel() {
    private lateinit var settingsManager: SettingsManager
    private lateinit var operationStatisticsManager: OperationStatisticsManager
    private lateinit var logger: Logger

    private var signData: SignInViewModel.SignData? = null
    /**
     * Must be initialised before signIn is called, or withLock throws.
     */
    private lateinit var signInMutex: Mutex

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        logger.writeBarcodeIfEnabled(barcodeArgs)

        launchOnMain {
            sendEvent(Event.BarcodeScan.Loading)

            when (val eitherResult = withIo { barcodeScanIo(barcodeArgs) }) {
                is Either.Left -> {
                    val failure = eitherResult.a
                    // Completed is sent before the failure event on both branches, so the loading
                    // state always ends before any dialog.
                    sendEvent(Event.BarcodeScan.Completed)

                    when {
                        failure is Failure.FeatureFailure.QrSettings
                                || failure == Failure.FeatureFailure.FileCouldNotBeDecrypted ->
                            sendEvent(Event.Failed.IncorrectQr)
                        failure is Failure.FeatureFailure.UserNotFound ->
                            sendEvent(Event.Failed.SignInFailed(
                                Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn
                            ))
                        // Offline-mode failures offer to retry the same scan
                        failure.isOfflineModeTrigger() -> sendEvent(Event.Failed.SignInFailed(
                            Failure.FeatureFailure.Retry.SignIn(failure.exception) {
                                // The retry repeats the whole scan, including the barcode log
                                // entry and the Loading event.
                                onBarcodeScanned(barcodeArgs)
                            }
                        ))
                        else -> sendEvent(Event.Failed.SignInFailed(failure))
                    }
                }
                is Either.Right -> {
                    val result = eitherResult.b
                    sendEvent(Event.BarcodeScan.Completed)

                    if (result is SignInBarcodeScanHandler.Result.ReadSettings) {
                        handleBarcodeReadFromBarcodeResult(result)
                    } else if (result is SignInBarcodeScanHandler.Result.SignIn) {
                        // signIn starts its own coroutine under the mutex; this scan handler does
                        // not wait for it.
                        signIn(result.userEntity.userName, result.userEntity.password)
                    }
                    // Runs for every success except SignIn, so the user list is reloaded after
                    // settings are read; the SignIn path leaves that to its own flow.
                    if (result !is SignInBarcodeScanHandler.Result.SignIn) {
                        loadUsers()
                    }
                }
            }
        }
    }

    private suspend fun handleBarcodeReadFromBarcodeResult(
        result: SignInBarcodeScanHandler.Result.ReadSettings
    ) {
        // Exchange type statistics are saved before the settings-read event is sent.
        val accountingExchangeType = settingsManager.exchange().accounting.type
        // FTPS flag only counts for FTP exchange, otherwise false
        operationStatisticsManager.saveExchangeTypeIfEnabled(OperationStatisticsExchangeType
            .getByAccountingExchangeType(
                accountingExchangeType,
                settingsManager.exchange().accounting.ftp.isUseFtps
                    .takeIf { settingsManager.exchange().accounting.type == AccountingExchangeType.FTP }
                    ?: false
            ))
        // This when must list every ReadSettings variant; a new variant would be missed here.
        when (result) {
            SignInBarcodeScanHandler.Result.ReadSettings.NtlmReadSuccess ->
                sendEvent(Event.BarcodeScan.NtlmSettingsReadSuccess)
            SignInBarcodeScanHandler.Result.ReadSettings.OfflineReadSuccess ->
                sendEvent(Event.BarcodeScan.OfflineSettingsReadSuccess)
            SignInBarcodeScanHandler.Result.ReadSettings.OnlineReadSuccess ->
                sendEvent(Event.BarcodeScan.OnlineSettingsReadSuccess)
        }
    }

    override fun onNfcScanned(message: NfcMessage) {
        // Only the first NFC record is used; a message with no records is ignored.
        message.records.firstOrNull()?.let {
            onBarcodeScanned(BarcodeArgs(it.data))
        }
    }

    override fun signIn(userName: String, password: String) {
        launchOnMain {
            // Serialises sign-in attempts, so repeated taps or scans queue up instead of
            // interleaving their writes to signData and the step sequence.
            signInMutex.withLock {
                logger.writeUserActionIfEnabled("\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c \u043d\u0430\u0436\u0430\u043b \u0412\u0425\u041e\u0414")
                signData = SignInViewModel.SignData(userName, password)
                fillSignInSteps()
                performSignInNextStep()
            }
        }
    }

}
