/*
 * Stores the document context in init, reports license and pack info, and may start the article
 * image load. It then loads the filter data and, after that, the cells or rows. A cell arrives by
 * barcode, RFID or tap and runs through fetchCellForBarcode, checkTask and checkBeforeCommitStep.
 * From there it either ends in a CommitStep event or goes through the whole-cell log steps, where
 * the user confirms through the onCommit callbacks. Most steps run in coroutines started by
 * launchOnMain, with use case calls wrapped in withIo, and report through sendEvent instead of
 * return values. The lateinit fields must be set by init before any other call, and several steps
 * change docInfo and the current row in place.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.RowTaskReplaceMode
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
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCellCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedEnableDocOfflineModeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocCheckItemsForDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDeleteAllQtyFromDocInCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocGetItemsForDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocInsertFromSelectByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCaseParams
import com.galnodex.datamobilex.domain.interactors.doc.cell.ReplaceCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailsAfterReplaceTaskUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.DocFilterViewModeInMixSaver
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocCellsFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDataUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.CellMenuListItem
import com.galnodex.datamobilex.ui.presentation.doc.CellMenuListItemType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

/**
 * Drives entering a cell for a document: scanned barcode, RFID or a tapped cell, cell lookup,
 * task check, pre-commit handling, then a CommitStep event. Every stage reports progress and
 * failures as events. Built from the fragments of the cell folder (fetch, check, replace, delete,
 * do-task-as-log, filter, image loading).
 */
