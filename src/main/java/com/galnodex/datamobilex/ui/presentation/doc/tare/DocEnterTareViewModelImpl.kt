/*
 * Drives the screen where a tare (container) is entered for a document operation, from loading the
 * list to checking and committing the tare. Init must run first: it fills the lateinit state,
 * reports license flags, then loads the art image, filter data and items. A scan, RFID read or
 * click goes through enterTare to a tare lookup, then checkTask, then checkBeforeCommitStep. That
 * last step writes the tare into docInfo or the current row and ends in a commit event, a pallet
 * commit, or the task-as-log chain. The doc, docInfo, cell, mode, viewMode, filterValues and
 * tareList fields are shared by every step, and results reach the UI only as events.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.extensions.round3
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCellCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocCheckItemsForDoTaskAsLogByTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocDeleteAllQtyFromDocInTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocDoTaskAsLogByTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocGetItemsForDoTaskAsLogByTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocInsertFromSelectByTareUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.GetTareForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.GetTareForDocUseCaseParams
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDataUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocTareFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import kotlinx.coroutines.CancellationException

/**
 * The use cases run on the IO dispatcher through withIo, and events are sent from main coroutines.
 * The one exception is the quantity check in checkBeforeCommitStep, which runs directly in its
 * main coroutine.
 */
