/*
 * Drives the EGAIS flow that turns a scanned EAN-13 barcode into a document row. A scan enters
 * through onBarcodeScanned and passes through a chain of use cases. Each step sends an InProcess
 * event, runs its use case inside withIo, and then either sends Fail with the Left failure, or
 * sends Finished and hands the Right result to the next step. Branches end in an event the screen
 * must answer (select an art, confirm creating one, confirm a limit overrun) or in InsertRow /
 * InsertPalletRows. The doc, docInfo, scanInfo, currentDocDetails and palletArts set by init are
 * read by the step handlers and by the private invoke operators that build each Params, so init
 * must run before any scan is handled.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateEgaisArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocCheckItemOnArtScanEgaisUseCase
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocEgaisCheckSelectedArtWithCreatedArtUseCase

/**
 * Every use case is called through the private operator invoke extensions at the end of the class,
 * so call sites in the chain pass only the values that change per step.
 */
class DocEgaisEnterEanViewModelImpl(
    internal val docGetArtsOnBarcodeUseCase: DocGetArtsOnBarcodeUseCase,
    internal val docCheckFindArtListUseCase: DocCheckFindArtListUseCase,
    internal val docCheckNewArtUseCase: DocCheckNewArtUseCase,
    internal val docCheckSnLogicWithoutScreenUseCase: DocCheckSnLogicWithoutScreenUseCase,
    internal val docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase,
    internal val docCheckItemOnArtScanEgaisUseCase: DocCheckItemOnArtScanEgaisUseCase,
    internal val docCreateEgaisArtUseCase: DocCreateEgaisArtUseCase,
    internal val docEgaisCheckSelectedArtWithCreatedArtUseCase: DocEgaisCheckSelectedArtWithCreatedArtUseCase,
    internal val docBindBarcodeToArtUseCase: DocBindBarcodeToArtUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager,
) : DocEgaisEnterEanViewModel() {
    /**
     * These are lateinit, so reading doc, docInfo or scanInfo before init assigns them throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var doc: Doc
    override lateinit var docInfo: DocInfo
    /**
     * This value from init, not the ScanInfo carried by a step's result, is what
     * handleCheckItemOnArtScanResult, createEgaisArt, handleCheckNewArtResult and the barcode
     * lookup Params receive.
     */
    lateinit var scanInfo: ScanInfo
    /**
     * Goes to the EGAIS item check and the selected-art check, and is reused as the previous
     * detail when a bound barcode is scanned again. It may stay null.
     */
    var currentDocDetails: DocDetails? = null
    /**
     * When this is null or empty, the chain ends with a single InsertRow. When it has entries, the
     * chain ends with InsertPalletRows for the whole list instead.
     */
    var palletArts: List<DocDetails>? = null

    override suspend fun init(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo,
        docDetails: DocDetails?,
        palletArts: List<DocDetails>?,
    ) {
        // The base init runs before any field is assigned.
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        this.scanInfo = scanInfo
        this.currentDocDetails = docDetails
        this.palletArts = palletArts
    }

    /**
     * Entry point of the chain. bindBarcodeToArt also calls it again after a successful binding.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs, docDetails: DocDetails?) {
        launchOnMain {
            sendEvent(Event.BarcodeScanned.InProcess)
            // Если код сканирован не как EAN13 -> отчет об ошибке.
            if (!barcodeArgs.isEAN13()) {
                sendEvent(Event.BarcodeScanned.Fail(Failure.FeatureFailure.Egais.NeedScanEan))
                return@launchOnMain
            }

            // On success the result carries its own barcodeArgs, list and scanInfo. Those, not
            // this method's arguments, go on to the list check.
            val either = withIo { docGetArtsOnBarcodeUseCase(barcodeArgs, docDetails) }
            if (either is Either.Left) {
                sendEvent(Event.BarcodeScanned.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                // Finished is sent before the next step starts, so each step's InProcess follows
                // the previous step's Finished.
                sendEvent(Event.BarcodeScanned.Finished)
                checkFindingArts(result.barcodeArgs, result.list, result.scanInfo)
            }
        }
    }

    /**
     * Also entered from onArtByBarcodeForManualEnterChoosed with a one-item list, which skips the
     * EAN-13 test and the barcode lookup.
     */
    private fun checkFindingArts(
        barcodeArgs: BarcodeArgs,
        findingArts: List<DocDetails>,
        scanInfo: ScanInfo,
    ) {
        launchOnMain {
            sendEvent(Event.CheckFindArts.InProcess)
            val either = withIo { docCheckFindArtListUseCase(findingArts, scanInfo, barcodeArgs) }
            if (either is Either.Left) {
                sendEvent(Event.CheckFindArts.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(Event.CheckFindArts.Finished)
                handleCheckFindArtsResult(result)
            }
        }
    }

    private suspend fun handleCheckFindArtsResult(result: DocCheckFindArtListUseCase.Result) {
        // Routes each known result kind to its step. Any other kind is ignored, so the flow stops
        // with only CheckFindArts.Finished sent.
        when (result) {
            is DocCheckFindArtListUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    result.docDetail,
                    result.scanInfo,
                    result.barcodeArgs,
                )
            }

            is DocCheckFindArtListUseCase.Result.CheckNewArt -> {
                checkNewArt(result.scanInfo, result.barcodeArgs)
            }

            is DocCheckFindArtListUseCase.Result.SnCheckLogicWithoutFragment -> {
                checkSnLogicWithoutFragment(
                    result.docDetail,
                    result.scanInfo,
                    result.barcodeArgs,
                    result.isDivideCoef,
                )
            }

            is DocCheckFindArtListUseCase.Result.ShowAllArtsOnBC -> {
                requestSelectArt(result.docDetailList, result.barcodeArgs, result.scanInfo)
            }
            else -> {}
        }
    }

    // Пользователь выбрал артикул для введенного штрихкода.
    override fun onArtByBarcodeForManualEnterChoosed(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo,
    ) {
        // Wrapping the chosen detail in a single-item list sends it through the same list check as
        // a looked-up barcode.
        checkFindingArts(barcodeArgs, listOf(docDetails), scanInfo)
    }

    /**
     * Only findingArt goes to the EGAIS check, plus currentDocDetails added by invoke. barcodeArgs
     * is kept for handleCheckItemOnArtScanResult, which picks the next step.
     */
    private fun checkItemOnArtScan(
        findingArt: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain {
            sendEvent(Event.CheckItemOnArtScan.InProcess)
            val either = withIo { docCheckItemOnArtScanEgaisUseCase(findingArt) }
            if (either is Either.Left) {
                sendEvent(Event.CheckItemOnArtScan.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(Event.CheckItemOnArtScan.Finished)
                handleCheckItemOnArtScanResult(result, barcodeArgs)
            }
        }
    }

    /**
     * Decides whether an unmatched barcode may become a new art. The outcome either asks the
     * screen to confirm or goes straight to createArt.
     */
    private fun checkNewArt(scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        launchOnMain {
            sendEvent(Event.CheckNewArt.InProcess)
            val either = withIo { docCheckNewArtUseCase(scanInfo, barcodeArgs) }
            if (either is Either.Left) {
                sendEvent(Event.CheckNewArt.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(Event.CheckNewArt.Finished)
                handleCheckNewArtResult(result)
            }
        }
    }

    /**
     * After the serial-number check passes, the detail, scanInfo and barcodeArgs returned by the
     * use case go into checkItemOnArtScan. So the same EGAIS check follows here as for a direct
     * match.
     */
    private fun checkSnLogicWithoutFragment(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
        isDivideCoef: Boolean,
    ) {
        launchOnMain {
            sendEvent(Event.CheckSnLogic.InProcess)
            val either = withIo {
                docCheckSnLogicWithoutScreenUseCase(docDetail, scanInfo, barcodeArgs, isDivideCoef)
            }
            if (either is Either.Left) {
                sendEvent(Event.CheckSnLogic.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(Event.CheckSnLogic.Finished)
                checkItemOnArtScan(result.docDetails, result.scanInfo, result.barcodeArgs)
            }
        }
    }

    /**
     * Only emits RequestSelectArt. The chain continues when onDocDetailFromListSelected or
     * onArtByBarcodeForManualEnterChoosed is called with the chosen detail.
     */
    private suspend fun requestSelectArt(
        list: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
    ) {
        sendEvent(Event.RequestSelectArt(list, barcodeArgs, scanInfo))
    }

    private suspend fun handleCheckItemOnArtScanResult(
        result: DocCheckItemOnArtScanEgaisUseCase.Result,
        barcodeArgs: BarcodeArgs?,
    ) {
        when (result) {
            is DocCheckItemOnArtScanEgaisUseCase.Result.CheckSelectedArtWithCreatedArt -> {
                // The scanInfo field from init is passed here, not a value from the result.
                checkDocSelectedArtWithCreatedArt(result.gettingArt, scanInfo, barcodeArgs)
            }

            is DocCheckItemOnArtScanEgaisUseCase.Result.NeedCreateEgaisArt -> {
                // A NeedCreateEgaisArt without docDetails ends the flow at this point, and no
                // further event is sent.
                if (result.docDetails != null) {
                    createEgaisArt(result.docDetails, barcodeArgs)
                }
            }
        }
    }

    /**
     * On success, the detail returned by the use case replaces the one passed in and goes on to
     * the selected-art check.
     */
    private fun createEgaisArt(docDetails: DocDetails, barcodeArgs: BarcodeArgs?) {
        launchOnMain {
            sendEvent(Event.CreateEgaisArt.InProcess)
            val either = withIo { docCreateEgaisArtUseCase(docDetails) }
            if (either is Either.Right) {
                val details = either.b
                sendEvent(Event.CreateEgaisArt.Finished)
                checkDocSelectedArtWithCreatedArt(details, scanInfo, barcodeArgs)
            }
            if (either is Either.Left) {
                sendEvent(Event.CreateEgaisArt.Fail(either.a))
            }
        }
    }

    private suspend fun checkDocSelectedArtWithCreatedArt(
        findingArt: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain {
            sendEvent(Event.CheckSelectedArt.InProcess)
            val either = withIo {
                docEgaisCheckSelectedArtWithCreatedArtUseCase(findingArt, barcodeArgs, scanInfo)
            }
            if (either is Either.Left) {
                sendEvent(Event.CheckSelectedArt.Fail(either.a))
            }
            if (either is Either.Right) {
                val details = either.b
                sendEvent(Event.CheckSelectedArt.Finished)
                // With no pallet arts, the validated detail becomes one row. Otherwise the detail
                // returned by the check is not inserted, and the stored palletArts list is sent
                // whole.
                if (palletArts == null || palletArts!!.isEmpty()) {
                    insertRow(details, barcodeArgs, scanInfo)
                } else {
                    insertPalletRows(palletArts!!, barcodeArgs, scanInfo)
                }
            }
        }
    }

    /**
     * Either the screen is asked to confirm creation, with flags for whether barcode binding and
     * art creation are allowed, or the art is created right away.
     */
    private suspend fun handleCheckNewArtResult(result: DocCheckNewArtUseCase.Result) {
        when (result) {
            is DocCheckNewArtUseCase.Result.RequestCommitCreateNewArt -> {
                requestCreateNewArt(
                    result.barcodeArgs,
                    result.scanInfo,
                    result.isAllowBarcodeBinding,
                    result.isAllowArtCreating,
                )
            }

            is DocCheckNewArtUseCase.Result.CreateNewArt -> {
                // Passes the scanInfo field rather than result.scanInfo.
                createArt(result.barcodeArgs, scanInfo)
            }
        }
    }

    private suspend fun requestCreateNewArt(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        isAllowBarcodeBinding: Boolean,
        isAllowArtCreating: Boolean,
    ) {
        sendEvent(
            Event.RequestCreateNewArt(
                barcodeArgs,
                scanInfo,
                isAllowBarcodeBinding,
                isAllowArtCreating,
            ),
        )
    }

    /**
     * Builds a detail with no art, carrying docInfo's operation type and the scan's barcode, full
     * barcode and raw barcode. It then goes into the EGAIS item check, whose NeedCreateEgaisArt
     * result leads on to createEgaisArt.
     */
    override fun createArt(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        // Создаем документную позицию.
        DocDetails().apply {
            art = null
            operationType = docInfo.operationType
            barcode.barcode = barcodeArgs.barcode
            barcode.fullBarcode = barcodeArgs.fullBarcode
            kiz.rawBarcode = barcodeArgs.rawBarcode
            // docInfo's pack and packAttrs are used when they are non-null. Otherwise the values
            // the new DocDetails already holds stay.
            pack = docInfo.pack ?: pack
            packAttrs = docInfo.packAttrs ?: packAttrs
        }.also {
            checkItemOnArtScan(it, scanInfo, barcodeArgs)
        }
    }

    /**
     * After a successful binding, the flow restarts at onBarcodeScanned with the barcodeArgs
     * returned by the use case and currentDocDetails. The EAN-13 test and the barcode lookup
     * therefore run again.
     */
    override fun bindBarcodeToArt(
        art: Art, barcode: Barcode, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo,
    ) {
        launchOnMain {
            sendEvent(Event.BindBarcode.InProcess)
            val either = withIo {
                docBindBarcodeToArtUseCase(art, barcode, scanInfo, barcodeArgs)
            }
            if (either is Either.Left) {
                sendEvent(Event.BindBarcode.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                // The bind result is only logged here; besides this, just its barcodeArgs are
                // used.
                Logger.logcatIfDebug(result.toString())
                sendEvent(Event.BindBarcode.Finished)
                // Имитация повторного сканирования и проверка на привязку артикулов.
                onBarcodeScanned(result.barcodeArgs, currentDocDetails)
            }
        }
    }

    /**
     * Reached only from onCommitTaskExceed. Success inserts the row, and an overrun goes back to
     * the screen as NeedCommitLimitExceed.
     */
    private fun checkLimit(docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo) {
        launchOnMain {
            sendEvent(Event.CheckLimit.InProcess)
            val either = withIo { docDetailCheckLimitUseCase(docDetails, scanInfo, barcodeArgs) }
            if (either is Either.Left) {
                sendEvent(Event.CheckLimit.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(Event.CheckLimit.Finished)
                handleCheckLimitResult(result)
            }
        }
    }

    /**
     * Ends the chain with one InsertRow event. This view model stores nothing itself.
     */
    internal suspend fun insertRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
    ) {
        sendEvent(Event.InsertRow(docDetails, barcodeArgs, scanInfo))
    }

    /**
     * The event takes scanInfo before barcodeArgs, the reverse of InsertRow's order.
     */
    private suspend fun insertPalletRows(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
    ) {
        sendEvent(Event.InsertPalletRows(docDetailsList, scanInfo, barcodeArgs))
    }

    private suspend fun handleCheckLimitResult(result: DocDetailCheckLimitUseCase.Result) {
        when (result) {
            is DocDetailCheckLimitUseCase.Result.Success -> {
                insertRow(result.docDetails, result.barcodeArgs, result.scanInfo)
            }

            is DocDetailCheckLimitUseCase.Result.NeedCommitExceed -> {
                // The detail, scanInfo and barcodeArgs in this event match the arguments taken by
                // onCommitLimitExceed and onCommitLimitRejected.
                sendEvent(
                    Event.NeedCommitLimitExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs,
                    ),
                )
            }
        }
    }

    override fun onDocDetailFromListSelected(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
    ) {
        checkItemOnArtScan(docDetails, scanInfo, barcodeArgs)
    }

    /**
     * The flag is set on the ScanInfo the caller passes, before the limit check, so checkLimit
     * already receives it marked.
     */
    override fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        scanInfo.taskErrorWasShowed = true
        checkLimit(docDetails, barcodeArgs, scanInfo)
    }

    /**
     * Rejection only clears the flag. No event is sent and the item is not inserted.
     */
    override fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        scanInfo.taskErrorWasShowed = false
    }

    /**
     * Confirming skips checkLimit and inserts straight away, after setting limitErrorWasShowed on
     * the passed ScanInfo.
     */
    override fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        launchOnMain {
            scanInfo.limitErrorWasShowed = true
            insertRow(docDetails, barcodeArgs, scanInfo)
        }
    }

    /**
     * Like onCommitTaskRejected, this clears the flag and ends the flow.
     */
    override fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        scanInfo.limitErrorWasShowed = false
    }

    /**
     * Read through settingsManager on every call rather than stored in the view model.
     */
    override fun isUseSequenceScan(): Boolean = settingsManager.docs().useSequenceScan

    // Each use case is called in the form the chain uses (useCase(args)); these member operators
    // fill its Params from the view model state read at call time. Any failure is returned in the
    // Either to the caller.

    private suspend operator fun DocGetArtsOnBarcodeUseCase.invoke(
        barcodeArgs: BarcodeArgs,
        prevDocDetails: DocDetails?
    ): Either<Failure, DocGetArtsOnBarcodeUseCase.Result> {
        // scanInfo here is the field, and artScanAction comes from the doc settings for docInfo's
        // operation type. The two nulls and the final false are fixed for this screen. The
        // previous EGAIS art id falls back to an empty string when prevDocDetails or its egaisArt
        // is null.
        return run(
            params = DocGetArtsOnBarcodeUseCase.Params(
                doc,
                docInfo,
                barcodeArgs,
                null,
                scanInfo,
                null,
                doc.getSettingsByType(docInfo.operationType).artScanAction,
                scanInfo.isPalletArt,
                docInfo.getDocOutIdListIfParent(doc),
                docInfo.cell,
                prevDocDetails?.egaisArt?.id ?: "",
                false
            )
        )
    }

    /**
     * Checking a list of arts found by a barcode. The list is passed as given, including empty or
     * single-entry lists.
     */
    private suspend operator fun DocCheckFindArtListUseCase.invoke(
        findingArts: List<DocDetails>, scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ): Either<Failure, DocCheckFindArtListUseCase.Result> =
        run(DocCheckFindArtListUseCase.Params(doc, docInfo, findingArts, scanInfo, barcodeArgs))

    /**
     * EGAIS check of the art found by the scanned barcode against the current doc details. Only the
     * found art and currentDocDetails go out.
     */
    private suspend operator fun DocCheckItemOnArtScanEgaisUseCase.invoke(
        findingArt: DocDetails
    ): Either<Failure, DocCheckItemOnArtScanEgaisUseCase.Result> =
        run(
            DocCheckItemOnArtScanEgaisUseCase.Params(
                gettingArt = findingArt, currentDocDetails = currentDocDetails,
            )
        )

    /**
     * Checking the ability to create an art using a barcode. Of the view model state, only doc is
     * sent.
     */
    private suspend operator fun DocCheckNewArtUseCase.invoke(
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ): Either<Failure, DocCheckNewArtUseCase.Result> =
        run(DocCheckNewArtUseCase.Params(doc, scanInfo, barcodeArgs))

    /**
     * All six values are passed by name, so a change to the order of the Params fields cannot swap
     * them silently.
     */
    private suspend operator fun DocCheckSnLogicWithoutScreenUseCase.invoke(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        isDivideCoef: Boolean
    ): Either<Failure, DocCheckSnLogicWithoutScreenUseCase.Result> =
        run(
            params = DocCheckSnLogicWithoutScreenUseCase.Params(
                doc = doc,
                docInfo = docInfo,
                docDetails = docDetail,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs,
                isDivideCoef = isDivideCoef
            )
        )

    /**
     * Only the detail is sent. The Right value is the created detail that createEgaisArt passes
     * on.
     */
    private suspend operator fun DocCreateEgaisArtUseCase.invoke(
        docDetails: DocDetails
    ): Either<Failure, DocDetails> =
        run(params = DocCreateEgaisArtUseCase.Params(docDetails = docDetails))

    /**
     * EGAIS check that current doc selected art equals new created art by scanned barcode. Named
     * arguments keep the two DocDetails values from being swapped.
     */
    private suspend operator fun DocEgaisCheckSelectedArtWithCreatedArtUseCase.invoke(
        findingArt: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo,
    ): Either<Failure, DocDetails> =
        run(
            DocEgaisCheckSelectedArtWithCreatedArtUseCase.Params(
                gettingArt = findingArt, currentDocDetails = currentDocDetails, palletArts = palletArts,
                doc = doc, docInfo = docInfo, barcodeArgs = barcodeArgs, scanInfo = scanInfo,
            )
        )

    /**
     * Binding the scanned barcode to the art.
     */
    private suspend operator fun DocBindBarcodeToArtUseCase.invoke(
        art: Art, barcode: Barcode,
        scanInfo: ScanInfo, barcodeArgs: BarcodeArgs
    ): Either<Failure, DocBindBarcodeToArtUseCase.Result> {
        // The debug log line comes before the use case runs, so it appears even when the binding
        // fails.
        Logger.logcatIfDebug("DocBindBarcodeToArtUseCase")
        return run(DocBindBarcodeToArtUseCase.Params(doc, docInfo, art, barcode, scanInfo, barcodeArgs))
    }

    /**
     * Checking the limits for the doc details. The Params arguments are positional.
     */
    private suspend operator fun DocDetailCheckLimitUseCase.invoke(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ): Either<Failure, DocDetailCheckLimitUseCase.Result> =
        run(DocDetailCheckLimitUseCase.Params(doc, docInfo, docDetails, scanInfo, barcodeArgs))
}