class DocEnterCellViewModelImpl(
    internal val docEventBus: DocEventBus,
    internal val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    internal val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    internal val loadDocCellsFilterDetailsUseCase: LoadDocCellsFilterDetailsUseCase,
    private val loadDocFilterDataUseCase: LoadDocFilterDataUseCase,
    override val snDocFormatUseCase: SNDocFormatUseCase,
    internal val saveDocFilterUseCase: SaveDocFilterUseCase,
    internal val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    internal val getCellForDocUseCase: GetCellForDocUseCase,
    internal val docCellCheckTaskUseCase: DocCellCheckTaskUseCase,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    internal val docGetItemsForDoTaskAsLogByCellUseCase: DocGetItemsForDoTaskAsLogByCellUseCase,
    internal val docDoTaskAsLogByCellUseCase: DocDoTaskAsLogByCellUseCase,
    internal val docCheckItemsForDoTaskAsLogByCellUseCase: DocCheckItemsForDoTaskAsLogByCellUseCase,
    internal val docInsertFromSelectByCellUseCase: DocInsertFromSelectByCellUseCase,
    internal val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase,
    internal val docDeleteAllQtyFromDocInCellUseCase: DocDeleteAllQtyFromDocInCellUseCase,
    override val scanManager: ScanManager,
    internal val replaceTaskUseCase: ReplaceTaskUseCase,
    internal val replaceCellUseCase: ReplaceCellUseCase,
    internal val getTaskQtyByDocDetailsAfterReplaceTaskUseCase: GetTaskQtyByDocDetailsAfterReplaceTaskUseCase,
    private val userRightsProvider: UserRightsProvider,
    internal val isNeedEnableDocOfflineModeUseCase: IsNeedEnableDocOfflineModeUseCase,
    private val loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase,
    internal val docFilterViewModeInMixSaver: DocFilterViewModeInMixSaver,
) : DocEnterCellViewModel() {
    // Set only by init. Any method that reads doc, docInfo, mode or viewMode before init throws
    // UninitializedPropertyAccessException. setFilter replaces viewMode later.
    internal lateinit var doc: Doc
    internal lateinit var docInfo: DocInfo
    internal lateinit var mode: EnterCellType
    internal lateinit var viewMode: DocFilterViewModeInMix
    // The row the cell is entered for. When it is null, the article id and barcode sent to lookups
    // fall back to empty strings, and the AFTER_ART handling in checkBeforeCommitStep is skipped.
    internal var docDetails: DocDetails? = null
    // Rows of a scanned pallet. checkBeforeCommitStep writes the entered cell into each of them in
    // place.
    internal var palletDetails: List<DocDetails>? = null
    // Its isUplScanned flag selects the pallet path in checkBeforeCommitStep and the pack in
    // replaceCellAction. It is also sent with every CommitStep event.
    internal var scanInfo: ScanInfo? = null
    // Its barcode is used as the pack in selective pallet checks and in replaceCellAction when a
    // pallet was scanned.
    internal var barcodeArgs: BarcodeArgs? = null

    // When false, loadItemsByFilter sends an empty filter list instead of filterValues.
    internal var isUseUserFilters: Boolean = true
    // Replaced only when loadFilterData succeeds. A failed load leaves the previous values in use.
    internal var filterValues: List<DocFilterItem> = listOf()
    // Cells from the last Cells result: the doc-scope cells followed by the recommended cells.
    // checkTask passes them to the task check. A DocDetails result leaves this list unchanged.
    internal var cells: List<Cell> = listOf()

    // Kept so that a new items load can cancel the one still running.
    private var itemsLoadingJob: Job? = null

    // Computed on every read from the current doc and operation type, so it needs init first.
    internal val filterType: DMDocFilters
        get() = doc.getFilterTypeByTask(docInfo.operationType)

    override suspend fun init(
        doc: Doc,
        docInfo: DocInfo,
        mode: EnterCellType,
        viewMode: DocFilterViewModeInMix,
        docDetails: DocDetails?,
        palletDetails: List<DocDetails>?,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?
    ) {
        // The fields are assigned before anything is launched, because every load below reads
        // them.
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        this.mode = mode
        this.viewMode = viewMode
        this.docDetails = docDetails
        this.palletDetails = palletDetails
        this.scanInfo = scanInfo
        this.barcodeArgs = barcodeArgs

        withMain {
            // Sent first, so the screen knows the license and pack limits before any loaded data
            // arrives.
            sendEvent(
                Event.InfoLoaded(
                    isCellsAllowed = licenseProvider.isAllowWorkWithCells(),
                    isPackAllowed = isPackAllowed(doc.getSettingsByType(docInfo.operationType)),
                    isAllowsTaskCheckByLicense = licenseProvider.isAllowsTaskCheck(),
                    isAllowPrintByLicense = licenseProvider.isAllowPrinting()
                )
            )
            // Images load when photo loading is not NOT_LOAD and the license allows images. In
            // demo mode they always load, whatever the photo setting.
            if ((settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
                        && licenseProvider.isAllowWorkWithImages())
                || licenseProvider.isDemoMode()
            ) {
                // loadArtImage hands its work to launchOnMain, which returns a Job. init therefore
                // goes on to the filter data without waiting for the image.
                loadArtImageOnInit()
            }
            // Filter data must load before the items, because the items are filtered by
            // filterValues.
            loadFilterData()
            // Runs only after loadFilterData has returned, whether that load succeeded or failed.
            loadItemsByFilter(filterType)
        }
    }

    private fun isPackAllowed(taskSettings: DocTaskSettings): Boolean {
        // Only these four pack modes count as allowed. Any other usePackMode gives false.
        return arrayOf(UsePack.BEFORE_ART, UsePack.BOX, UsePack.PALLET, UsePack.SET)
            .contains(taskSettings.usePackMode)
    }

    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }

    ///////////////////////////
    /// Images              ///
    ///////////////////////////

    /**
     * Load the art image
     */
    internal suspend fun loadArtImageOnInit() {
        loadArtImage()
    }

    // Sends InProcess, then either Fail with the failure or Success with the file for the first
    // image's path. An empty list or a null path gives Success with null.
    internal fun loadArtImage() {
        launchOnMain {
            sendEvent(Event.ImageLoading.InProcess)
            // The settings are read when the coroutine runs, not when the call is made.
            val isOnlineProfile = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            val isOfflineMode = settingsManager.app().isOfflineMode
            val isLoadOnOpen = settingsManager.general().typeLoadPhoto == TypeLoadPhoto.ON_OPEN
            when (val either = withIo { loadArtPreviewImages(isOnlineProfile, isOfflineMode, isLoadOnOpen) }) {
                is Either.Left -> sendEvent(Event.ImageLoading.Fail(either.a))
                is Either.Right -> sendEvent(Event.ImageLoading.Success(either.b.firstOrNull()?.path?.toFile()))
            }
        }
    }

    /**
     * Load the article preview images.
     */
    internal suspend fun loadArtPreviewImages(
        isOnlineProfile: Boolean,
        isOfflineMode: Boolean,
        isLoadOnOpen: Boolean
    ): Either<Failure, List<Image>> {
        // With no current row, the article id is an empty string.
        return getArtPreviewImagesUseCase.run(
            GetArtPreviewImagesUseCase.Params(
                artId = docDetails?.art?.id ?: "",
                isLoadFromServer = isOnlineProfile && !isOfflineMode && isLoadOnOpen
            )
        )
    }

    ///////////////////////////
    /// Filter and items    ///
    ///////////////////////////

    private suspend fun loadFilterData() {
        val either = withIo {
            // Loads the filter items for the current filterType with the CELLS sort target.
            loadDocFilterDataUseCase.run(
                LoadDocFilterDataUseCase.Params(doc, filterType, SortTargetFields.CELLS)
            )
        }
        // On failure only LoadFilterDataError is sent. Callers still go on to load the items,
        // using the old filterValues.
        when (either) {
            is Either.Left -> sendEvent(Event.LoadFilterDataError(either.a))
            is Either.Right -> {
                filterValues = either.b.data
                sendEvent(Event.FilterInfoLoaded(either.b.data))
            }
        }
    }

    // Loads with filterType as computed now, not with a filter passed earlier to setFilter.
    override fun reloadItems() {
        launchOnMain {
            loadItemsByFilter(filterType)
        }
    }

    // Runs the same refresh as refreshTask: a remote reload when allowed, then an items reload.
    override fun onSwipeRefresh() {
        refreshTask()
    }

    override fun setFilter(filter: DMDocFilters, viewMode: DocFilterViewModeInMix, isUseUserFilters: Boolean) {
        // Both fields are set before the launch, so the loads started below already see the new
        // values.
        this.viewMode = viewMode
        this.isUseUserFilters = isUseUserFilters
        launchOnMain {
            sendEvent(Event.ChangeIsUseUserFilters(isUseUserFilters))
            // A failed save is reported, but the reloads below still run.
            when (val either = withIo { setFilterAction(filter, viewMode) }) {
                is Either.Left -> sendEvent(Event.LoadFilterDataError(either.a))
                is Either.Right -> {}
            }
            loadFilterData()
            // Items load with the filter argument, while loadFilterData and the footer info use
            // filterType. FilterChanged is sent only after the items load has been started.
            loadItemsByFilter(filter)
            sendEvent(Event.FilterChanged(filter))
        }
    }

    /**
     * Сохранение фильтра и режима обработки
     * @param filter Фильтр
     * @param viewMode Режим обработки
     * @return Either<Failure, UseCase.None> - результат операции
     */
    internal suspend fun setFilterAction(
        filter: DMDocFilters,
        viewMode: DocFilterViewModeInMix
    ): Either<Failure, UseCase.None> {
        // The view mode is saved only after the filter is saved. If the filter save fails, that
        // failure is returned and the view mode is not saved.
        val saveFilter = saveDocFilterUseCase.run(SaveDocFilterUseCase.Params(doc, filter))
        when (saveFilter) {
            is Either.Left -> return Either.Left(saveFilter.a)
            is Either.Right -> {
                saveFilter.b

                // The result of the view mode save is the result of the whole action.
                return docFilterViewModeInMixSaver.run(viewMode)
            }
        }
    }

    override fun filterItemsBySearchText(searchText: String) {
        // Only sends the search text on. No data is reloaded here.
        launchOnMain {
            sendEvent(Event.FilterCellsOrDocDetailsBySearchText(searchText))
        }
    }

    /**
     * Loads the cells or the doc details of the filter. The outcome is sent only as events; a new
     * load cancels the one still running.
     */
    private suspend fun loadItemsByFilter(filter: DMDocFilters) {
        // A load still in flight is cancelled, and it then reports Canceled from its catch block.
        itemsLoadingJob?.cancel()
        // Loading is sent before the new job starts, so the screen shows loading even if the job
        // fails at once.
        sendEvent(Event.ItemsLoading.Loading)
        itemsLoadingJob = launchOnMain {
            try {
                // Filled in once the cells/details load succeeds, read again after the footer info is loaded
                lateinit var loadResult: LoadDocCellsFilterDetailsUseCase.Result

                // An insert that takes the article from the select doc art by art uses
                // docInfo.previousDocDetails. Every other case uses the current row.
                // replaceCellAction applies the same rule.
                val prevDocDetails = if (docInfo.operationType == OperationType.INSERT) {
                    if (doc.template.isFromSelectToInsertArtByArt)
                        docInfo.previousDocDetails
                    else
                        docDetails
                } else {
                    docDetails
                }

                // The footer info is loaded through flatMap only after the items load succeeds.
                // loadResult is therefore set whenever the whole chain returns Right.
                val either = withIo {
                    // Kits are requested only when kit mode is ENABLED for the task and docInfo
                    // holds no kit yet. User filters are sent only while isUseUserFilters is true.
                    loadDocCellsFilterDetailsUseCase.run(
                        LoadDocCellsFilterDetailsUseCase.Params(
                            doc = doc,
                            docInfo = docInfo,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs,
                            currentDocDetails = prevDocDetails,
                            filter = filter,
                            filterItems = if (isUseUserFilters) filterValues else emptyList(),
                            viewMode = viewMode,
                            moveDoneCellToEnd = settingsManager.docs().moveDoneCellToEnd,
                            withKits = doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED && docInfo.kitInfo == null,
                            searchFilterValue = null,
                        )
                    ).flatMap { loadedItemsData ->
                        loadResult = loadedItemsData
                        // Uses filterType, not the filter argument, so after setFilter the footer
                        // follows the doc's filter type.
                        loadDocFilterInfoUseCase.run(
                            LoadDocFilterInfoUseCase.Params(doc = doc, filter = filterType)
                        )
                    }
                }
                // A failure in either the items load or the footer load arrives here as the same
                // ItemsLoading.Fail.
                when (either) {
                    is Either.Left -> sendEvent(Event.ItemsLoading.Fail(either.a))
                    is Either.Right -> {
                        val filterFooterData = either.b
                        // The type of result decides which event is sent. Both carry the footer's
                        // view and label and the current fast operations.
                        when (val loadedItemsData = loadResult) {
                            is LoadDocCellsFilterDetailsUseCase.Result.DocDetails ->
                                sendEvent(
                                    Event.ItemsLoading.DocDetailsLoaded(
                                        details = loadedItemsData.list,
                                        docView = filterFooterData.view,
                                        docLabel = filterFooterData.label,
                                        filter = filter,
                                        fastOperations = docDetailCardFastOperations
                                    )
                                )

                            is LoadDocCellsFilterDetailsUseCase.Result.Cells -> {
                                // Null lists count as empty. For example, 3 doc-scope cells and 2
                                // recommended cells give 5 cells, with the doc-scope cells first.
                                cells = loadedItemsData.cellsInDocScope.orEmpty() + loadedItemsData.recommendationCells.orEmpty()
                                sendEvent(
                                    Event.ItemsLoading.CellsLoaded(
                                        cellsInDocScope = loadedItemsData.cellsInDocScope,
                                        recommendedCells = loadedItemsData.recommendationCells,
                                        docView = filterFooterData.view,
                                        docLabel = filterFooterData.label,
                                        filter = filter,
                                        fastOperations = docDetailCardFastOperations
                                    )
                                )
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                // This catch must stay above the Exception catch. CancellationException is an
                // Exception, so a cancel from a newer load would otherwise be reported as Fail.
                sendEvent(Event.ItemsLoading.Canceled)
            } catch (e: Exception) {
                // Any other exception is wrapped as a cells error and sent as ItemsLoading.Fail.
                sendEvent(Event.ItemsLoading.Fail(Failure.FeatureFailure.Document.Cells.Error(e)))
            }
        }
    }

    override fun calculateLastFocusedPosition(list: List<Cell>) {
        // Sends a focus event only in BEFORE_ART mode, for a non-empty list with at least one
        // finished cell. For example, finished flags true, false, true, false focus index 2.
        launchOnMain {
            if (list.isNotEmpty()) {
                if (mode == EnterCellType.BEFORE_ART) {
                    val lastFocusedPosition = getLastCompletedPosition(list)
                    if (lastFocusedPosition != null && lastFocusedPosition >= 0) {
                        sendEvent(Event.FocusedPosition(lastFocusedPosition))
                    }
                }
            }
        }
    }

    /**
     * Index of the last finished cell of [list], or null when no cell is finished.
     */
    private fun getLastCompletedPosition(list: List<Cell>): Int? =
        list.indexOfLast { it.isFinished }.takeIf { it >= 0 }

    ///////////////////////////
    /// Scanning and entry  ///
    ///////////////////////////

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // When the scanner check blocks the scan, a Locked failure is reported and no cell lookup
        // happens.
        launchWithCheckScanner(
            false,
            {
                sendEvent(Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.Locked))
            },
            onUseScanner = {
                continueBarcodeScanned(barcodeArgs)
            }
        )
    }

    /**
     * Not suspending; hands the scan arguments on to the cell lookup.
     */
    internal fun continueBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // Scanned barcodes always take the lookup path with source SCAN.
        launchOnMain {
            enterCell(barcodeArgs.barcode, EnterCellSource.SCAN)
        }
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        launchOnMain {
            handleRfidScanned(rfidArgs)
        }
    }

    /**
     * Обработка события сканирования RFID
     * @param rfidArgs Параметры RFID
     */
    internal suspend fun handleRfidScanned(rfidArgs: RFIDArgs) {
        // Only the first ticket's epcid is used, as a cell name, with source SCAN. No tickets or a
        // null epcid end here with no event.
        rfidArgs.tickets.firstOrNull()?.let {
            it.epcid?.let { cellName ->
                enterCell(cellName, EnterCellSource.SCAN)
            }
        }
    }

    override fun enterCell(cell: Cell, enterCellSource: EnterCellSource, isConfirmed: Boolean) {
        launchOnMain {
            // The tapped cell's handling depends on isConfirmed and the task settings, as decided
            // in enterCellAndCommit.
            enterCellAndCommit(isConfirmed, cell, enterCellSource)
        }
    }

    /**
     * Enter the cell by its barcode or commit the step with it.
     */
    internal suspend fun enterCellAndCommit(isConfirmed: Boolean, cell: Cell, enterCellSource: EnterCellSource) {
        // An unconfirmed tap is re-run through the barcode lookup and task check when the cell
        // comes after the article or the template applies cells manually. A confirmed tap, or any
        // other setting, commits at once with no task check.
        if (
            !isConfirmed && (
                    doc.getSettingsByType(docInfo.operationType).enterCellType == EnterCellType.AFTER_ART || // Enter cell after article type
                            doc.template.isManualApplyCell // Manual apply cell mod
                    )
        ) {
            // Uses the String overload, so the cell is looked up again by its barcode, not taken
            // as tapped.
            enterCell(cell.barcode, enterCellSource)
        } else {
            commitStep(cell)
        }
    }

    /**
     * Looks the cell up by [barcodeStr] and checks it against the task.
     */
    internal suspend fun enterCell(barcodeStr: String, enterCellSource: EnterCellSource) {
        // An empty barcode skips the cell lookup and checks the task against a blank Cell.
        if (barcodeStr.isEmpty()) {
            // checkTask launches its own coroutine, so this returns before the check runs. No
            // BarcodeScanned events are sent for an empty barcode.
            checkTask(Cell(), enterCellSource)
            return
        }
        // BarcodeScanned.Finished is sent only on success, before the task check starts.
        sendEvent(Event.BarcodeScanned.InProcess)
        when (val either = withIo { fetchCellForBarcode(barcodeStr) }) {
            is Either.Left -> sendEvent(Event.BarcodeScanned.Fail(either.a))
            is Either.Right -> {
                sendEvent(Event.BarcodeScanned.Finished)
                checkTask(either.b.cell, enterCellSource, either.b.isCellFromServer)
            }
        }
    }

    /**
     * Fetch the cell for the given barcode for the current document.
     */
    internal suspend fun fetchCellForBarcode(barcode: String): Either<Failure, GetCellForDocUseCase.Result> {
        // The same select-doc rule as in loadItemsByFilter picks where the article id and barcode
        // come from. currentDocDetails below is always the current row, or an empty DocDetails
        // when there is none.
        val isFromSelectDoc = docInfo.operationType == OperationType.INSERT &&
                doc.template.isFromSelectToInsertArtByArt
        val artId = if (isFromSelectDoc) {
            // Use art from the select doc
            docInfo.previousDocDetails?.art?.id ?: ""
        } else {
            docDetails?.art?.id ?: ""
        }

        val docBarcode = if (isFromSelectDoc) {
            // Use art barcode from the select doc
            docInfo.previousDocDetails?.barcode?.barcode ?: ""
        } else {
            docDetails?.barcode?.barcode ?: ""
        }
        // The typeTask sent is the current operation type, and the cell barcode is sent separately
        // from the article's barcode.
        return getCellForDocUseCase.run(
            GetCellForDocUseCaseParams(
                barcode = barcode,
                doc = doc,
                docInfo = docInfo,
                typeTask = docInfo.operationType,
                sendArtId = artId,
                sendBarcode = docBarcode,
                currentDocDetails = docDetails ?: DocDetails()
            )
        )
    }

    override fun checkTask(cell: Cell, enterCellSource: EnterCellSource, isCellFromServer: Boolean) {
        // Launched on its own, so callers that are already in a coroutine do not wait for the
        // check.
        launchOnMain {
            sendEvent(Event.CheckTask.InProcess)
            val either = withIo {
                // Passes the cells from the last items load. Before any Cells result, that is an
                // empty list.
                docCellCheckTaskUseCase.run(
                    DocCellCheckTaskUseCase.Params(
                        doc = doc,
                        docInfo = docInfo,
                        cell = cell,
                        docDetails = docDetails,
                        cells = cells,
                        mode = mode,
                        viewMode = viewMode
                    )
                )
            }
            when (either) {
                is Either.Left -> sendEvent(Event.CheckTask.Fail(either.a))
                is Either.Right -> {
                    sendEvent(Event.CheckTask.Finished)
                    // Only CommitStep goes on to the pre-commit handling. The three dialog results
                    // only send events. For cell-not-found and SN-not-found, confirmation comes
                    // back through onCommitCellNotFoundInTask and onCommitSnNotFoundInTask, which
                    // commit without another check.
                    when (val result = either.b) {
                        is DocCellCheckTaskUseCase.Result.CommitStep ->
                            checkBeforeCommitStep(result.cell, enterCellSource)

                        is DocCellCheckTaskUseCase.Result.ShowDialogCellNotFoundInTask ->
                            sendEvent(Event.CellNotFoundInTask(result.cell))

                        is DocCellCheckTaskUseCase.Result.ShowDialogSnNotFoundInTask ->
                            sendEvent(Event.SnNotFoundInTask(result.cell))

                        is DocCellCheckTaskUseCase.Result.ShowDialogCellRejectedByTask ->
                            sendEvent(Event.CellRejectedByTask(result.cell))
                    }
                }
            }
        }
    }

    private suspend fun checkBeforeCommitStep(cell: Cell, enterCellSource: EnterCellSource) {
        // Both values are read once and used by every branch below.
        val taskSettings = doc.getSettingsByType(docInfo.operationType)
        val operationType = docInfo.operationType

        // A scanned pallet with the cell entered after the article writes the cell into every
        // pallet row.
        if (
            scanInfo?.isUplScanned == true
            && taskSettings.enterCellType == EnterCellType.AFTER_ART
            && palletDetails?.isNotEmpty() == true
        ) {
            // The shared row objects are changed in place, so the rows carried by the event below
            // already hold the cell.
            palletDetails?.forEach { it.cell = cell }
            // Both pallet outcomes end at the return below. Neither applies the cell to docInfo or
            // sends CommitStep.
            if (doc.template.selectiveCheckPackMode != SelectiveCheckPackMode.NOT_CHECK) {
                // In selective check mode, the scanned barcode is applied as the pack.
                docInfo.applyPack(pack = barcodeArgs?.barcode ?: "", packAttrs = null)
                // The !! assertions rely on the checks above: palletDetails was non-empty, and
                // scanInfo was non-null because isUplScanned was true.
                sendEvent(
                    Event.CommitStepWithPalletDetails(palletDetails!!, barcodeArgs, scanInfo!!, isSelectiveCheck = true)
                )
            } else {
                sendEvent(Event.InsertPalletRows(palletDetails!!, barcodeArgs, scanInfo!!))
            }
            return
        }

        // A pallet article always gets the cell.
        if (docDetails?.isPalletArt == true && taskSettings.enterCellType == EnterCellType.AFTER_ART) {
            // Applied here before the cell-type handling, so the AFTER_ART branch keeps this cell
            // instead of clearing it.
            docInfo.applyCell(cell)
        }

        // An insert that writes off the select doc's material opens the select doc afterwards.
        if (operationType == OperationType.INSERT) {
            val template = doc.template
            // insertFromSelect launches separately, so the cell-type handling and the commit below
            // go on without waiting for the insert or its ReturnToSelect event.
            if (
                template.isUseSelectLogAsInsertTask
                && template.isScanArtAgain.not()
                && template.selectSettings.isUseOperation
            ) {
                insertFromSelect(cell)
            } else if (template.isFromSelectToInsertArtByArt && template.selectSettings.isUseOperation) {
                insertFromSelect(cell)
            }
        }

        when (taskSettings.enterCellType) {
            EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS -> {
                // For example, with manual apply off and a tapped cell, the document becomes
                // read-only. With a scanned cell, it is read-only only when the document is
                // finished.
                docInfo.applyCell(cell)
                // A scanned cell is worked in; one entered without a scan only where the template allows that.
                docInfo.isReadOnly = if (doc.template.isManualApplyCell || enterCellSource == EnterCellSource.SCAN) doc.isFinished else true
                // Read-only state set here also decides below whether whole-cell handling runs.
                sendEvent(Event.ReadOnlyChanged(docInfo.isReadOnly))
            }

            EnterCellType.AFTER_ART -> {
                // With no current row, this branch changes nothing and the flow goes straight to
                // the commit decision.
                docDetails?.also { docDetail ->
                    if (docDetail.isPalletArt != true) docInfo.clearCell()
                    docInfo.isReadOnly = doc.isFinished
                    sendEvent(Event.ReadOnlyChanged(docInfo.isReadOnly))
                    docDetail.cell = cell

                    // Selects check the cell by task when the select settings ask for it. Inserts
                    // do so when the insert settings ask for it and the select log is not used as
                    // the insert task.
                    val isCheckCellByTask = (
                            operationType == OperationType.SELECT && doc.template.selectSettings.isCheckCellByTask
                                    || (operationType == OperationType.INSERT
                                    && doc.template.insertSettings.isCheckCellByTask
                                    && !doc.template.isUseSelectLogAsInsertTask)
                            )

                    if (isCheckCellByTask) {
                        // The cell's task quantity is converted to packs by the barcode coefficient.
                        val coef: Float = docDetail.barcode.coef
                        // For example, a cell task of 12 with coef 6 gives 2.0 packs. A coef of 0
                        // keeps 12 and avoids a division by zero.
                        val taskQtyOfPacks = if (coef != 0f) (cell.taskQty / coef).round3() else cell.taskQty
                        // The change flags are computed before the row's task and limit are
                        // overwritten. Reversing the order would always give false.
                        docDetail.taskWasChanged = taskQtyOfPacks != docDetail.taskQty
                        docDetail.limitWasChanged = cell.limitQty != docDetail.limitQty
                        docDetail.taskQty = taskQtyOfPacks
                        docDetail.limitQty = cell.limitQty
                        // The collected quantity gets the same pack conversion as the task
                        // quantity.
                        docDetail.selectedQty = if (coef != 0f) (cell.qty / coef).round3() else cell.qty
                        docInfo.applyCell(cell)
                    } else {
                        // The limit is refreshed from the cell only when cells are found on the
                        // server and the document is not offline.
                        if (doc.template.insertSettings.useCellMode == UseCell.FIND_ON_SERVER && !doc.isOfflineMode) {
                            docDetail.limitWasChanged = cell.limitQty != docDetail.limitQty
                            docDetail.limitQty = cell.limitQty
                        }
                        // Only the cell check is switched on. SN, KM and pack checks stay off for
                        // this verification.
                        val params = DocVerifyDocDetailQtyUseCase.Params(
                            docDetails = docDetail,
                            scanInfo = scanInfo,
                            template = doc.template,
                            operationType = operationType,
                            docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                            cellBarcode = cell.barcode,
                            tareBarcode = docDetail.tare?.barcode,
                            unitId = docDetail.barcode.unitId,
                            pack = docDetail.boxPack.ifEmpty { docDetail.pack },
                            needCheckCell = true,
                            needCheckSN = false,
                            needCheckKM = false,
                            needCheckPack = false,
                            collectedKit = docInfo.getCollectedKit(),
                            isDocOffline = doc.isOfflineMode,
                        )
                        // A failure stops the flow before any commit.
                        when (val result = withIo { docVerifyDocDetailQtyUseCase.run(params) }) {
                            is Either.Left -> {
                                // Sent as a task-check failure. The return skips the whole-cell
                                // handling and the commit.
                                sendEvent(Event.CheckTask.Fail(result.a))
                                return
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

        // Whole-cell handling commits directly when the document is read-only or the cell comes
        // after the article. Otherwise the cell contents are loaded first so they can be
        // processed as a log.
        if (taskSettings.isHandleWholeCell && !docInfo.isReadOnly && taskSettings.enterCellType != EnterCellType.AFTER_ART) {
            // For example, whole-cell handling on an editable document with BEFORE_ART loads the
            // cell contents. The same settings with AFTER_ART commit directly.
            loadItemsForTaskAsLog(cell, enterCellSource)
        } else {
            commitStep(cell)
        }
    }

    private suspend fun loadItemsForTaskAsLog(cell: Cell, enterCellSource: EnterCellSource) {
        // An empty cell commits at once. Otherwise the user is shown the cell contents, and the
        // answer returns through onCommitDoTaskAsLog.
        sendEvent(Event.GetItemsForDoTaskAsLog.InProcess)
        val either = withIo {
            docGetItemsForDoTaskAsLogByCellUseCase.run(
                DocGetItemsForDoTaskAsLogByCellUseCase.Params(doc = doc, docInfo = docInfo, cell = cell)
            )
        }
        when (either) {
            is Either.Left -> sendEvent(Event.GetItemsForDoTaskAsLog.Fail(either.a))
            is Either.Right -> {
                sendEvent(Event.GetItemsForDoTaskAsLog.Finished)
                when (val result = either.b) {
                    is DocGetItemsForDoTaskAsLogByCellUseCase.Result.DataIsEmpty -> commitStep(cell)
                    is DocGetItemsForDoTaskAsLogByCellUseCase.Result.RequestDoCellContent ->
                        sendEvent(Event.RequestDoCellContent(result.cell, result.items, enterCellSource))
                }
            }
        }
    }

    override fun onCommitDoTaskAsLog(cell: Cell, items: List<BaseTaskEntity>, enterCellSource: EnterCellSource) {
        launchOnMain {
            // Success goes on to doTaskAsLog. RequestExistCellInLog asks the user first, and
            // onCommitRequestExistCellInLog then goes on without checking again.
            sendEvent(Event.CheckItemsForDoTaskAsLog.InProcess)
            // Passes only the cell and task items, no doc or docInfo.
            val either = withIo {
                docCheckItemsForDoTaskAsLogByCellUseCase.run(
                    DocCheckItemsForDoTaskAsLogByCellUseCase.Params(cell = cell, items = items)
                )
            }
            when (either) {
                is Either.Left -> sendEvent(Event.CheckItemsForDoTaskAsLog.Fail(either.a))
                is Either.Right -> {
                    sendEvent(Event.CheckItemsForDoTaskAsLog.Finished)
                    when (val result = either.b) {
                        is DocCheckItemsForDoTaskAsLogByCellUseCase.Result.Success ->
                            doTaskAsLog(result.cell, result.items)

                        is DocCheckItemsForDoTaskAsLogByCellUseCase.Result.RequestExistCellInLog ->
                            sendEvent(Event.RequestExistCellInLog(result.cell, result.items, enterCellSource))
                    }
                }
            }
        }
    }

    override fun onCommitRequestExistCellInLog(cell: Cell, items: List<BaseTaskEntity>, enterCellSource: EnterCellSource) {
        launchOnMain {
            // Runs the log step without the check done in onCommitDoTaskAsLog.
            doTaskAsLog(cell, items)
        }
    }

    private suspend fun doTaskAsLog(cell: Cell, items: List<BaseTaskEntity>) {
        // This path sends no CommitStep event. On success it reloads the items and then sends
        // SyncDoc.
        sendEvent(Event.DoTaskAsLog.InProcess)
        // Needs the current doc and docInfo besides the cell and tasks.
        val either = withIo {
            docDoTaskAsLogByCellUseCase.run(
                DocDoTaskAsLogByCellUseCase.Params(doc = doc, docInfo = docInfo, cell = cell, items = items)
            )
        }
        when (either) {
            is Either.Left -> {
                sendEvent(Event.DoTaskAsLog.Fail(either.a))
                // A failure returns before SyncDoc, so the document is not synced.
                return
            }

            is Either.Right -> {
                sendEvent(Event.DoTaskAsLog.Finished)
                // the cells show the written rows and the finished cell
                loadItemsByFilter(filterType)
            }
        }
        // loadItemsByFilter starts its own job, so SyncDoc can be sent before the reloaded items
        // arrive.
        sendEvent(Event.DoTaskAsLog.SyncDoc)
    }

    private fun insertFromSelect(cell: Cell) {
        // Sends InProcess, then either Fail or Finished with the insert result.
        launchOnMain {
            sendEvent(Event.InsertFromSelect.InProcess)
            when (val either = withIo { insertFromSelectByCell(cell) }) {
                is Either.Left -> {
                    sendEvent(Event.InsertFromSelect.Fail(either.a))
                    return@launchOnMain
                }

                is Either.Right -> sendEvent(Event.InsertFromSelect.Finished(either.b))
            }
            // ReturnToSelect is sent only after a successful insert.
            sendEvent(Event.ReturnToSelect)
        }
    }

    /**
     * Insert from the select document by the given cell.
     */
    internal suspend fun insertFromSelectByCell(cell: Cell): Either<Failure, Boolean> {
        // Runs on the caller's context. insertFromSelect calls it inside withIo.
        return docInsertFromSelectByCellUseCase.run(
            DocInsertFromSelectByCellUseCase.Params(doc = doc, docInfo = docInfo, cell = cell)
        )
    }

    override fun onCommitSnNotFoundInTask(cell: Cell) {
        // Commits without another task check. The cell comes back from the dialog that was shown
        // for it.
        launchOnMain { commitStep(cell) }
    }

    override fun onCommitCellNotFoundInTask(cell: Cell) {
        // Commits the cell as given, with no further check.
        launchOnMain { commitStep(cell) }
    }

    private suspend fun commitStep(cell: Cell) {
        // Every commit path ends here and carries the current scanInfo, which may be null.
        sendEvent(Event.CommitStep(cell, scanInfo))
    }

    ///////////////////////////
    /// Deleting            ///
    ///////////////////////////

    override fun deletePosition(docDetails: DocDetails) {
        // The docDetails parameter shadows the field, so the passed row is deleted and the field
        // keeps its value. On success the items are reloaded.
        launchOnMain {
            sendEvent(Event.DeletePosition.InProcess)
            // Targets the current doc and docInfo.
            val either = withIo {
                docDetailDeletePositionUseCase.run(
                    DocDetailDeletePositionUseCase.Params(doc = doc, docInfo = docInfo, docDetails = docDetails)
                )
            }
            when (either) {
                is Either.Left -> sendEvent(Event.DeletePosition.Fail(either.a))
                is Either.Right -> {
                    sendEvent(Event.DeletePosition.Finished(either.b))
                    loadItemsByFilter(filterType)
                }
            }
        }
    }

    override fun deleteArtFromDoc(docDetails: DocDetails) {
        // Like deletePosition, this acts on the passed row and reloads the items only on success.
        launchOnMain {
            sendEvent(Event.DeleteArtFromDoc.InProcess)
            val either = withIo {
                docDeleteAllQtyFromDocInCellUseCase.run(
                    DocDeleteAllQtyFromDocInCellUseCase.Params(doc = doc, docInfo = docInfo, docDetails = docDetails)
                )
            }
            when (either) {
                is Either.Left -> sendEvent(Event.DeleteArtFromDoc.Fail(either.a))
                is Either.Right -> {
                    sendEvent(Event.DeleteArtFromDoc.Finished(either.b))
                    loadItemsByFilter(filterType)
                }
            }
        }
    }

    ///////////////////////////
    /// Replacing           ///
    ///////////////////////////

    override fun replaceTask(docDetails: DocDetails, cell: Cell) {
        // Finished is sent before TaskReplaced, which carries the task quantity read back after
        // the replace. The items are then reloaded.
        launchOnMain {
            sendEvent(Event.ReplaceTask.InProcess)
            when (val either = withIo { replaceTaskAction(docDetails, cell) }) {
                is Either.Left -> sendEvent(Event.ReplaceTask.Failed(either.a))
                is Either.Right -> {
                    sendEvent(Event.ReplaceTask.Finished)
                    sendEvent(Event.TaskReplaced(either.b))
                    loadItemsByFilter(filterType)
                }
            }
        }
    }

    /**
     * Выполнение действия замены задания
     * @param docDetails Детали документа
     * @param cell Ячейка
     * @return Either<Failure, Float> - результат операции
     */
    internal suspend fun replaceTaskAction(
        docDetails: DocDetails,
        cell: Cell
    ): Either<Failure, Float> {
        // Two steps run in order: replace the task, then read the row's task quantity. A failed
        // replace skips the read and returns its failure.
        val replaceTaskDeferred = replaceTaskUseCase.run(
            ReplaceTaskUseCase.Params(
                doc = doc,
                docInfo = docInfo,
                operationType = docInfo.operationType,
                docDetails = docDetails,
                cell = cell
            )
        )
        return when (replaceTaskDeferred) {
            is Either.Left -> Either.Left(replaceTaskDeferred.a)
            is Either.Right -> {
                getTaskQtyByDocDetailsAfterReplaceTaskUseCase.run(
                    GetTaskQtyByDocDetailsAfterReplaceTaskUseCase.Params(docInfo, doc, docDetails)
                )
            }
        }
    }

    override fun replaceCell(docDetails: DocDetails, cell: Cell) {
        // Unlike replaceTask, this does not reload the items. The screen gets the new cell list
        // through CellReplaced.
        launchOnMain {
            sendEvent(Event.ReplaceCell.InProcess)
            when (val either = withIo { replaceCellAction(docDetails, cell) }) {
                is Either.Left -> sendEvent(Event.ReplaceCell.Failed(either.a))
                is Either.Right -> {
                    sendEvent(Event.ReplaceCell.Finished)
                    sendEvent(Event.CellReplaced(either.b))
                }
            }
        }
    }

    /**
     * Выполнение замены ячейки
     * @param docDetails Детали документа
     * @param cell Ячейка
     * @return Either<Failure, List<Cell>> - результат операции
     */
    internal suspend fun replaceCellAction(
        docDetails: DocDetails?,
        cell: Cell
    ): Either<Failure, List<Cell>> {
        // The same select-doc rule as in loadItemsByFilter, applied here to the passed row instead
        // of the field.
        val previousDocDetails = if (docInfo.operationType == OperationType.INSERT) {
            if (doc.template.isFromSelectToInsertArtByArt) docInfo.previousDocDetails
            else docDetails
        } else docDetails
        val params = ReplaceCellUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            operationType = docInfo.operationType,
            docDetails = previousDocDetails,
            cell = cell,
            pack = if (docInfo.wasSelectedBeforeInserting) {
                // A row selected before inserting gives its box pack, or an empty string when
                // there is no row.
                previousDocDetails?.boxPack ?: ""
            } else {
                // Otherwise the scanned barcode is the pack only when a pallet was scanned. Every
                // other case sends an empty pack.
                if (scanInfo?.isUplScanned == true) barcodeArgs?.barcode ?: "" else ""
            },
        )
        return replaceCellUseCase.run(params)
    }

    override fun getMenuItems(cell: Cell): List<CellMenuListItem> {
        // Either both replace items are added or neither. The order comes from
        // CellMenuItemPriorityComparator.
        val resultList = mutableListOf<CellMenuListItem>()
        // Replacing needs the replace mode of the template, a current row and the exchange server.
        val isReplaceAllowed =
            doc.getSettingsByType(docInfo.operationType).rowTaskReplaceMode == RowTaskReplaceMode.ARTS_AND_CELLS
                    && docDetails != null
                    && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                    && !doc.isOfflineMode
        if (isReplaceAllowed) {
            resultList.add(CellMenuListItem(CellMenuListItemType.REPLACE_TASK))
            resultList.add(CellMenuListItem(CellMenuListItemType.REPLACE_CELL))
        }
        return resultList.sortedWith(CellMenuItemPriorityComparator())
    }

    ///////////////////////////
    /// Refreshing          ///
    ///////////////////////////

    override fun refreshTask() {
        // Sends InProcess, then Fail on error. On success it sends Finished and reloads the items.
        launchOnMain {
            sendEvent(Event.RefreshTask.InProcess)
            when (val either = withIo { refreshDocDataTask() }) {
                is Either.Left -> sendEvent(Event.RefreshTask.Fail(either.a))
                is Either.Right -> {
                    sendEvent(Event.RefreshTask.Finished)
                    loadItemsByFilter(filterType)
                }
            }
        }
    }

    /**
     * Обновление данных документа
     * @return Either<Failure, UseCase.None> - результат операции
     */
    internal suspend fun refreshDocDataTask(): Either<Failure, UseCase.None> {
        return loadDocDataIfNeed()
    }

    private suspend fun loadDocDataIfNeed(): Either<Failure, UseCase.None> {
        // The remote load needs a document that is not offline, an online license and an online
        // accounting profile.
        val isNeedLoad = !doc.isOfflineMode && licenseProvider.isAllowOnline() &&
                settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        // For example, an offline document returns success without loading, so refreshTask still
        // reports Finished and reloads the items.
        if (!isNeedLoad) return toRight(UseCase.None)
        val result = loadDocDataFromRemoteUseCase.run(
            LoadDocDataFromRemoteUseCase.Params(
                docOutId = doc.outID,
                isUsingChildDocOfParentDoc = docInfo.isUsingChildDocOfParentDoc,
                childDocOfParentDocId = docInfo.usingChildDocOfParentDocId,
            )
        )
        // The loaded data is not returned here. Only the success or failure of the load is passed
        // on.
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(UseCase.None)
        }
    }

    // Builds the use case params from the current doc only, so init must have run first.
    internal suspend fun isNeedEnableDocOfflineMode() = isNeedEnableDocOfflineModeUseCase.run(
        IsNeedEnableDocOfflineModeUseCase.Params(doc = doc)
    )

    ///////////////////////////
    /// Service functions  ///
    /////////////////////////

    internal val docDetailCardFastOperations: List<DocDetailCardViewData.CardFastOperation>
        get() {
            // Recomputed on every read, so changes to license, rights, settings or offline mode
            // show up in the next items load.
            val resultList: MutableList<DocDetailCardViewData.CardFastOperation> = mutableListOf()
            // Printing needs both the license and the user's print right.
            if (licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()) {
                resultList.add(DocDetailCardViewData.CardFastOperation.PRINT_TICKET)
            }
            // Fast access also needs an online accounting profile and a document that is not
            // offline.
            if (
                licenseProvider.isAllowFastAccess()
                && userRightsProvider.isAllowFastAccess()
                && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                && !doc.isOfflineMode
            ) {
                resultList.add(DocDetailCardViewData.CardFastOperation.FAST_ACCESS)
            }
            // Sorted by CardFastOperationPriorityComparator, not by the order of the additions
            // above.
            return resultList.sortedWith(CardFastOperationPriorityComparator())
        }
}