class DocEnterTareViewModelImpl(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    internal val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    internal val loadDocTareFilterDetailsUseCase: LoadDocTareFilterDetailsUseCase,
    private val loadDocFilterDataUseCase: LoadDocFilterDataUseCase,
    override val snDocFormatUseCase: SNDocFormatUseCase,
    internal val saveDocFilterUseCase: SaveDocFilterUseCase,
    internal val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    internal val getTareForDocUseCase: GetTareForDocUseCase,
    internal val docCellCheckTaskUseCase: DocCellCheckTaskUseCase,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    internal val docGetItemsForDoTaskAsLogByTareUseCase: DocGetItemsForDoTaskAsLogByTareUseCase,
    internal val docDoTaskAsLogByTareUseCase: DocDoTaskAsLogByTareUseCase,
    internal val docCheckItemsForDoTaskAsLogByTareUseCase: DocCheckItemsForDoTaskAsLogByTareUseCase,
    internal val docInsertFromSelectByTareUseCase: DocInsertFromSelectByTareUseCase,
    internal val docDeleteAllQtyFromDocInTareUseCase: DocDeleteAllQtyFromDocInTareUseCase,
    internal val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase,
    override val scanManager: ScanManager,
    private val userRightsProvider: UserRightsProvider,
) : DocEnterTareViewModel() {
    /**
     * Assigned only in init, so calling any loader or scan handler before init throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var doc: Doc
    internal lateinit var docInfo: DocInfo
    internal lateinit var viewMode: DocFilterViewModeInMix
    /**
     * How the cell is entered relative to the article. Only checkTask reads it;
     * checkBeforeCommitStep reads the template's enterCellType instead.
     */
    internal lateinit var mode: EnterCellType
    /**
     * The view model's own cell, which is not the entered tare. It is passed with the tare to
     * lookups and task-as-log calls, and its qty feeds selectedQty in the check-by-task path.
     */
    internal lateinit var cell: Cell
    /**
     * The current document row, which may be null. When it is null, the AFTER_ART branch writes
     * nothing and the commit still follows.
     */
    internal var docDetails: DocDetails? = null
    /**
     * The rows of a scanned pallet. They are read only by the pallet branch of
     * checkBeforeCommitStep, which gives each row the tare.
     */
    private var palletDetails: List<DocDetails>? = null
    /**
     * The pallet branch runs only when isUplScanned is true, which also guarantees this is
     * non-null there.
     */
    private var scanInfo: ScanInfo? = null
    /**
     * Its barcode becomes the pack applied to docInfo when the pallet is selectively checked;
     * without it, an empty string is applied.
     */
    private var barcodeArgs: BarcodeArgs? = null
    /**
     * Sent to the tare details loader with orEmpty, so null and an empty string behave the same.
     */
    internal var docDetailWithoutTareName: String? = null
    
    /**
     * When false, loadItemsByFilter sends an empty filter list, but filterValues itself stays as
     * it was so the filters return when this is switched back on.
     */
    internal var isUseUserFilters: Boolean = true
    /**
     * Replaced only by a successful loadFilterData. After a failed load, the previous values stay
     * in use.
     */
    internal var filterValues: List<DocFilterItem> = listOf()
    /**
     * Updated only when the loader returns a tare list. A row-list result leaves the old tares,
     * and checkTask passes them as the cells.
     */
    internal var tareList: List<Cell> = listOf()

    /**
     * Recomputed from the doc and the operation type on each call rather than cached.
     */
    private fun getFilterType(): DMDocFilters {
        return doc.getFilterTypeByTask(docInfo.operationType)
    }
    
    /**
     * Suspends until filter data and items are loaded. The image load runs in its own coroutine
     * and does not hold up the return.
     */
    override suspend fun init(
        doc: Doc,
        docInfo: DocInfo,
        cell: Cell?,
        mode: EnterCellType?,
        viewMode: DocFilterViewModeInMix,
        docDetails: DocDetails?,
        palletDetails: List<DocDetails>,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
        docDetailWithoutTareName: String?,
    ) {
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        // Without a current cell the tare is entered against an empty one; without a mode the
        // template's cell entry type of the operation is used.
        this.cell = cell ?: Cell()
        // For example, a null mode with an operation whose settings say AFTER_ART sets mode to
        // AFTER_ART.
        this.mode = mode ?: doc.getSettingsByType(docInfo.operationType).enterCellType
        this.viewMode = viewMode
        this.docDetails = docDetails
        this.scanInfo = scanInfo
        this.palletDetails = palletDetails
        this.barcodeArgs = barcodeArgs
        this.docDetailWithoutTareName = docDetailWithoutTareName

        // The filter data is loaded before the items so that the item query already sees the fresh
        // filterValues.
        withMain {
            sendEvent(Event.InfoLoaded(
                isCellsAllowed = licenseProvider.isAllowWorkWithCells(),
                isPackAllowed = isPackAllowed(doc.getSettingsByType(docInfo.operationType)),
                isAllowsTaskCheckByLicense = licenseProvider.isAllowsTaskCheck(),
                isAllowPrintByLicense = licenseProvider.isAllowPrinting()
            ))
            // Demo mode loads images regardless of the photo setting and the image license.
            // Otherwise, both a non-NOT_LOAD setting and the image license are needed.
            if ((settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
                        && licenseProvider.isAllowWorkWithImages())
                || licenseProvider.isDemoMode()
            ) {
                // Launches its own coroutine, so image failures are reported separately and never
                // stop the item load.
                loadArtImage()
            }
            loadFilterData()
            loadItemsByFilter()
        }
    }
    
    /**
     * Emits InProcess, then either Fail or Success with the file of the first preview. Without a
     * current row, the art id sent is an empty string.
     */
    private fun loadArtImage() {
        launchOnMain {
            sendEvent(Event.ImageLoading.InProcess)
            val isOnlineAccountingMode = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            val isOfflineMode = settingsManager.app().isOfflineMode
            val isLoadOnOpen = settingsManager.general().typeLoadPhoto == TypeLoadPhoto.ON_OPEN
            // isLoadFromServer is true only for online accounting, with the app not offline and
            // the ON_OPEN photo setting. Any one of these missing sends false.
            val either = withIo {
                getArtPreviewImagesUseCase.run(
                    GetArtPreviewImagesUseCase.Params(
                        artId = docDetails?.art?.id ?: "",
                        isLoadFromServer = isOnlineAccountingMode && !isOfflineMode && isLoadOnOpen
                    )
                )
            }
            when (either) {
                is Either.Left -> sendEvent(Event.ImageLoading.Fail(either.a))
                is Either.Right -> {
                    // An empty preview list gives null here, so Success carries a null file rather
                    // than a failure.
                    val art = either.b.firstOrNull()
                    sendEvent(Event.ImageLoading.Success(art?.path?.toFile()))
                }
            }
        }
    }

    /**
     * Asks for filter data sorted by tare for the current filter type. A Left result only emits an
     * error event and leaves filterValues unchanged.
     */
    private suspend fun loadFilterData() {
        val either = withIo {
            loadDocFilterDataUseCase.run(
                LoadDocFilterDataUseCase.Params(
                    doc,
                    getFilterType(),
                    SortTargetFields.TARE
                )
            )
        }
        when (either) {
            is Either.Left -> sendEvent(Event.LoadFilterDataError(either.a))
            is Either.Right -> {
                filterValues = either.b.data
                sendEvent(Event.FilterInfoLoaded(either.b.data))
            }
        }
    }

    /**
     * Only BEFORE_ART, BOX, PALLET and SET count as pack use; any other usePackMode reports pack
     * as not allowed.
     */
    private fun isPackAllowed(taskSettings: DocTaskSettings): Boolean {
        return arrayOf(UsePack.BEFORE_ART, UsePack.BOX, UsePack.PALLET, UsePack.SET)
            .contains(taskSettings.usePackMode)
    }

    /**
     * viewMode and the user-filter flag change immediately, before the coroutine starts. Inside
     * it, the chosen filter is saved, then filter data and items reload, and FilterChanged is sent
     * last, only after the reload has finished.
     */
    override fun setFilter(filter: DMDocFilters, viewMode: DocFilterViewModeInMix, isUseUserFilters: Boolean) {
        this.viewMode = viewMode
        this.isUseUserFilters = isUseUserFilters
        launchOnMain {
            sendEvent(Event.ChangeIsUseUserFilters(isUseUserFilters))
            withIo {
                // The save result is not checked, so the reload runs even if the save failed.
                saveDocFilterUseCase.run(SaveDocFilterUseCase.Params(doc, filter))
            }
            loadFilterData()
            loadItemsByFilter()
            sendEvent(Event.FilterChanged(filter))
        }
    }

    /** Загрузка items по фильтру */
    private suspend fun loadItemsByFilter() {
        // Read once so that both loaders and the emitted event use the same filter type.
        val filter = getFilterType()
        sendEvent(Event.ItemsLoading.Loading)
        try {
            // Turning off user filters sends no filter items, whatever filterValues holds.
            val filterValuesParam = if (isUseUserFilters) filterValues else listOf()
            // Kits are listed only when kit mode is enabled and no kit is set yet.
            val withKits = doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
                    && docInfo.kitInfo == null
            // Both loads run in one IO block, so the filter info is fetched only after the details
            // succeed, and the first Left ends the chain.
            val result = withIo {
                val tareFilterDetailsEither = loadDocTareFilterDetailsUseCase.run(
                    LoadDocTareFilterDetailsUseCase.Params(
                        doc = doc, docInfo = docInfo, currentDocDetails = docDetails, filter = filter,
                        filterItems = filterValuesParam, viewMode = viewMode,
                        docDetailWithoutTareName = docDetailWithoutTareName.orEmpty(), cell = cell,
                        withKits = withKits
                    )
                )
                // Инфо по фильтру загружается только после успешной загрузки деталей
                when (tareFilterDetailsEither) {
                    is Either.Left -> Either.Left(tareFilterDetailsEither.a)
                    is Either.Right -> {
                        // On success, the tare result and the filter info are paired, so the view
                        // and label always come from the same load.
                        when (val docFilterInfoEither = loadDocFilterInfoUseCase.run(LoadDocFilterInfoUseCase.Params(doc, filter))) {
                            is Either.Left -> Either.Left(docFilterInfoEither.a)
                            is Either.Right -> Either.Right(Pair(tareFilterDetailsEither.b, docFilterInfoEither.b))
                        }
                    }
                }
            }
            when (result) {
                is Either.Left -> sendEvent(Event.ItemsLoading.Fail(result.a))
                is Either.Right -> {
                    val (tareFilterDetailsRes, filterInfo) = result.b
                    // The loader returns either document rows or a tare list. Only the rows get
                    // fast operations, and only the tare list is kept in tareList.
                    when (tareFilterDetailsRes) {
                        is LoadDocTareFilterDetailsUseCase.Result.DocDetailsList -> sendEvent(
                            Event.ItemsLoading.DocDetailsLoaded(
                                details = tareFilterDetailsRes.list,
                                docView = filterInfo.view,
                                docLabel = filterInfo.label,
                                filter = filter,
                                fastOperations = getDocDetailCardFastOperations()
                            )
                        )

                        is LoadDocTareFilterDetailsUseCase.Result.TareList -> {
                            tareList = tareFilterDetailsRes.list
                            sendEvent(
                                Event.ItemsLoading.TareListLoaded(
                                    tareList = tareFilterDetailsRes.list,
                                    docView = filterInfo.view,
                                    docLabel = filterInfo.label,
                                    filter = filter
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // CancellationException is an Exception subclass, so this catch has to come before the
            // general one; otherwise cancellation would be reported as a cell error.
            sendEvent(Event.ItemsLoading.Canceled)
        } catch (e: Exception) {
            // Any other thrown exception is wrapped as a cells failure, and the items state
            // becomes Fail.
            sendEvent(Event.ItemsLoading.Fail(Failure.FeatureFailure.Document.Cells.Error(e)))
        }
    }


    ///////////////////////////
    /// Service functions  ///
    /////////////////////////
    internal fun getDocDetailCardFastOperations(): List<DocDetailCardViewData.CardFastOperation> {
        val resultList: MutableList<DocDetailCardViewData.CardFastOperation> = mutableListOf()
        // Printing needs both the license and the user's print right.
        if (licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()) {
            resultList.add(DocDetailCardViewData.CardFastOperation.PRINT_TICKET)
        }
        // Fast access also needs online accounting and a document that is not in offline mode, so
        // an offline document never shows it.
        if (
            licenseProvider.isAllowFastAccess()
            && userRightsProvider.isAllowFastAccess()
            && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            && !doc.isOfflineMode
        ) {
            resultList.add(DocDetailCardViewData.CardFastOperation.FAST_ACCESS)
        }
        // The result is sorted by enum ordinal, so the order shown follows the enum declaration
        // and not the order of the checks above.
        return resultList.sortedBy { it.ordinal }
    }

    /**
     * Starts a fresh coroutine. The delete handlers call it after a successful deletion to refresh
     * the list.
     */
    override fun reloadItems() {
        launchOnMain {
            loadItemsByFilter()
        }
    }

    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }

    /**
     * Only the first ticket's EPC is used. With no tickets, or a null EPC, nothing happens. The
     * source defaults to SCAN.
     */
    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        launchOnMain {
            rfidArgs.tickets.firstOrNull()?.epcid?.let { enterTare(it) }
        }
    }

    /**
     * If the scanner check fails, the second lambda reports a Locked failure; otherwise the
     * barcode goes in as a scanned tare.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchWithCheckScanner(
            false,
            {
                sendEvent(Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.Locked))
            },
            onUseScanner = {
                enterTare(barcodeArgs.barcode)
            }
        )
    }

    /**
     * Uses the tare's barcode with the CLICK source, which counts in the BEFORE_ART read-only
     * rule.
     */
    override fun enterCell(tare: Cell) {
        launchOnMain {
            enterTare(tare.barcode, EnterCellSource.CLICK)
        }
    }

    /**
     * An empty barcode skips the lookup and checks the task with an empty Cell, keeping the
     * source. Otherwise the tare is looked up and then checked.
     */
    internal suspend fun enterTare(barcodeStr: String, enterCellSource: EnterCellSource = EnterCellSource.SCAN) {
        if (barcodeStr.isEmpty()) {
            checkTask(Cell(), enterCellSource)
            return
        }
        sendEvent(Event.BarcodeScanned.InProcess)
        val either = withIo {
            // For INSERT with isFromSelectToInsertArtByArt, the art id and barcode sent come from
            // docInfo.previousDocDetails instead of the current row.
            val previousDocDetails = if (docInfo.operationType == OperationType.INSERT
                && doc.template.isFromSelectToInsertArtByArt
            ) {
                docInfo.previousDocDetails
            } else {
                docDetails
            }
            // Missing art or barcode values are sent as empty strings, and a null current row is
            // sent as DocDetails.empty().
            getTareForDocUseCase.run(
                GetTareForDocUseCaseParams(
                    tareBarcode = barcodeStr,
                    doc = doc,
                    docInfo = docInfo,
                    cell = cell,
                    operationType = docInfo.operationType,
                    sendArtId = previousDocDetails?.art?.id ?: "",
                    sendBarcode = previousDocDetails?.barcode?.barcode ?: "",
                    currentDocDetails = docDetails ?: DocDetails.empty()
                )
            )
        }
        when (either) {
            is Either.Left -> {
                sendEvent(Event.BarcodeScanned.Fail(either.a))
            }
            is Either.Right -> {
                val tare = either.b
                // Finished is sent before checkTask, which runs in its own coroutine, so the
                // lookup's state closes first.
                sendEvent(Event.BarcodeScanned.Finished)
                checkTask(tare, enterCellSource)
            }
        }
    }

    /**
     * Only CommitStep moves on automatically. The not-found results send events whose
     * confirmations come back through onCommitCellNotFoundInTask or onCommitSnNotFoundInTask and
     * commit without checkBeforeCommitStep. A rejected tare only sends an event.
     */
    override fun checkTask(tare: Cell, enterCellSource: EnterCellSource) {
        launchOnMain {
            sendEvent(Event.CheckTask.InProcess)
            val either = withIo {
                docCellCheckTaskUseCase.run(
                    // The tare fills the use case's cell slot and tareList its cells.
                    DocCellCheckTaskUseCase.Params(
                        doc = doc,
                        docInfo = docInfo,
                        cell = tare,
                        docDetails = docDetails,
                        cells = tareList,
                        mode = mode,
                        viewMode = viewMode
                    )
                )
            }
            when (either) {
                is Either.Left -> {
                    sendEvent(Event.CheckTask.Fail(either.a))
                }

                is Either.Right -> {
                    sendEvent(Event.CheckTask.Finished)
                    when (val result = either.b) {
                        is DocCellCheckTaskUseCase.Result.CommitStep -> {
                            checkBeforeCommitStep(result.cell, enterCellSource)
                        }

                        is DocCellCheckTaskUseCase.Result.ShowDialogCellNotFoundInTask -> {
                            sendEvent(Event.TareNotFoundInTask(result.cell))
                        }

                        is DocCellCheckTaskUseCase.Result.ShowDialogSnNotFoundInTask -> {
                            sendEvent(Event.SnNotFoundInTask(result.cell))
                        }

                        is DocCellCheckTaskUseCase.Result.ShowDialogCellRejectedByTask -> {
                            sendEvent(Event.TareRejectedByTask(result.cell))
                        }
                    }
                }
            }
        }
    }

    /**
     * The local mode is the OperationType, which shadows the EnterCellType property of the same
     * name. The read-only state, the row and the tare are all settled before the final commit
     * choice.
     */
    private fun checkBeforeCommitStep(tare: Cell, enterCellSource: EnterCellSource) {
        launchOnMain {
            val taskSettings = doc.getSettingsByType(docInfo.operationType)
            val mode = docInfo.operationType

            // Отдельно обрабатываем отсканированную паллету при вводе ячейки после артикула:
            // ячейка записывается всем строкам паллеты
            if (
                scanInfo?.isUplScanned == true
                && taskSettings.enterCellType == EnterCellType.AFTER_ART
                && palletDetails?.isNotEmpty() == true
            ) {
                // Every pallet row gets the same tare, and the rows are changed in place.
                palletDetails?.forEach {
                    it.tare = tare // Записываем ячейку паллете
                }
                // A selective pack check applies the scanned barcode as the pack and commits the
                // pallet rows marked as selective. Without the check, the UI is asked to insert
                // the pallet rows.
                if (doc.template.selectiveCheckPackMode != SelectiveCheckPackMode.NOT_CHECK) {
                    docInfo.applyPack(
                        pack = barcodeArgs?.barcode ?: "",
                        packAttrs = null
                    )
                    // The non-null assertions rely on the condition above, which saw palletDetails
                    // non-empty and scanInfo non-null.
                    commitStepWithPalletDetails(
                        palletDetails!!,
                        barcodeArgs,
                        scanInfo!!,
                        isSelectiveCheck = true
                    )
                } else {
                    sendEvent(
                        Event.InsertPalletRows(palletDetails!!, barcodeArgs, scanInfo!!)
                    )
                }
                // The pallet case ends here, so none of the enterCellType handling or the final
                // commit runs for it.
                return@launchOnMain
            }

            // Если это паллета, то принудительно записываем ячейку паллете
            if (docDetails?.isPalletArt == true && taskSettings.enterCellType == EnterCellType.AFTER_ART) {
                // The AFTER_ART branch below leaves docInfo's tare in place for a pallet article.
                docInfo.applyTare(tare)
            }

            // Проверяем, является ли это операцией вставки в документ с последующим списанием этого материала
            // В случае true - открываем экран Select
            if (mode == OperationType.INSERT) {
                // Both INSERT conditions start insertFromSelect in a separate coroutine. This flow
                // does not wait for it and still goes on to the enterCellType handling and the
                // commit.
                val template = doc.template
                if (
                    template.isUseSelectLogAsInsertTask
                    && template.isScanArtAgain.not()
                    && template.selectSettings.isUseOperation
                ) {
                    insertFromSelect(tare)
                } else if (template.isFromSelectToInsertArtByArt && template.selectSettings.isUseOperation) {
                    insertFromSelect(tare)
                }
            }

            // В случае, если это не паллета, но режим сканирования - ячейка после артикула переходим к записи в строку документа (ниже)
            when (taskSettings.enterCellType) {
                EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS -> {
                    // The tare is applied to the whole document context, not to a single row.
                    docInfo.applyTare(tare)
                    // With manual cell apply, or a scanned tare, the document becomes read-only only
                    // once it is finished. Without manual apply, a tare entered without a scan makes
                    // it read-only.
                    docInfo.isReadOnly = if (doc.template.isManualApplyCell || enterCellSource == EnterCellSource.SCAN) doc.isFinished else true
                    // The read-only change is sent right away. For example, a clicked tare without
                    // manual cell apply makes the document read-only, which later sends a
                    // whole-tare task straight to commitStep.
                    sendEvent(Event.ReadOnlyChanged(docInfo.isReadOnly))
                }

                EnterCellType.AFTER_ART -> {
                    // With no current document row, nothing is written and the flow still reaches
                    // the commit below. Otherwise docInfo's tare is cleared first (except for a
                    // pallet article), so only the row carries it unless the check-by-task path
                    // reapplies it.
                    docDetails?.also { docDetail ->
                        if (docDetail.isPalletArt != true) docInfo.clearTare()
                        // The read-only state here depends only on whether the document is
                        // finished, whatever the source.
                        docInfo.isReadOnly = doc.isFinished
                        sendEvent(Event.ReadOnlyChanged(docInfo.isReadOnly))
                        // The row gets the tare in place, before the check-by-task or verification
                        // path runs.
                        docDetail.tare = tare

                        // True for SELECT when the select settings check cells by task, or for
                        // INSERT when the insert settings do and the select log is not used as the
                        // insert task.
                        val isCheckCellByTask = (
                                mode == OperationType.SELECT && doc.template.selectSettings.isCheckCellByTask
                                        || (mode == OperationType.INSERT
                                        && doc.template.insertSettings.isCheckCellByTask
                                        && !doc.template.isUseSelectLogAsInsertTask)
                                )

                        if (isCheckCellByTask) {
                            // Если мы загрузили данные по ячейке с сервера, то перезаписываем данные строки документа на актуальные
                            val coef: Float = docDetail.barcode.coef
                            // Task quantities are turned into packs. For example, taskQty 10 with
                            // coef 4 gives 2.5 through round3. A coef of 0 keeps the raw quantity
                            // and avoids dividing by zero.
                            val taskQtyOfPacks = if (coef != 0f) (tare.taskQty / coef).round3() else tare.taskQty
                            // The changed flags compare against the old row values, so they must
                            // be set before taskQty and limitQty are overwritten.
                            docDetail.taskWasChanged = taskQtyOfPacks != docDetail.taskQty
                            docDetail.limitWasChanged = tare.limitQty != docDetail.limitQty
                            docDetail.taskQty = taskQtyOfPacks
                            docDetail.limitQty = tare.limitQty
                            // selectedQty comes from the view model's cell quantity, not the
                            // tare's, and uses the same coef rule.
                            docDetail.selectedQty = if (coef != 0f)
                                (cell.qty / coef).round3()
                            else
                                cell.qty
                            docInfo.applyTare(tare)
                        } else {
                            // The row's limit is taken from the tare only with FIND_ON_SERVER on
                            // an online document. Otherwise, the limit and its flag stay
                            // unchanged.
                            if (doc.template.insertSettings.useCellMode == UseCell.FIND_ON_SERVER) {
                                if (!doc.isOfflineMode) {
                                    docDetail.limitWasChanged = tare.limitQty != docDetail.limitQty
                                    docDetail.limitQty = tare.limitQty
                                }
                            }

                            // Only the cell check is enabled. The cell and tare barcodes are sent
                            // separately, and a non-empty box pack is preferred over the row's
                            // pack.
                            val params = DocVerifyDocDetailQtyUseCase.Params(
                                docDetails = docDetail,
                                scanInfo = scanInfo,
                                template = doc.template,
                                operationType = mode,
                                docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                                cellBarcode = cell.barcode,
                                tareBarcode = tare.barcode,
                                unitId = docDetail.barcode.unitId,
                                pack = docDetail.boxPack.ifEmpty { docDetail.pack },
                                needCheckCell = true,
                                needCheckSN = false,
                                needCheckKM = false,
                                needCheckPack = false,
                                collectedKit = docInfo.getCollectedKit(),
                            )
                            // A failed verification sends Fail and returns before any commit, but
                            // the tare already written to the row stays.
                            when (val result = docVerifyDocDetailQtyUseCase.run(params)) {
                                is Either.Left -> {
                                    sendEvent(Event.Fail(result.a))
                                    return@launchOnMain
                                }

                                is Either.Right -> {}
                            }
                        }
                    }
                }

                else -> {
                    // Stub branch. Do nothing here
                }
            }

            // With whole-tare handling, a read-only document or AFTER_ART entry commits directly.
            // Otherwise, the tare's items are fetched for the task-as-log flow first.
            if (taskSettings.isHandleWholeTare) {
                if (docInfo.isReadOnly || taskSettings.enterCellType == EnterCellType.AFTER_ART) {
                    commitStep(tare)
                } else {
                    loadItemsForTaskAsLog(tare)
                }
            } else {
                commitStep(tare)
            }
        }
    }

    /**
     * No items means the tare is committed directly. Otherwise, the UI is asked to confirm the
     * cell content, and that answer returns through onCommitDoTaskAsLog.
     */
    private fun loadItemsForTaskAsLog(tare: Cell) {
        launchOnMain {
            sendEvent(Event.GetItemsForDoTaskAsLog.InProcess)
            val either = withIo {
                docGetItemsForDoTaskAsLogByTareUseCase.run(
                    DocGetItemsForDoTaskAsLogByTareUseCase.Params(doc = doc, docInfo = docInfo, tare = tare, cell = cell)
                )
            }
            when (either) {
                is Either.Left -> sendEvent(Event.GetItemsForDoTaskAsLog.Fail(either.a))
                is Either.Right -> {
                    sendEvent(Event.GetItemsForDoTaskAsLog.Finished)
                    when (val result = either.b) {
                        is DocGetItemsForDoTaskAsLogByTareUseCase.Result.DataIsEmpty -> {
                            commitStep(tare)
                        }
                        is DocGetItemsForDoTaskAsLogByTareUseCase.Result.RequestDoCellContent -> {
                            sendEvent(
                                Event.RequestDoCellContent(result.tare, result.items)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The confirmed items are checked before anything is done.
     */
    override fun onCommitDoTaskAsLog(tare: Cell, items: List<BaseTaskEntity>) {
        checkItemsForTaskAsLog(tare, items)
    }

    /**
     * This confirmation comes after the existing-cell prompt, so the check is skipped and the
     * items are executed directly.
     */
    override fun onCommitRequestExistCellInLog(tare: Cell, items: List<BaseTaskEntity>) {
        doTaskAsLog(tare, items)
    }

    /**
     * If the check passes, the tare and items returned by the result are executed. Otherwise, the
     * UI is asked about a cell that already exists in the log.
     */
    private fun checkItemsForTaskAsLog(tare: Cell, items: List<BaseTaskEntity>) {
        launchOnMain {
            sendEvent(Event.CheckItemsForDoTaskAsLog.InProcess)
            val either = withIo {
                docCheckItemsForDoTaskAsLogByTareUseCase.run(
                    DocCheckItemsForDoTaskAsLogByTareUseCase.Params(cell = cell, tare = tare, items = items)
                )
            }
            when (either) {
                is Either.Left -> {
                    sendEvent(Event.CheckItemsForDoTaskAsLog.Fail(either.a))
                }

                is Either.Right -> {
                    sendEvent(Event.CheckItemsForDoTaskAsLog.Finished)
                    when (val result = either.b) {
                        is DocCheckItemsForDoTaskAsLogByTareUseCase.Result.Success -> {
                            doTaskAsLog(result.tare, result.items)
                        }

                        is DocCheckItemsForDoTaskAsLogByTareUseCase.Result.RequestExistCellInLog -> {
                            sendEvent(Event.RequestExistCellInLog(result.tare, result.items))
                        }
                    }
                }
            }
        }
    }

    /**
     * SyncDoc is sent only after success, because a failure returns before reaching it.
     */
    private fun doTaskAsLog(tare: Cell, items: List<BaseTaskEntity>) {
        launchOnMain {
            sendEvent(Event.DoTaskAsLog.InProcess)
            val either = withIo {
                docDoTaskAsLogByTareUseCase.run(
                    DocDoTaskAsLogByTareUseCase.Params(doc = doc, docInfo = docInfo, cell = cell, tare = tare, items = items)
                )
            }
            when (either) {
                is Either.Left -> {
                    sendEvent(Event.DoTaskAsLog.Fail(either.a))
                    return@launchOnMain
                }

                is Either.Right -> {
                    either.b
                    sendEvent(Event.DoTaskAsLog.Finished)
                }
            }
            sendEvent(Event.DoTaskAsLog.SyncDoc)
        }
    }

    /**
     * The boolean result says whether the selected cell was applied as a limit. ReturnToSelect
     * follows only a successful insert.
     */
    private fun insertFromSelect(tare: Cell) {
        launchOnMain {
            sendEvent(Event.InsertFromSelect.InProcess)
            val either = withIo {
                docInsertFromSelectByTareUseCase.run(
                    DocInsertFromSelectByTareUseCase.Params(doc = doc, docInfo = docInfo, cell = cell, tare = tare)
                )
            }
            when (either) {
                is Either.Left -> {
                    sendEvent(Event.InsertFromSelect.Fail(either.a))
                    return@launchOnMain
                }

                is Either.Right -> {
                    val isApplySelectCellAsLimit = either.b
                    sendEvent(Event.InsertFromSelect.Finished(isApplySelectCellAsLimit))
                }
            }
            sendEvent(Event.ReturnToSelect)
        }
    }

    /**
     * Removes the article's quantities within the tare. A successful run reports whether the
     * article was deleted and reloads the list; a failure does not reload.
     */
    override fun deleteArtFromDoc(docDetails: DocDetails, unknownArtName: String) {
        launchOnMain {
            sendEvent(Event.DeleteArtFromDoc.InProcess)
            val either = withIo {
                docDeleteAllQtyFromDocInTareUseCase.run(
                    DocDeleteAllQtyFromDocInTareUseCase.Params(
                        doc = doc,
                        docInfo = docInfo,
                        docDetails = docDetails,
                        unknownArtName = unknownArtName
                    )
                )
            }
            when (either) {
                is Either.Left -> {
                    sendEvent(Event.DeleteArtFromDoc.Fail(either.a))
                    return@launchOnMain
                }

                is Either.Right -> {
                    val isArtDeleted = either.b
                    sendEvent(Event.DeleteArtFromDoc.Finished(isArtDeleted))
                    reloadItems()
                }
            }
        }
    }

    /**
     * The list is reloaded only after success, even when the result reports that nothing was
     * deleted.
     */
    override fun deletePosition(docDetails: DocDetails) {
        launchOnMain {
            sendEvent(Event.DeletePosition.InProcess)
            val either = withIo {
                docDetailDeletePositionUseCase.run(
                    DocDetailDeletePositionUseCase.Params(doc = doc, docInfo = docInfo, docDetails = docDetails)
                )
            }
            when (either) {
                is Either.Left -> {
                    sendEvent(Event.DeletePosition.Fail(either.a))
                    return@launchOnMain
                }

                is Either.Right -> {
                    val isDetailDeleted = either.b
                    sendEvent(Event.DeletePosition.Finished(isDetailDeleted))
                    reloadItems()
                }
            }
        }
    }

    /**
     * Commits right after the user confirms a serial number missing from the task, without
     * rerunning checkBeforeCommitStep.
     */
    override fun onCommitSnNotFoundInTask(tare: Cell) {
        commitStep(tare)
    }

    override fun onCommitCellNotFoundInTask(tare: Cell) {
        commitStep(tare)
    }

    /**
     * Only sends CommitStep from a new main coroutine. Nothing is written to the document here.
     */
    private fun commitStep(tare: Cell) {
        launchOnMain {
            sendEvent(Event.CommitStep(tare))
        }
    }

    /**
     * A suspend function, so the event is sent in the caller's coroutine before the pallet branch
     * returns.
     */
    private suspend fun commitStepWithPalletDetails(
        palletDetails: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isSelectiveCheck: Boolean) {
        sendEvent(Event.CommitStepWithPalletDetails(
            palletDetails,
            barcodeArgs,
            scanInfo,
            isSelectiveCheck
        ))
    }
}
