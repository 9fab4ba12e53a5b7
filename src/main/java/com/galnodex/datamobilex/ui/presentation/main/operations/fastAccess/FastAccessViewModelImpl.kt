/*
 * Turns a scanned barcode, RFID tag or NFC record into a fast-access lookup, runs the lookup on
 * the IO side and reports its progress and result to the UI as events. loadDataUsual and
 * loadDataForDoc share one job slot, getDataJob, and refuse a new request with an error event
 * while that job is still active. Each accepted request first sends InProcess and then ends in
 * Success, Error or Canceled. RFID and NFC scans are reduced to a BarcodeArgs and sent through
 * loadDataUsual. cancelGetData stops the running job and frees the slot for the next scan.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetCustomFastAccessResultUseCase
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetDocFastAccessResultUseCase
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetTypicalFastAccessResultUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 * Fast access view model realisation
 * Uses coroutines
 *
 * Use cases:
 * [getTypicalFastAccessResultUseCase]
 * [getCustomFastAccessResultUseCase]
 * [getDocFastAccessResultUseCase]
 *
 * Managers:
 * [barcodeTemplatesManager]
 * [settingsManager]
 *
 * Repositories:
 * [fastAccessRepository]
 */
class FastAccessViewModelImpl(
    private val getTypicalFastAccessResultUseCase: GetTypicalFastAccessResultUseCase,
    private val getCustomFastAccessResultUseCase: GetCustomFastAccessResultUseCase,
    private val getDocFastAccessResultUseCase: GetDocFastAccessResultUseCase,
    private val fastAccessRepository: FastAccessRepository,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val settingsManager: SettingsManager,
) : FastAccessViewModel() {

    /**
     * Holds the lookup started by loadDataUsual or loadDataForDoc. Only isActive is checked, so a
     * finished job left here does not block a new request.
     */
    private var getDataJob: Job? = null

    override fun loadDataUsual(barcodeArgs: BarcodeArgs, fastAccessEntity: FastAccessEntity) {
        launchOnMain {
            // A scan that arrives while a lookup is still running is rejected with
            // ScanBeforeFinishGetData. It is neither queued nor allowed to replace the running
            // lookup.
            if (getDataJob?.isActive == true) {
                sendEvent(Event.Error(Failure.FeatureFailure.FastAccess.ScanBeforeFinishGetData))
                return@launchOnMain
            }
            sendEvent(Event.FastAccessEvent.GetData.InProcess)
            getDataJob = launchOnIo {
                try {
                    // Format the barcode by article templates, falling back to the full barcode
                    val barcode =
                        getFormattedBarcodeByTemplate(barcodeArgs.barcode) ?: barcodeArgs.fullBarcode
                    // Only the function id "fast_access" selects the typical lookup. Any other id
                    // is passed unchanged to the custom use case, so a function "stock" gives
                    // Params(function = "stock", barcode, fullBarcode).
                    val calculateResult =
                        if (fastAccessEntity.function == "fast_access") {
                            getTypicalFastAccessResultUseCase.run(
                                GetTypicalFastAccessResultUseCase.Params(
                                    barcode = barcode,
                                    fullBarcode = barcodeArgs.fullBarcode
                                )
                            )
                        } else {
                            getCustomFastAccessResultUseCase.run(
                                GetCustomFastAccessResultUseCase.Params(
                                    function = fastAccessEntity.function,
                                    barcode = barcode,
                                    fullBarcode = barcodeArgs.fullBarcode
                                )
                            )
                        }
                    // Left carries a Failure and Right carries the lookup data. They are forwarded
                    // to the UI as Error and Success respectively.
                    if (calculateResult is Either.Left) {
                        withMain { sendEvent(Event.FastAccessEvent.GetData.Error(calculateResult.a)) }
                    }
                    if (calculateResult is Either.Right) {
                        withMain { sendEvent(Event.FastAccessEvent.GetData.Success(calculateResult.b)) }
                    }
                } catch (cancel: CancellationException) {
                    // Reached when cancelGetData cancels this job. On the JVM, the coroutine
                    // CancellationException is this java.util.concurrent type, so it is caught
                    // here before the generic Exception branch. The event is posted from a new
                    // coroutine instead of inside the cancelled one.
                    launchOnMain { sendEvent(Event.FastAccessEvent.GetData.Canceled) }
                } catch (ex: Exception) {
                    // Any other exception is wrapped in FastAccess.Error, so the UI still gets a
                    // final event after InProcess.
                    launchOnMain {
                        sendEvent(Event.FastAccessEvent.GetData.Error(Failure.FeatureFailure.FastAccess.Error(ex)))
                    }
                }
            }
        }
    }


    /**
     * Matches the barcode against the ART_OLD and ART templates taken from settings. A null result
     * means no template applied, and each caller then falls back to the unformatted barcode.
     */
    private fun getFormattedBarcodeByTemplate(barcode: String): String? =
        barcodeTemplatesManager.formatBarcodeByTemplate(
            barcode,
            listOf(BarcodeTemplateType.ART_OLD, BarcodeTemplateType.ART),
            settingsManager.barcodeTemplates()
        )

    /**
     * Uses the same single-job flow as loadDataUsual, but runs the document lookup. Null inputs
     * become empty strings. With a null barcode, both barcode and fullBarcode are "". With no
     * template match, the raw barcode is used for both.
     */
    override fun loadDataForDoc(docId: String?, barcode: String?) {
        launchOnMain {
            if (getDataJob?.isActive == true) {
                sendEvent(Event.Error(Failure.FeatureFailure.FastAccess.ScanBeforeFinishGetData))
                return@launchOnMain
            }
            sendEvent(Event.FastAccessEvent.GetData.InProcess)
            getDataJob = launchOnIo {
                try {
                    val calculateResult =
                        getDocFastAccessResultUseCase.run(
                            GetDocFastAccessResultUseCase.Params(
                                docId = docId ?: "",
                                barcode = barcode?.let { getFormattedBarcodeByTemplate(it) }
                                    ?: barcode
                                    ?: "",
                                fullBarcode = barcode ?: ""
                            )
                        )
                    if (calculateResult is Either.Left) {
                        withMain { sendEvent(Event.FastAccessEvent.GetData.Error(calculateResult.a)) }
                    }
                    if (calculateResult is Either.Right) {
                        withMain { sendEvent(Event.FastAccessEvent.GetData.Success(calculateResult.b)) }
                    }
                } catch (cancel: CancellationException) {
                    launchOnMain { sendEvent(Event.FastAccessEvent.GetData.Canceled) }
                } catch (ex: Exception) {
                    launchOnMain {
                        sendEvent(Event.FastAccessEvent.GetData.Error(Failure.FeatureFailure.FastAccess.Error(ex)))
                    }
                }
            }
        }
    }

    /**
     * Cancelling makes the running job's catch block send Canceled. The slot is cleared at once,
     * so a new request is accepted even before the old job has finished unwinding.
     */
    override fun cancelGetData() {
        getDataJob?.cancel()
        getDataJob = null
    }

    override fun addBarcode() {
        launchOnMain { sendEvent(Event.FastAccessEvent.AddBarcode) }
    }

    /**
     * A null list from the repository is reported as FunctionListError. An empty list is still
     * sent as Success.
     */
    override fun onSelectFunctionClicked() {
        launchOnIo {
            fastAccessRepository.getAll()?.let { items ->
                launchOnMain { sendEvent(Event.FastAccessEvent.LoadSelectFunction.Success(items)) }
            } ?: launchOnMain {
                sendEvent((Event.FastAccessEvent.LoadSelectFunction.Error(Failure.FeatureFailure.FastAccess.FunctionListError)))
            }
        }
    }

    override fun applyCurrentFunction(function: FastAccessEntity) {
        launchOnMain { sendEvent(Event.FastAccessEvent.SetCurrentFunction(function)) }
    }

    /**
     * A single tag is looked up by its epcid, and a tag with no epcid is dropped without any
     * event. Zero tags do nothing, and two or more tags send ManyArgument. The nested
     * loadDataUsual applies its own busy check.
     */
    override fun onRfidScanned(rfidArgs: RFIDArgs, fastAccessEntity: FastAccessEntity) {
        launchOnMain {
            when (rfidArgs.tickets.size) {
                1 -> {
                    val rfid = rfidArgs.tickets.first().epcid ?: return@launchOnMain
                    loadDataUsual(barcodeArgs = BarcodeArgs(rfid), fastAccessEntity = fastAccessEntity)
                }
                0 -> Unit
                else -> {
                    sendEvent(Event.RfidScanned.ManyArgument)
                }
            }
        }
    }

    /**
     * Only the data of the first record is used, and any further records are ignored. A message
     * with no records starts no lookup and sends no event.
     */
    override fun onNfcScanned(message: NfcMessage, fastAccessEntity: FastAccessEntity) {
        message.records.firstOrNull()?.let { record ->
            loadDataUsual(barcodeArgs = BarcodeArgs(record.data), fastAccessEntity = fastAccessEntity)
        }
    }
}
