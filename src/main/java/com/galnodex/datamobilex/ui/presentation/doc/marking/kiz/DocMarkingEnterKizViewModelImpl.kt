/*
 * Runs the marking-code entry screen, turning each scanned barcode into a chain of use-case stages
 * and reporting every stage to the view as events. The chain goes barcode scan, then KM handling
 * (plain or with a CRPT check), then the item check (kit or usual), then the task check and the
 * limit check, and ends in an InsertRow or CommitStep event. Each stage sends InProcess, then Fail
 * or Finished. All stages read the doc, docInfo, docDetails and scanInfo fields, so initialize
 * must run before anything else. When a stage needs the user to confirm, the chain stops at an
 * event, and the matching onCommit callback later resumes it in a new coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetectDetailCollectTypeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocEnterKizHandleKmUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmWithCrptCheckUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.marking.DocMarkingEnterKizBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckScannedKitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import kotlinx.coroutines.Job
import com.galnodex.datamobilex.common.obj.clone
import java.io.File

/**
 * Two constructor parameters have the same verify-quantity use case type.
 * verifyDocDetailQtyUseCase is used only when the screen data is loaded.
 * docVerifyDocDetailQtyUseCase is used only to re-check the previous details after a row is
 * cancelled.
 */
class DocMarkingEnterKizViewModelImpl(
    override val snDocFormatUseCase: SNDocFormatUseCase,
    internal val barcodeScanUseCase: DocMarkingEnterKizBarcodeScanUseCase,
    private val settingsManager: SettingsManager,
    private val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    internal val docEnterKizHandleKmUseCase: DocEnterKizHandleKmUseCase,
    internal val docHandleKmWithCrptCheckUseCase: DocHandleKmWithCrptCheckUseCase,
    internal val docCheckScannedDetailUseCase: DocCheckScannedDetailUseCase,
    internal val docCheckScannedKitUseCase: DocCheckScannedKitUseCase,
    private val docDetectDetailCollectTypeUseCase: DocDetectDetailCollectTypeUseCase,
    internal val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    internal val docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase,
    internal val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    internal val verifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val licenseProvider: LicenseProvider,
    override val scanManager: ScanManager,
    internal val cancelRowUseCase: CancelRowUseCase,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val docEventBus: DocEventBus,
    private val userRightsProvider: UserRightsProvider
) : DocMarkingEnterKizViewModel() {

    /**
     * The setting is read again on each call, so a changed setting takes effect without calling
     * initialize again.
     */
    override fun isUseSequenceScan(): Boolean =
        settingsManager.docs().useSequenceScan

    /**
     * The check compares the exact runtime class. Only these three Finished events return true;
     * every other event returns false, including the InProcess and Fail events of the same stages.
     */
    override fun isIgnoreScannerEvent(event: Event): Boolean {
        return when (event::class) {
            Event.BarcodeScanned.Finished::class,
            Event.HandleKm.Finished::class,
            Event.HandleKmWithCrptCheck.Finished::class,
                -> true

            else -> false
        }
    }

    /**
     * Both lateinit fields are assigned only in initialize. Any scan, callback or refresh that
     * runs before initialize throws UninitializedPropertyAccessException.
     */
    internal lateinit var doc: Doc
    internal lateinit var docInfo: DocInfo
    /**
     * This may be null. getImageFile then uses an empty art id, but runEnterKizHandleKm and the
     * ShowWaitArtStep branch use !! on it and throw.
     */
    internal var docDetails: DocDetails? = null
    private var palletDetails: List<DocDetails>? = null
    /**
     * This is the screen-level scan info that runBarcodeScan forces with !!. Later stages use the
     * ScanInfo carried in each use case result instead.
     */
    internal var scanInfo: ScanInfo? = null
    /**
     * Only the type of this value is read. When it is KIT, loadRefreshData skips the quantity
     * check.
     */
    internal var collectDetails: DocStepCollectDetails? = null

    /**
     * This is non-null while a scan chain runs. onBarcodeScanned reads it to refuse a second
     * direct scan with a Locked failure. It is cleared on completion and on cancel.
     */
    private var barcodeScanJob: Job? = null
    private var cancelRowJob: Job? = null

    /**
     * This is fixed to true for this screen, so the base class is always told that barcode
     * queueing is in use.
     */
    override val useQueueBarcodeScan: Boolean get() = true

    override fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
        palletDetails: List<DocDetails>?,
        docDetails: DocDetails?,
        collectDetails: DocStepCollectDetails?
    ) {
        // Base initialization and unfreezing the queue happen before any field is set. The
        // assignments then have to come before refreshData, because refreshData reads doc,
        // docDetails, scanInfo and collectDetails.
        super.init()
        scanManager.unfreezeQueue()
        this.doc = doc
        this.docInfo = docInfo
        this.scanInfo = scanInfo
        this.palletDetails = palletDetails
        this.docDetails = docDetails
        this.collectDetails = collectDetails
        refreshData()
    }

    /**
     * This always ends in a Loaded event. On failure, a Failed event goes out first. It is
     * followed by a Loaded event with an empty DocViewEntity and a default DocLabel, so the screen
     * still gets currency, attributes, the image and the fast operations.
     */
    override fun refreshData() {
        launchOnMain {
            sendEvent(Event.Initialization.Loading)
            val docLabel = DocLabel()
            // getImageFile is suspend and switches to IO by itself. The settings below are read on
            // the main dispatcher before loadRefreshData runs on IO.
            val imageFile = getImageFile()
            val currency = settingsManager.general().currency.orEmpty()
            val attributes = settingsManager.artAttrs()
            val countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty

            withIo { loadRefreshData() }.apply {
                if (this is Either.Left) {
                    // Failed is sent before the fallback Loaded, so the view gets the error first
                    // and then the default state.
                    sendEvent(Event.Initialization.Failed(a))
                    sendEvent(
                        Event.Initialization.Loaded(
                            view = DocViewEntity(),
                            label = docLabel,
                            imageFile = imageFile,
                            currency = currency,
                            attrsSettings = attributes,
                            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
                            isAllowsTaskCheckByLicense = licenseProvider.isAllowsTaskCheck(),
                            filters = DMDocFilters.ALL_DATA,
                            fastOperations = getDocDetailCardFastOperations(),
                        )
                    )
                }
                if (this is Either.Right) {
                    // On success, the view and label come from the filter result; every other
                    // field matches the failure branch.
                    sendEvent(
                        Event.Initialization.Loaded(
                            view = b.view,
                            label = b.label,
                            imageFile = imageFile,
                            currency = currency,
                            attrsSettings = attributes,
                            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
                            isAllowsTaskCheckByLicense = licenseProvider.isAllowsTaskCheck(),
                            filters = DMDocFilters.ALL_DATA,
                            fastOperations = getDocDetailCardFastOperations(),
                        )
                    )
                }
            }
        }
    }

    /**
     * Each operation needs both the license flag and the user right. Fast access also needs an
     * ONLINE accounting exchange and a document that is not in offline mode. For example, if
     * printing is allowed but the document is offline, the result is [PRINT_TICKET]. Sorting by
     * ordinal fixes the order by the enum declaration, not by the order in which items were added.
     */
    private fun getDocDetailCardFastOperations(): List<DocDetailCardViewData.CardFastOperation> {
        val menuFastOperations = mutableListOf<DocDetailCardViewData.CardFastOperation>()

        if (licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()) {
            menuFastOperations.add(DocDetailCardViewData.CardFastOperation.PRINT_TICKET)
        }

        if (licenseProvider.isAllowFastAccess() && userRightsProvider.isAllowFastAccess()) {
            // This reads the offline flag of the document. getImageFile reads the app-level
            // offline setting instead.
            if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                && !doc.isOfflineMode
            ) {
                menuFastOperations.add(DocDetailCardViewData.CardFastOperation.FAST_ACCESS)
            }
        }

        return menuFastOperations.sortedBy { it.ordinal }
    }

    private suspend fun getImageFile(): File? {
        // The early null is returned only outside demo mode. In demo mode the image is looked up
        // even when photo loading is NOT_LOAD or images are not licensed.
        if (settingsManager.general().typeLoadPhoto == TypeLoadPhoto.NOT_LOAD
            || !licenseProvider.isAllowWorkWithImages()
        ) {
            if (!licenseProvider.isDemoMode()) {
                return null
            }
        }

        // The server is asked only when all three are true: online exchange, the app is not
        // offline, and the photo setting is ON_OPEN. For example, online with ON_OPEN but the app
        // offline gives isLoadFromServer = false.
        val imageFile = withIo {
            val isOnlineMode = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            val isOfflineMode = settingsManager.app().isOfflineMode
            val imageLoadOnOpen = settingsManager.general().typeLoadPhoto == TypeLoadPhoto.ON_OPEN
            when (
                val imagesResult = getArtPreviewImagesUseCase.run(
                    GetArtPreviewImagesUseCase.Params(
                        artId = docDetails?.art?.id.orEmpty(),
                        isLoadFromServer = isOnlineMode && !isOfflineMode && imageLoadOnOpen
                    )
                )
            ) {
                is Either.Left -> null
                is Either.Right -> imagesResult.b.firstOrNull()?.path?.toFile()
            }
        }

        return imageFile
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // isConditionToWait is true only when the marking scan type is ART_MARK. The three
        // callbacks cover every outcome of the base check: a scanner error, direct use of the
        // scanner, or adding to the queue.
        launchWithCheckScanner(
            isConditionToWait = doc.template.markingSettings.eanScanType == MarkEanScanType.ART_MARK,
            onError = {
                sendEvent(Event.BarcodeScanned.Failed(Failure.FeatureFailure.Scanner.Locked))
            },
            onUseScanner = {
                if (barcodeScanJob?.isActive == true) {
                    sendEvent(Event.BarcodeScanned.Failed(Failure.FeatureFailure.Scanner.Locked))
                } else {
                    handleScannedBarcode(barcodeArgs)
                }
            },
            onUseQueue = {
                if (isCanAddBarcodeToQueue()) {
                    // When the queue has room, the barcode is only stored. It is handled later,
                    // when the running job completes and processNextBarcodeFromQueue advances the
                    // queue.
                    scanManager.addToQueue(barcodeArgs)
                } else {
                    sendEvent(Event.BarcodeScanned.Failed(Failure.FeatureFailure.Scanner.DocBarcodeQueueIsFull))
                }
            }
        )
    }

    override fun cancelBarcodeScan() {
        launchOnMain {
            // Cancelling the job also fires its invokeOnCompletion handler. That handler clears
            // the field again and advances the queue, so a cancel moves on to the next queued
            // barcode.
            barcodeScanJob?.cancel()
            barcodeScanJob = null
            sendEvent(Event.BarcodeScanned.Canceled)
        }
    }

    // The queue accepts barcodes when no pack quantity is required or the pack is not yet filled
    private fun isCanAddBarcodeToQueue(): Boolean {
        val requiredPackQty = doc.template.requiredPackQty
        // For example, with requiredPackQty 10 and qtyInPack 7 the limit is 3. Barcodes are
        // accepted while the queue holds 0, 1 or 2, so at most 3 are queued. If qtyInPack has
        // reached 10, or requiredPackQty is negative, nothing is accepted.
        return requiredPackQty == 0 ||
                requiredPackQty > 0 && scanManager.queueSize < requiredPackQty - doc.qtyInPack
    }

    override fun handleScannedBarcode(barcodeArgs: BarcodeArgs) {
        // The job covers the whole chain, because continueKmHandling and the later stages are
        // suspend calls awaited inside it. The next queued barcode is taken only after the chain
        // reaches an event that needs the user, or reaches its end.
        barcodeScanJob = launchOnMain {
            sendEvent(Event.BarcodeScanned.InProcess)
            withIo { runBarcodeScan(barcodeArgs) }.apply {
                // Finished is sent for both outcomes, before the result is examined. Failures then
                // produce their own event after it.
                sendEvent(Event.BarcodeScanned.Finished)
                if (this is Either.Left) {
                    handleScannedBarcodeFailure(a)
                }
                if (this is Either.Right) {
                    when (val result = b) {
                        is DocMarkingEnterKizBarcodeScanUseCase.Result.ShowWaitArtStep -> {
                            // The !! reads the screen fields, not the values in the result. It
                            // throws if initialize set no docDetails or scanInfo.
                            sendEvent(
                                Event.ShowWaitArtStep(
                                    docDetails = docDetails!!,
                                    barcodeArgs = result.barcodeArgs,
                                    scanInfo = scanInfo!!
                                )
                            )
                        }

                        is DocMarkingEnterKizBarcodeScanUseCase.Result.ContinueKmHandling -> {
                            // The result carries its own scanInfo, and that one is passed on
                            // instead of the field.
                            continueKmHandling(result.barcodeArgs, result.scanInfo)
                        }

                        is DocMarkingEnterKizBarcodeScanUseCase.Result.ContinueKmHandlingWithCrptCheck -> {
                            // Depending on the CRPT result, the rest of this path goes through
                            // onCommitCrptMismatches, which starts a separate coroutine. The scan
                            // job can then complete, and the queue can advance, before KM handling
                            // has run.
                            continueKmHandlingScannedBarcodeWithCrptCheck(result.barcodeArgs, result.scanInfo)
                        }

                        is DocMarkingEnterKizBarcodeScanUseCase.Result.PalletScan -> {
                            sendEvent(Event.OnPalletScan(result.barcodeArgs))
                        }

                        else -> Unit
                    }
                }
            }
        }?.apply {
            invokeOnCompletion {
                // The field is cleared before the queue advances. The next barcode therefore sees
                // no active job and is not refused as Locked.
                barcodeScanJob = null
                processNextBarcodeFromQueue()
            }
        }
    }

    /**
     * Three kinds of failure get their own events, each carrying the barcode that was already
     * scanned. Any other failure is sent as a generic Failed.
     */
    private suspend fun handleScannedBarcodeFailure(failure: Failure) {
        when (failure) {
            is Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned -> {
                sendEvent(Event.BarcodeScanned.SuchMarkCodeAlreadyScanned(failure.fullBarcode))
            }

            is Failure.FeatureFailure.PackAlreadyScannedFailure -> {
                sendEvent(Event.BarcodeScanned.PackAlreadyScanned(failure.packBarcode))
            }

            is Failure.FeatureFailure.PackAsKmAlreadyScannedFailure -> {
                sendEvent(Event.BarcodeScanned.PackAsKmAlreadyScanned(failure.packBarcode))
            }

            else -> sendEvent(Event.BarcodeScanned.Failed(failure))
        }
    }

    /**
     * This is also the re-entry point after a CRPT confirmation, through
     * processCommitCrptMismatches. On Left, Fail is sent and the smart-cast guard returns before
     * Finished. Only a CheckItemOnArtScan result continues the chain; any other result ends it.
     */
    internal suspend fun continueKmHandling(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        sendEvent(Event.HandleKm.InProcess)
        withIo { runEnterKizHandleKm(barcodeArgs, scanInfo) }.apply {
            if (this is Either.Left) sendEvent(Event.HandleKm.Fail(a))
            if (this !is Either.Right) return

            val result = b
            sendEvent(Event.HandleKm.Finished)

            handleHandleKmResult(result)
        }
    }

    private suspend fun continueKmHandlingScannedBarcodeWithCrptCheck(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        // This mirrors continueKmHandling. Fail is sent on Left, while Finished and the result
        // handling happen only on Right.
        sendEvent(Event.HandleKmWithCrptCheck.InProcess)
        withIo {
            runHandleKmWithCrptCheck(scanInfo, barcodeArgs)
        }.apply {
            if (this is Either.Left) sendEvent(
                Event.HandleKmWithCrptCheck.Fail(
                    a
                )
            )
            if (this !is Either.Right) return

            val result = b
            sendEvent(Event.HandleKmWithCrptCheck.Finished)

            handleKmHandlingScannedBarcodeWithCrptCheckResult(result)
        }
    }

    private suspend fun handleHandleKmResult(result: DocEnterKizHandleKmUseCase.Result) {
        when (result) {
            is DocEnterKizHandleKmUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(result.docDetails, result.scanInfo, result.barcodeArgs)
            }

            else -> Unit
        }
    }

    /**
     * For Success, and for InnCheckNotSupported after the notice, the mismatches are committed
     * without asking the user. For RequestCommitMismatches, the view gets exactly the three values
     * that onCommitCrptMismatches takes.
     */
    private suspend fun handleKmHandlingScannedBarcodeWithCrptCheckResult(
        result: DocHandleKmWithCrptCheckUseCase.Result
    ) {
        when (result) {
            is DocHandleKmWithCrptCheckUseCase.Result.Success -> {
                onCommitCrptMismatches(
                    result.barcodeArgs,
                    result.scanInfo,
                    result.crptResult
                )
            }

            is DocHandleKmWithCrptCheckUseCase.Result.RequestCommitMismatches -> {
                requestCommitCrptMismatches(
                    crptResult = result.crptResult,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocHandleKmWithCrptCheckUseCase.Result.InnCheckNotSupported -> {
                // The notice is sent first. The commit then proceeds exactly as it does for
                // Success.
                notifyInnCheckNotSupported()
                onCommitCrptMismatches(
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                    crptResult = result.crptResult
                )
            }

            else -> Unit
        }
    }

    /**
     * This only emits the request and does not resume the chain. The chain continues only if
     * onCommitCrptMismatches is called with these values.
     */
    private suspend fun requestCommitCrptMismatches(
        crptResult: CrptDocResult,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.RequestCommitCrptMismatches(
                crptResult = crptResult,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        )
    }

    private suspend fun notifyInnCheckNotSupported() {
        sendEvent(Event.NotifyInnCheckNotSupported)
    }

    /**
     * The task settings are picked by the operation type of docInfo. The detect use case chooses
     * the kit check or the usual check. A Left result sends no event, and the chain ends there.
     */
    private suspend fun checkItemOnArtScan(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        val settings = doc.getSettingsByType(docInfo.operationType)
        val params = DocDetectDetailCollectTypeUseCase.Params(
            taskSettings = settings,
            docDetails = docDetail
        )
        // The detect use case is called directly, without withIo, so it runs on the caller's
        // dispatcher.
        docDetectDetailCollectTypeUseCase.run(params).apply {
            if (this is Either.Right) {
                when (b) {
                    DocDetectDetailCollectTypeUseCase.Result.Kit -> {
                        checkKitItemOnArtScan(
                            docDetail = docDetail,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs
                        )
                    }

                    DocDetectDetailCollectTypeUseCase.Result.DocDetail -> {
                        checkUsualItemOnArtScan(
                            docDetail = docDetail,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs
                        )
                    }
                }
            }
        }
    }

    private suspend fun checkUsualItemOnArtScan(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        // The three stage events follow the same pattern as the other stages: InProcess, then Fail
        // on Left, or Finished followed by the result handler on Right.
        sendEvent(Event.CheckItemOnArtScan.InProcess)
        val checkResult = withIo {
            runCheckUsualItemOnArtScan(
                docDetail = docDetail,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        }
        if (checkResult is Either.Left) {
            sendEvent(Event.CheckItemOnArtScan.Fail(checkResult.a))
            return
        }
        if (checkResult !is Either.Right) return

        val result = checkResult.b
        sendEvent(Event.CheckItemOnArtScan.Finished)
        handleCheckItemOnArtScanResult(result)
    }

    /**
     * A fresh DocStepCollectDetails is built each time, holding only the given type. USUAL is the
     * default, and only the kit path passes KIT.
     */
    private suspend fun commitStep(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        collectType: DocStepCollectDetails.Type = DocStepCollectDetails.Type.USUAL
    ) {
        sendEvent(
            Event.CommitStep(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                collectDetails = DocStepCollectDetails(type = collectType)
            )
        )
    }

    /**
     * ArtNotFindInTask and CheckTask both go on to the task check. Next commits the step without
     * the task or limit checks.
     */
    private suspend fun handleCheckItemOnArtScanResult(result: DocCheckScannedDetailUseCase.Result) {
        when (result) {
            is DocCheckScannedDetailUseCase.Result.ArtNotFindInTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocCheckScannedDetailUseCase.Result.Next -> {
                // This flag is set on the shared ScanInfo object before commitStep, so the view
                // receives it already marked as scanned.
                result.scanInfo.isKmScanned = true
                commitStep(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocCheckScannedDetailUseCase.Result.CheckTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocCheckScannedDetailUseCase.Result.AskDeleteArtInDoc -> {
                // The art name comes from this screen's docDetails field, not from the result.
                // When that field or its art is null, the name is empty.
                val error = Failure.FeatureFailure.Document.CheckItemOnArtScan.ArtNotFoundWithData(
                    docDetails?.art?.name.orEmpty()
                )
                sendEvent(Event.CheckItemOnArtScan.Fail(error))
            }

            else -> Unit
        }
    }

    /**
     * Kit items skip the task and limit checks. On success the step is committed at once, with
     * collect type KIT.
     */
    private suspend fun checkKitItemOnArtScan(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        sendEvent(Event.Kit.Check.InProcess)
        val checkResult = withIo {
            runCheckKitItemOnArtScan(
                docDetail = docDetail,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        }
        if (checkResult is Either.Left) {
            sendEvent(Event.Kit.Check.Fail(checkResult.a))
            return
        }
        if (checkResult !is Either.Right) return

        val result = checkResult.b
        sendEvent(Event.Kit.Check.Finished)

        commitStep(
            docDetails = result.docDetails,
            barcodeArgs = result.barcodeArgs,
            scanInfo = result.scanInfo,
            collectType = DocStepCollectDetails.Type.KIT
        )
    }

    /**
     * This is the entry point from the usual item check, and again from
     * processCommitUnitTaskExceed once the user has confirmed.
     */
    internal suspend fun checkTask(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckTask.InProcess)
        val checkResult = withIo {
            runCheckTask(
                docDetail = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        }
        if (checkResult is Either.Left) {
            sendEvent(Event.CheckTask.Fail(checkResult.a))
            return
        }
        if (checkResult !is Either.Right) return

        val result = checkResult.b
        sendEvent(Event.CheckTask.Finished)
        handleCheckTaskResult(result)
    }

    /**
     * Success goes on to the limit check. InsertRow inserts at once, without the limit check. The
     * two NeedCommit results stop and wait for onCommitTaskExceed or onCommitUnitTaskExceed.
     */
    private suspend fun handleCheckTaskResult(result: DocDetailCheckTaskUseCase.Result) {
        when (result) {
            is DocDetailCheckTaskUseCase.Result.Success -> {
                checkLimit(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocDetailCheckTaskUseCase.Result.InsertRow -> {
                insertRow(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocDetailCheckTaskUseCase.Result.NeedCommitExceed -> {
                sendEvent(
                    Event.NeedCommitTaskExceed(
                        docDetails = result.docDetails,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs
                    )
                )
            }

            is DocDetailCheckTaskUseCase.Result.NeedCommitUnitExceed -> {
                sendEvent(
                    Event.NeedCommitUnitTaskExceed(
                        docDetails = result.docDetails,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * This is reached from a successful task check, and also from processCommitTaskExceed, which
     * skips re-running the task check.
     */
    internal suspend fun checkLimit(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckLimit.InProcess)
        val checkResult = withIo {
            runCheckLimit(
                docDetail = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        }
        if (checkResult is Either.Left) {
            sendEvent(Event.CheckLimit.Fail(checkResult.a))
            return
        }
        if (checkResult !is Either.Right) return

        val result = checkResult.b
        sendEvent(Event.CheckLimit.Finished)
        handleCheckLimitResult(result)
    }

    /**
     * Success inserts the row. NeedCommitExceed stops the chain until onCommitLimitExceed or
     * onCommitLimitRejected is called.
     */
    private suspend fun handleCheckLimitResult(result: DocDetailCheckLimitUseCase.Result) {
        when (result) {
            is DocDetailCheckLimitUseCase.Result.Success -> {
                insertRow(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocDetailCheckLimitUseCase.Result.NeedCommitExceed -> {
                sendEvent(
                    Event.NeedCommitLimitExceed(
                        docDetails = result.docDetails,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * This is a final stage of the chain. It only emits the event with the values it received.
     */
    internal suspend fun insertRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.InsertRow(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        )
    }

    /**
     * Confirming a task excess continues at the limit check, not at the task check.
     */
    override fun onCommitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        launchOnMain {
            processCommitTaskExceed(scanInfo, docDetails, barcodeArgs)
        }
    }

    /**
     * Confirming a unit excess runs the task check again with both task flags set, instead of
     * going straight to the limit check.
     */
    override fun onCommitUnitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        launchOnMain {
            processCommitUnitTaskExceed(scanInfo, docDetails, barcodeArgs)
        }
    }

    override fun onCommitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        // Both task flags are reset and nothing else is started, so the scan ends without a row.
        scanInfo.taskErrorWasShowed = false
        scanInfo.unitTaskErrorWasShowed = false
    }

    override fun onCommitUnitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        scanInfo.unitTaskErrorWasShowed = false
        scanInfo.taskErrorWasShowed = false
    }

    /**
     * Confirming a limit excess sets the flag and inserts the row at once.
     */
    override fun onCommitLimitExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        launchOnMain { processCommitLimitExceed(scanInfo, docDetails, barcodeArgs) }
    }

    override fun onCommitLimitRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        // Only the limit flag is reset. No event is sent, so the chain stops here.
        scanInfo.limitErrorWasShowed = false
    }

    /**
     * A detail the user picks from a list enters the chain at the item check, skipping the barcode
     * scan and the KM handling stages.
     */
    override fun onDocDetailFromListSelected(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            checkItemOnArtScan(docDetails, scanInfo, barcodeArgs)
        }
    }

    /**
     * The CRPT commit runs in its own coroutine, separate from barcodeScanJob.
     */
    override fun onCommitCrptMismatches(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        crptResult: CrptDocResult
    ) {
        launchOnMain {
            processCommitCrptMismatches(crptResult, scanInfo, barcodeArgs)
        }
    }

    override fun cancelRowByBarcode(fullBarcode: String?, boxOrPalletBarcode: String?) {
        // The job is stored in cancelRowJob, but nothing in this class reads that field.
        cancelRowJob = launchOnMain {
            sendEvent(Event.CancelRow.InProcess)
            withIo {
                runCancelRow(
                    boxOrPalletBarcode = boxOrPalletBarcode,
                    fullBarcode = fullBarcode
                )
            }.apply {
                when (this) {
                    is Either.Left -> {
                        sendEvent(Event.CancelRow.Fail(a))
                    }

                    is Either.Right -> {
                        sendEvent(Event.CancelRow.Finished)
                        // The previous details are re-checked and saved before
                        // RowCanceledByBarcode is posted, so listeners on the bus see the updated
                        // last scan info first.
                        checkPreviousDocDetails()
                        docEventBus.sendEvent(DocEvent.RowCanceledByBarcode)
                    }
                }
            }
        }
    }

    private suspend fun checkPreviousDocDetails() {
        // It returns at once when docInfo holds no previous details.
        val prevDocDetails = docInfo.previousDocDetails ?: return
        withIo {
            // The verify result is not inspected. Both outcomes go on to save the details and post
            // LastScanInfoChanged.
            docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    prevDocDetails,
                    null,
                    doc.template,
                    docInfo.operationType,
                    docInfo.getDocOutIdListIfParent(doc),
                    docInfo.cell?.barcode,
                    docInfo.tare?.barcode,
                    prevDocDetails.barcode.unitId,
                    prevDocDetails.boxPack.ifEmpty { prevDocDetails.pack },
                    true,
                    true,
                    true,
                    false,
                    collectedKit = docInfo.collectedKit
                )
            )
        }
        // The same prevDocDetails instance that was passed to the verify use case is saved again
        // and broadcast.
        docInfo.savePreviousDocDetails(prevDocDetails)
        docEventBus.sendEvent(DocEvent.LastScanInfoChanged(prevDocDetails))
    }

    /**
     * Queued barcodes are handled one at a time: the next one is taken once the previous scan job
     * is over.
     */
    private fun processNextBarcodeFromQueue() {
        scanManager.nextBarcode()
    }

    /** Загрузка информации по фильтрам документа */
    private suspend fun loadRefreshData(): Either<Failure, LoadDocFilterInfoUseCase.Result> {
        // Проверить количество по текущей строке документа (кроме сбора комплектов)
        val docDetails = docDetails

        // A Left from the quantity check returns before the filter info is loaded, and refreshData
        // then shows its fallback state. A Right result is discarded.
        if (docDetails != null && collectDetails?.type != DocStepCollectDetails.Type.KIT) {
            when (val res = verifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    template = doc.template,
                    operationType = docInfo.operationType,
                    docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                    cellBarcode = docInfo.cell?.barcode ?: "",
                    tareBarcode = docInfo.tare?.barcode ?: "",
                    unitId = docDetails.barcode.unitId,
                    pack = docDetails.boxPack.ifEmpty {
                        docDetails.pack
                    },
                    needCheckCell = true,
                    needCheckSN = true,
                    needCheckKM = false,
                    needCheckPack = false,
                    collectedKit = docInfo.collectedKit
                )
            )) {
                is Either.Left -> {
                    return Either.Left(res.a)
                }
                is Either.Right -> {}
            }
        }

        // The ALL_DATA filter here matches the filters value that refreshData sends in both Loaded
        // events.
        return loadDocFilterInfoUseCase.run(
            LoadDocFilterInfoUseCase.Params(
                doc = doc, filter = DMDocFilters.ALL_DATA
            )
        )
    }

    /**
     * scanInfo must be set before the scan, or the !! throws; docDetails is passed as it
     * stands, so a null value reaches the use case unchanged.
     */
    private suspend fun runBarcodeScan(barcodeArgs: BarcodeArgs): Either<Failure, DocMarkingEnterKizBarcodeScanUseCase.Result> {
        return barcodeScanUseCase.run(
            DocMarkingEnterKizBarcodeScanUseCase.Params(
                barcodeArgs = barcodeArgs,
                doc = doc,
                docInfo = docInfo,
                docDetails = docDetails,
                scanInfo = scanInfo!!
            )
        )
    }

    /**
     * Runs the KM handling use case on the current document; docDetails must be non-null here, or
     * the !! throws NullPointerException before the use case runs.
     */
    private suspend fun runEnterKizHandleKm(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo): Either<Failure, DocEnterKizHandleKmUseCase.Result> {
        return docEnterKizHandleKmUseCase.run(
            DocEnterKizHandleKmUseCase.Params(
                barcodeArgs = barcodeArgs,
                doc = doc,
                docInfo = docInfo,
                docDetails = docDetails!!,
                scanInfo = scanInfo
            )
        )
    }

    /**
     * Unlike runEnterKizHandleKm, this passes no docInfo or docDetails, so it can run while
     * docDetails is still null; only doc is read.
     */
    private suspend fun runHandleKmWithCrptCheck(scanInfo: ScanInfo, barcodeArgs: BarcodeArgs): Either<Failure, DocHandleKmWithCrptCheckUseCase.Result> {
        return docHandleKmWithCrptCheckUseCase.run(
            DocHandleKmWithCrptCheckUseCase.Params(
                doc = doc,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        )
    }

    /**
     * This builds the parameters in positional order (doc, docInfo, detail, scanInfo,
     * barcodeArgs), the same order as the kit, task and limit runners.
     */
    private suspend fun runCheckUsualItemOnArtScan(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ): Either<Failure, DocCheckScannedDetailUseCase.Result> {
        // The use case gets a clone() of the detail, not the caller's instance. The kit check, by
        // contrast, passes its detail directly.
        val newDocDetail = docDetail.clone()

        val params = DocCheckScannedDetailUseCase.Params(
            doc,
            docInfo,
            newDocDetail,
            scanInfo,
            barcodeArgs
        )
        return docCheckScannedDetailUseCase.run(params)
    }

    private suspend fun runCheckKitItemOnArtScan(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ): Either<Failure, DocCheckScannedKitUseCase.Result> {
        Logger.logcatIfDebug("checkUsualKitItemOnArtScan")
        val params = DocCheckScannedKitUseCase.Params(
            doc,
            docInfo,
            docDetail,
            scanInfo,
            barcodeArgs
        )
        return docCheckScannedKitUseCase.run(params)
    }

    /**
     * This is called only through withIo from checkTask, so the task use case runs on IO.
     */
    private suspend fun runCheckTask(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ): Either<Failure, DocDetailCheckTaskUseCase.Result> {
        val params = DocDetailCheckTaskUseCase.Params(
            doc,
            docInfo,
            docDetail,
            scanInfo,
            barcodeArgs
        )
        return docDetailCheckTaskUseCase.run(params)
    }

    /**
     * This is called only through withIo from checkLimit, so the limit use case runs on IO.
     */
    private suspend fun runCheckLimit(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ): Either<Failure, DocDetailCheckLimitUseCase.Result> {
        val params = DocDetailCheckLimitUseCase.Params(
            doc,
            docInfo,
            docDetail,
            scanInfo,
            barcodeArgs
        )
        return docDetailCheckLimitUseCase.run(params)
    }

    /**
     * The flag is set on the ScanInfo that travels with the chain, before the limit check runs.
     */
    private suspend fun processCommitTaskExceed(scanInfo: ScanInfo, docDetails: DocDetails, barcodeArgs: BarcodeArgs?) {
        scanInfo.taskErrorWasShowed = true
        checkLimit(docDetails, barcodeArgs, scanInfo)
    }

    private suspend fun processCommitUnitTaskExceed(scanInfo: ScanInfo, docDetails: DocDetails, barcodeArgs: BarcodeArgs?) {
        // Both flags are set before checkTask runs again. The same ScanInfo then reaches the limit
        // check if the task check succeeds.
        scanInfo.unitTaskErrorWasShowed = true
        scanInfo.taskErrorWasShowed = true
        checkTask(docDetails, barcodeArgs, scanInfo)
    }

    private suspend fun processCommitLimitExceed(scanInfo: ScanInfo, docDetails: DocDetails, barcodeArgs: BarcodeArgs?) {
        // The flag is recorded on the ScanInfo before the InsertRow event carries it to the view.
        scanInfo.limitErrorWasShowed = true
        insertRow(docDetails, barcodeArgs, scanInfo)
    }

    /**
     * For a mismatch, an OK result or unsupported INN checks, the CRPT production and expiry dates
     * are copied into scanInfo under the template's marking settings. CrptMarkNotFound and any
     * other result leave scanInfo unchanged. In every case, KM handling then continues with the
     * same scanInfo.
     */
    private suspend fun processCommitCrptMismatches(crptResult: CrptDocResult, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        when (crptResult) {
            is CrptDocResult.CrptMarkNotFound -> {}
            is CrptDocResult.CrptMismatches -> {
                scanInfo.fillCrptSnDataIfNeed(
                    dateExp = crptResult.dateExp,
                    dateProd = crptResult.dateProd,
                    markingSettings = doc.template.markingSettings
                )
            }
            is CrptDocResult.CrptOK -> {
                scanInfo.fillCrptSnDataIfNeed(
                    dateExp = crptResult.dateExp,
                    dateProd = crptResult.dateProd,
                    markingSettings = doc.template.markingSettings
                )
            }
            is CrptDocResult.InnCheckNotSupported -> {
                scanInfo.fillCrptSnDataIfNeed(
                    dateExp = crptResult.dateExp,
                    dateProd = crptResult.dateProd,
                    markingSettings = doc.template.markingSettings
                )
            }
            else -> {}
        }

        // This rejoins the plain KM path, which uses docDetails!!, so it throws if docDetails is
        // null here.
        continueKmHandling(barcodeArgs, scanInfo)
    }

    /**
     * Отменяет строку документа по штрихкоду коробки или палеты **[boxOrPalletBarcode]**
     * с количеством 1 и полным штрихкодом **[fullBarcode]**
     */
    private suspend fun runCancelRow(
        boxOrPalletBarcode: String?,
        fullBarcode: String?
    ): Either<Failure, UseCase.None> {
        // The nullable barcodes are passed through unchanged, together with the parent document id
        // list and the operation type taken from docInfo.
        return cancelRowUseCase.run(
            (CancelRowUseCase.Params(
                docInfo.getDocOutIdListIfParent(doc),
                docInfo.operationType,
                boxOrPalletBarcode,
                true,
                doc,
                1,
                fullBarcode
            ))
        )
    }
}
