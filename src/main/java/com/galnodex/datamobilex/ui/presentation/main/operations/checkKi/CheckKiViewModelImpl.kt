/*
 * Runs a marking-code check screen. A scanned barcode is screened locally, checked through the use
 * case on the IO dispatcher, and the outcome becomes UI events, a history entry and a statistics
 * count. One Job field tracks the running check, so a second scan while it is active is rejected
 * and cancelCheckKi can stop it. The check flow, source switching and key reset all share the
 * cached check settings; source switching and key reset save a modified copy before replacing the
 * cache, and the check flow rereads them once a check ends without an exception.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.extensions.toDate
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.validator.MarkFormatValidator
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult
import com.galnodex.datamobilex.domain.interactors.crpt.CheckBarcodeByCrptUseCase
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsCountFinder
import com.galnodex.datamobilex.domain.interactors.crpt.history.CrptResultToHistorySaver

import java.util.Date
import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.job

class CheckKiViewModelImpl(
    private val markingLocator: MarkingLocator,
    private val checkBarcodeByCrptUseCase: CheckBarcodeByCrptUseCase,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val crptResultToHistorySaver: CrptResultToHistorySaver,
    private val checkKiHistoryRowsCountFinder: CheckKiHistoryRowsCountFinder,
    private val markFormatValidator: MarkFormatValidator,
    private val operationStatisticsManager: OperationStatisticsManager,
) : CheckKiViewModel() {

    /**
     * Cached settings snapshot read by hasCrptToken and used as the source of the check; it is
     * reread after a check ends without an exception and replaced after a new source or cleared
     * token is saved.
     */
    private var checkKiSettings = settingsManager.checkKi()

    private var checkKiJob: Job? = null

    private val hasCrptToken get() = checkKiSettings.trueApiToken != null
    /**
     * False before any check and after cancelCheckKi clears the field; a finished job reports
     * inactive, so a stale reference does not block later scans.
     */
    private val isCheckInProgress get() = checkKiJob?.isActive ?: false

    override fun initialize() {
        launchOnMain {
            sendEvent(Event.CheckCrptData(hasCrptToken))
            checkHistoryKi()
        }
    }

    /**
     * A Left result sends nothing, so the screen keeps its previous history state; a count of 0
     * gives Success(false), a count of 3 gives Success(true).
     */
    private suspend fun checkHistoryKi() {
        val result = withIo { checkKiHistoryRowsCountFinder.run() }
        if (result is Either.Right) {
            sendEvent(Event.CheckHistory.Success(result.b > 0))
        }
    }

    override fun checkKi(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            // A running check is tested before the barcode, so even a non-marking scan during a
            // check yields ScanBeforeFinishCheck.
            when {
                isCheckInProgress -> {
                    sendEvent(Event.Error(Failure.FeatureFailure.CheckKi.ScanBeforeFinishCheck))
                }

                !barcodeArgs.isMarkingCode(markingLocator) -> sendEvent(Event.Error(Failure.FeatureFailure.CheckKi.NotMark))

                else -> checkBarcodeByCrpt(barcodeArgs)
            }
        }
    }

    private suspend fun checkBarcodeByCrpt(barcodeArgs: BarcodeArgs) {
        sendEvent(Event.Crpt.InProcess(barcodeArgs.rawBarcode))
        // Stores the job of the coroutine launched by checkKi, so cancelCheckKi cancels exactly
        // this check and isCheckInProgress sees it as active.
        checkKiJob = coroutineContext.job
        try {
            // Without a True API license only the demo source is used
            val source =
                if (licenseProvider.isAllowTrueApi()) checkKiSettings.source
                else CheckKiSource.DEMO

            val response = withIo {
                checkBarcodeByCrptUseCase.run(
                    CheckBarcodeByCrptUseCase.Params(
                        barcode = barcodeArgs.rawBarcode,
                        source = source
                    )
                )
            }
            // A Left sends Failed but still falls through to the settings reload and token event
            // below.
            if (response is Either.Left) {
                sendEvent(Event.Crpt.Failed(barcodeArgs.rawBarcode, response.a))
            }
            if (response is Either.Right) {
                val crptResult = response.b
                if (crptResult.isFound) {
                    // Computed once so the result event and the history entry carry the same
                    // format status.
                    val markFormatStatus = getMarkFormatStatus(barcodeArgs)
                    checkCrptStatus(crptResult, barcodeArgs, source, markFormatStatus)
                    saveCheckKiResult(crptResult, barcodeArgs.rawBarcode, source, markFormatStatus)

                    // Save Check Ki statistics
                    operationStatisticsManager.addCheckKiIfEnabled()
                } else {
                    sendEvent(Event.Crpt.Finished.NotFound)
                }
            }

            // Reread from the manager after every call that returns, then the token flag is sent
            // again so the screen matches the stored settings.
            checkKiSettings = settingsManager.checkKi()
            withMain {
                sendEvent(Event.CheckCrptData(hasCrptToken))
            }
        } catch (ce: CancellationException) {
            // The Cancelled event is sent from a fresh coroutine because this one is already
            // cancelled and its own suspending calls would throw.
            launchOnMain {
                sendEvent(Event.Crpt.Cancelled)
            }
        } catch (e: Exception) {
            // Any other exception, including one from the history saver, becomes a Failed event
            // carrying the raw barcode.
            launchOnMain {
                sendEvent(Event.Crpt.Failed(barcodeArgs.rawBarcode, Failure.FeatureFailure.CheckKi.Error(e)))
            }
        }
    }

    private suspend fun saveCheckKiResult(
        crptResult: CrptResult,
        rawBarcode: String,
        source: CheckKiSource,
        markFormatStatus: MarkFormatStatus
    ) {
        val result = withIo {
            crptResultToHistorySaver.run(crptResult, rawBarcode, source, markFormatStatus)
        }
        if (result is Either.Right) {
            sendEvent(Event.CheckHistory.Success(true))
        }
    }

    private suspend fun checkCrptStatus(
        crptResult: CrptResult,
        barcodeArgs: BarcodeArgs,
        source: CheckKiSource,
        markFormatStatus: MarkFormatStatus
    ) {
        // A null status counts as not passed, while a null expiry date counts as not expired; a
        // non-warning status with expiry tomorrow gives Passed, and the same status with expiry
        // now gives NotPassed.
        val isStatusPassed = crptResult.status?.isWarningStatus?.not() ?: false
        val isNotExpired = crptResult.dateExpTimestamp?.let {
            !isDateExpired(it)
        } ?: true

        val isPassed = isStatusPassed && isNotExpired
        if (isPassed) {
            sendEvent(Event.Crpt.Finished.Passed(barcodeArgs.rawBarcode, crptResult, source, markFormatStatus))
        } else {
            sendEvent(Event.Crpt.Finished.NotPassed(barcodeArgs.rawBarcode, crptResult, source, markFormatStatus))
        }
    }

    private fun getMarkFormatStatus(
        barcodeArgs: BarcodeArgs,
    ): MarkFormatStatus {
        val markingType by lazy {
            markingLocator.getMarkingInstanceByBarcode(
                barcode = barcodeArgs.fullBarcode,
                gs1Barcode = barcodeArgs.modifiedGs1Barcode,
                barcodeType = barcodeArgs.barcodeType
            )?.type
        }

        // The marking type is null when the locator finds no instance; NOT_CHECKED is returned
        // when the validator says that type needs no format check, VERIFIED when the barcode type
        // fits it, otherwise NOT_VERIFIED.
        return when {
            !markFormatValidator.isNeedCheckKmFormat(markingType) -> MarkFormatStatus.NOT_CHECKED
            markFormatValidator.isMarkFormatCorrect(barcodeArgs.barcodeType, markingType) -> MarkFormatStatus.VERIFIED
            else -> MarkFormatStatus.NOT_VERIFIED
        }
    }

    override fun cancelCheckKi() {
        // Cancelling sends checkBarcodeByCrpt into its CancellationException branch; clearing the
        // field lets a new scan start at once.
        checkKiJob?.cancel()
        checkKiJob = null
    }

    /**
     * Inclusive: a timestamp equal to the current moment already counts as expired.
     */
    override fun isDateExpired(date: Long) = date.toDate() <= Date()

    override fun applyCheckKiSource(checkKiSource: CheckKiSource) {
        launchOnMain {
            sendEvent(Event.ApplyCheckKiSource.Loading)
            // The copy keeps the token and other fields; the cache is replaced only after the save
            // returns, so a throwing save leaves the previous source in memory.
            val settings = checkKiSettings.copy(source = checkKiSource)
            withIo {
                settingsManager.saveCheckKi(settings)
            }
            checkKiSettings = settings
            sendEvent(Event.ApplyCheckKiSource.Applied(checkKiSource))
        }
    }

    /**
     * Does nothing without a token; after the save hasCrptToken is false, so Success always
     * carries false.
     */
    override fun resetKey() {
        if (hasCrptToken) {
            launchOnMain {
                val settings = checkKiSettings.copy(trueApiToken = null)
                withIo {
                    settingsManager.saveCheckKi(settings)
                }
                checkKiSettings = settings
                sendEvent(Event.ResetKey.Success(hasCrptToken))
            }
        }
    }
}
