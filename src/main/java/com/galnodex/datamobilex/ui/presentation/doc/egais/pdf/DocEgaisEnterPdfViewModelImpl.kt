/*
 * Handles barcode scans on the EGAIS PDF entry screen and turns each scan into a sequence of UI
 * events. A scan enters through onBarcodeScanned, which either processes it now or puts it in the
 * scan manager's bounded queue. Processing then goes through handleScannedBarcode,
 * checkEgaisArtInBase and checkEgaisLogic in that order. The document, details, scan info and
 * barcode are kept as mutable fields: initialize must run first to set them, and each scan
 * replaces docDetails for the checks that follow.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.pdf

import com.galnodex.datamobilex.common.enums.OnNewArt
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.detail.egais.DocEgaisEnterPdfBarcodeScanUseCase

class DocEgaisEnterPdfViewModelImpl(
    private val docDetailsRepository: DocDetailsRepository,
    private val barcodeScanUseCase: DocEgaisEnterPdfBarcodeScanUseCase,
    private val settingsManager: SettingsManager,
    override val scanManager: ScanManager,
) : DocEgaisEnterPdfViewModel() {

    /**
     * lateinit: any scan handled before initialize throws UninitializedPropertyAccessException
     * when these are read.
     */
    private lateinit var doc: Doc
    private lateinit var docInfo: DocInfo
    private var docDetails: DocDetails? = null
    private var scanInfo: ScanInfo? = null
    private var barcodeArgs: BarcodeArgs? = null

    override fun isUseSequenceScan(): Boolean =
        settingsManager.docs().useSequenceScan

    override fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails?,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
        isFromBackStack: Boolean,
    ) {
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        this.docDetails = docDetails
        this.scanInfo = scanInfo
        this.barcodeArgs = barcodeArgs
        // A screen restored from the back stack does not process its barcode a second time; only a
        // fresh open with barcodeArgs starts a scan.
        if (barcodeArgs != null && !isFromBackStack) {
            onBarcodeScanned(barcodeArgs)
        }
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchWithCheckScanner(
            isConditionToWait = true,
            onError = {
                sendEvent(
                    Event.BarcodeScanned.Fail(
                        Failure.FeatureFailure.Scanner.Locked
                    )
                )
            },
            onUseScanner = {
                handleScannedBarcode(barcodeArgs)
            },
            onUseQueue = {
                if (isCanAddBarcodeToQueue()) {
                    scanManager.addToQueue(barcodeArgs)
                } else {
                    sendEvent(
                        Event.BarcodeScanned.Fail(
                            Failure.FeatureFailure.Scanner.DocBarcodeQueueIsFull
                        )
                    )
                }
            }
        )
    }

    /**
     * Limits the queue to the packs still missing. For example, requiredPackQty 10 and qtyInPack 7
     * allow adds while queueSize is 0, 1 or 2, so the queue holds at most 3. A value of 0 means no
     * limit, and a negative value blocks every add.
     */
    private fun isCanAddBarcodeToQueue(): Boolean {
        val requiredPackQty = doc.template.requiredPackQty
        return (requiredPackQty == 0 || (requiredPackQty > 0 && scanManager.queueSize < (requiredPackQty - doc.qtyInPack)))
    }

    private suspend fun handleScannedBarcode(barcodeArgs: BarcodeArgs) {
        // Keeps the latest barcode so the events sent by checkEgaisLogic carry this scan's barcode
        // rather than the one from initialize.
        this.barcodeArgs = barcodeArgs
        sendEvent(Event.BarcodeScanned.InProcess)

        val docsSettings = settingsManager.docs()
        // The count query and the use case both run on the IO dispatcher. The count runs first so
        // the use case receives docDetails with qtyPdfScanned already refreshed.
        val result = withIo {

            //Функция расчета количества сканированных пдф
            calculateQtyPdfScanned()
            barcodeScanUseCase.run(
                DocEgaisEnterPdfBarcodeScanUseCase.Params(
                    barcodeArgs = barcodeArgs,
                    doc = doc,
                    docInfo = docInfo,
                    docDetails = docDetails,
                )
            )
        }

        // Finished is sent before any result-specific event, so the in-process state always ends
        // before the next step starts.
        when (result) {
            is Either.Left -> {
                sendEvent(Event.BarcodeScanned.Fail(result.a))
            }

            is Either.Right -> {
                val baseResult = result.b
                sendEvent(Event.BarcodeScanned.Finished)
                when (baseResult) {
                    is DocEgaisEnterPdfBarcodeScanUseCase.Result.ShowBaseStep -> {
                        sendEvent(Event.ShowBaseStep(baseResult.barcodeArgs))
                    }

                    is DocEgaisEnterPdfBarcodeScanUseCase.Result.NewDocDetails -> {
                        if (baseResult.isEgaisArtAcceptByParts && docsSettings.useNotificationOnEgaisPartArt) {
                            sendEvent(Event.EgaisArtAcceptByParts)
                        }
                        // The new details replace the field, so the art checks below and the count
                        // taken on the next scan use them.
                        docDetails = baseResult.docDetails
                        checkEgaisArtInBase()
                    }
                }
            }
        }
    }

    /**
     * Функция расчета количества сканированных пдф
     */
    private fun calculateQtyPdfScanned(){
        val docId = doc.outID
        // When docDetails is null, or has no art or barcode, empty strings are passed instead of
        // null.
        val artId = docDetails?.egaisArt?.id.orEmpty()
        val egaisBarcode = docDetails?.barcode?.barcode.orEmpty()
        docDetailsRepository.getQtyByPdfBarcodeOrArtInLogEither(
            docOutId = docId,
            artId = artId,
            barcode = egaisBarcode,
            typeTask = docInfo.operationType
        ).let {
            // On Left the previous qtyPdfScanned is kept and no error is reported.
            if (it is Either.Right) {
                docDetails?.qtyPdfScanned = it.b
            }
        }
    }

    /**
     * Decides the flow in three cases. An art found in base with an id goes straight to
     * checkEgaisLogic. An empty id, or an id not found in base, is handled by the template's
     * newArtAction. Values of newArtAction other than the three listed send no event.
     */
    private suspend fun checkEgaisArtInBase() {
        val isEgaisArtFinInBase = docDetails?.egaisArt?.isFindInBase ?: false
        val isNameByBarcodeEmpty = docDetails?.egaisArt?.id.isNullOrEmpty()
        val onNewArt = doc.template.newArtAction
        // With a non-empty id and the art not in base, the new-art action decides the flow.
        if (isEgaisArtFinInBase || isNameByBarcodeEmpty) {
            if (isNameByBarcodeEmpty) {
                when (onNewArt) {
                    OnNewArt.ALLOW -> checkEgaisLogic()
                    OnNewArt.QUESTION -> sendEvent(Event.ConfirmArtNotFound)
                    OnNewArt.NOT_ALLOW -> sendEvent(Event.ArtNotFound)
                    else -> {}
                }
            } else checkEgaisLogic()
        } else {
            when (onNewArt) {
                OnNewArt.ALLOW -> checkEgaisLogic()
                OnNewArt.QUESTION -> sendEvent(Event.ConfirmArtNotFound)
                OnNewArt.NOT_ALLOW -> sendEvent(Event.ArtNotFound)
                else -> {}
            }
        }
    }

    /**
     * When the document has no task, the step is committed at once. A null isFindInTask counts as
     * found. Each CommitStep or ConfirmArtNotFoundInDoc event requires docDetails and scanInfo to
     * be non-null, because !! throws otherwise.
     */
    override suspend fun checkEgaisLogic() {
        if (doc.hasTaskSelect) {
            val isTaskArtFind = docDetails?.egaisArt?.isFindInTask ?: true
            if (!isTaskArtFind) {
                val docSettings = doc.getSettingsByType(docInfo.operationType)
                // Only WITH_QUESTION asks the user and only NOT_ALLOW rejects the scan. IGNORE and
                // the two IF_ABSENT_IN_TASK actions commit the step here, and any other action
                // sends nothing.
                when (docSettings.taskExceedAction) {
                    TaskExceedAction.WITH_QUESTION -> sendEvent(
                        Event.ConfirmArtNotFoundInDoc(docDetails!!, barcodeArgs, scanInfo!!)
                    )

                    TaskExceedAction.IGNORE -> sendEvent(
                        Event.CommitStep(docDetails!!, barcodeArgs, scanInfo!!)
                    )

                    TaskExceedAction.NOT_ALLOW -> sendEvent(Event.ArtNotFoundInDoc)
                    TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK -> sendEvent(
                        Event.CommitStep(docDetails!!, barcodeArgs, scanInfo!!)
                    )

                    TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK -> sendEvent(
                        Event.CommitStep(docDetails!!, barcodeArgs, scanInfo!!)
                    )

                    else -> {}
                }
            } else sendEvent(Event.CommitStep(docDetails!!, barcodeArgs, scanInfo!!))
        } else sendEvent(Event.CommitStep(docDetails!!, barcodeArgs, scanInfo!!))
    }
}
