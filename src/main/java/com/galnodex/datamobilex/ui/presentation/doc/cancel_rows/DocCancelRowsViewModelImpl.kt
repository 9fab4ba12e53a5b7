/*
 * Runs a screen that cancels rows of one document, either when a barcode is scanned or when a row
 * or a pack of rows is passed in directly. It shows the document's rows as a paged list filtered
 * by DMDocFilters.SELECTED. On init it resumes the scan queue and loads view and label settings,
 * which it sends as a Loaded event with the card view data. A scanned barcode is looked up by the
 * find use case, and the result decides whether one row is cancelled, a whole pack is cancelled, a
 * not-found event is sent, or the candidate rows are handed out. Each cancel path sends InProcess,
 * then Fail or Finish, and on success refreshes the pager.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.PagerAdapter
import com.galnodex.datamobilex.datasource.docdetails.DocFilterDetailsDataSource
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.FindDocDetailsForDeleteByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsCountUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * doc and docInfo are fixed for the life of the view model and are passed to every use-case call
 * and to the data source.
 */
class DocCancelRowsViewModelImpl(
    override val doc: Doc,
    override val docInfo: DocInfo,
    loadDocFilterDetailsUseCase: LoadDocFilterDetailsUseCase,
    loadDocFilterDetailsCountUseCase: LoadDocFilterDetailsCountUseCase,
    private val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val snDocFormatUseCase: SNDocFormatUseCase,
    private val findDocDetailsForDeleteByBarcodeUseCase: FindDocDetailsForDeleteByBarcodeUseCase,
    private val docNavigator: DocNavigator,
    override val scanManager: ScanManager,
    override val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase,
) : DocCancelRowsViewModel() {

    /**
     * Placeholder until loadViewData succeeds. If loading fails, it stays empty and no Loaded
     * event is sent.
     */
    private var docView: DocViewEntity = DocViewEntity()
    private var docLabel: DocLabel = DocLabel()

    /** Пагер для загрузки данных*/
    private var pagerAdapter: PagerAdapter<DocDetails>? = ListPagerAdapter(
        pageSize = 150,
        prefetchDistance = 50
    ) {
        // The factory builds a new data source each time the pager asks for one, always with no
        // filter values, no search and no moving of done rows to the end.
        DocFilterDetailsDataSource(
            loadDocFilterDetailsUseCase = loadDocFilterDetailsUseCase,
            loadDocFilterDetailsCountUseCase = loadDocFilterDetailsCountUseCase,
            doc = doc,
            docInfo = docInfo,
            filter = DMDocFilters.SELECTED,
            filterValues = emptyList(),
            isMoveRowDoneToEnd = false,
            searchFilterValue = null,
        )
    }
    /**
     * cachedIn ties the cached pages to viewModelScope, so collectors that resubscribe get loaded
     * pages again instead of a new query.
     */
    override val docDetailsFlow: Flow<PagingData<DocDetails>> =
        pagerAdapter?.flow?.cachedIn(viewModelScope) ?: emptyFlow()
    /**
     * Read again on every access, so each Loaded event reflects the license state at that moment.
     */
    private val isAllowsTaskCheckByLicense: Boolean
        get() = licenseProvider.isAllowsTaskCheck()

    /**
     * Each init resumes the scan queue before the view data starts loading, so scans can be
     * handled while the load is still running.
     */
    override fun init() {
        super.init()
        scanManager.unfreezeQueue()
        launchOnMain { loadViewData() }
    }

    /** Обрабатываем событие сканирования из очереди */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchOnMain { handleBarcodeScan(barcodeArgs) }
    }

    /** Метод внутренней обработки сканирования штрихкода. */
    private suspend fun handleBarcodeScan(barcodeArgs: BarcodeArgs) {
        // Every scan is bracketed by InProcess here and Finish at the end, whatever the outcome,
        // including failure.
        sendEvent(Event.BarcodeScan.InProcess)
        val result = withIo {
            findDocDetailsForDeleteByBarcodeUseCase.run(
                params = FindDocDetailsForDeleteByBarcodeUseCase.Params(
                    doc = doc,
                    docInfo = docInfo,
                    barcodeArgs = barcodeArgs,
                )
            )
        }
        // Both branches are checked so that a failure only adds a Failed event. The Finish at the
        // end is still sent.
        if (result is Either.Left) {
            sendEvent(Event.BarcodeScan.Failed(result.a))
        }
        if (result is Either.Right) {
            val findDocDetailsResult = result.b
            when (findDocDetailsResult) {
                is FindDocDetailsForDeleteByBarcodeUseCase.Result.ListByBarcode -> {
                    // The number of matches picks the action. For example, 0 rows sends not found,
                    // 1 row is cancelled at once with no further choice, and 3 rows are sent out
                    // in DocDetailsFound for the event's handler to decide.
                    when (findDocDetailsResult.listByBarcode.size) {
                        0 -> {
                            sendEvent(Event.BarcodeScan.DocDetailsNotFound(barcodeArgs.barcode))
                        }
                        1 -> {
                            deletePositionFromDoc(docDetail = findDocDetailsResult.listByBarcode[0])
                        }
                        else -> {
                            sendEvent(
                                Event.BarcodeScan.DocDetailsFound(
                                    findDocDetailsResult.listByBarcode
                                )
                            )
                        }
                    }
                }

                is FindDocDetailsForDeleteByBarcodeUseCase.Result.ListByPack -> {
                    // A pack result is never offered for choice. A non-empty list is cancelled in
                    // full through deletePackFromDoc.
                    when {
                        findDocDetailsResult.listByPack.isEmpty() -> {
                            sendEvent(Event.BarcodeScan.DocDetailsNotFound(barcodeArgs.barcode))
                        }
                        else -> {
                            deletePackFromDoc(listByPack = findDocDetailsResult.listByPack)
                        }
                    }
                }
            }
        }
        // deletePositionFromDoc and deletePackFromDoc start their own coroutines, so Finish may be
        // sent before the cancellation they start has completed.
        sendEvent(Event.BarcodeScan.Finish)
    }

    /** Загружаем данные для отображения во view-компонентах. */
    private suspend fun loadViewData() {
        // The info call's success value is reduced to Unit after its view and label are stored, so
        // only the failure is carried out of the IO block.
        val result: Either<Failure, Unit> = withIo {
            val infoResult = loadDocFilterInfoUseCase.run(
                LoadDocFilterInfoUseCase.Params(doc, DMDocFilters.SELECTED)
            )
            when (infoResult) {
                is Either.Left -> Either.Left(infoResult.a)
                is Either.Right -> {
                    val info = infoResult.b
                    docView = info.view
                    docLabel = info.label
                    Either.Right(Unit)
                }
            }
        }
        // A load failure sends Failed and leaves docView and docLabel at their defaults.
        if (result is Either.Left) {
            sendEvent(Event.LoadViewData.Failed(result.a))
        }
        if (result is Either.Right) {
            // Kits are shown only when the operation's kit mode is ENABLED and the document has no
            // kitInfo. For example, with ENABLED and a non-null kitInfo, withKits is false but
            // kitMode is still passed as ENABLED.
            val useKitMode = doc.getSettingsByType(docInfo.operationType).useKitMode
            sendEvent(
                Event.LoadViewData.Loaded(
                    DocDetailCardViewData(
                        snDocFormatUseCase = snDocFormatUseCase,
                        isAllowsTaskCheck = isAllowsTaskCheckByLicense,
                        docView = docView,
                        docLabel = docLabel,
                        filter = DMDocFilters.SELECTED,
                        isReadOnly = docInfo.isReadOnly,
                        operationType = docInfo.operationType,
                        taskExceedAction = doc.getSettingsByType(docInfo.operationType).taskExceedAction,
                        viewMode = DocFilterViewModeInMix.ARTS,
                        countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
                        currency = settingsManager.general().currency ?: "",
                        artAttrs = settingsManager.artAttrs(),
                        currentStep = docNavigator.currentStep,
                        artNameOverflowMode = settingsManager.general().artNameOverflowMode,
                        isUseBasicCoef = false,
                        withKits = useKitMode == DocUseKitMode.ENABLED && docInfo.kitInfo == null,
                        kitMode = useKitMode,
                        isManualApplyArt = doc.template.isManualApplyArt,
                        isNeedUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan,
                    )
                )
            )
        }
    }

    /** Последовательное сканирование на этом экране не используется. */
    override fun isUseSequenceScan(): Boolean = false

    /** Перезагружаем данные в списке. */
    override fun reloadItems() {
        // refresh makes the pager build a new DocFilterDetailsDataSource, so rows cancelled since
        // the last load drop out of the list.
        launchOnMain { pagerAdapter?.refresh() }
    }

    /** Отменяет строку в документе. */
    override fun deletePositionFromDoc(docDetail: DocDetails) {
        // Runs in its own coroutine, so callers such as handleBarcodeScan return before the
        // cancellation finishes.
        launchOnMain {
            sendEvent(Event.DeletePosition.InProcess)
            val deleteResult = withIo {
                docDetailDeletePositionUseCase.run(
                    DocDetailDeletePositionUseCase.Params(
                        doc = doc,
                        docInfo = docInfo,
                        docDetails = docDetail,
                    )
                )
            }
            if (deleteResult is Either.Left) {
                sendEvent(Event.DeletePosition.Fail(deleteResult.a))
            }
            if (deleteResult is Either.Right) {
                // The Boolean from the use case is passed on unchanged in Finish, so false still
                // counts as a completed call, not a failure.
                val isDeleted = deleteResult.b
                // The reload is started before Finish is sent but not awaited, because reloadItems
                // launches a separate coroutine.
                onDeletePositionFinished()
                sendEvent(Event.DeletePosition.Finish(isDeleted))
            }
        }
    }

    /** Отменяет список строк в документе. */
    override fun deletePackFromDoc(listByPack: List<DocDetails>) {
        launchOnMain {
            sendEvent(Event.DeletePosition.InProcess)
            // isError suppresses Finish and the reload once a Fail has been sent. isAllDeleted
            // starts true, so an empty list would finish with true.
            var isError = false
            var isAllDeleted = true
            withIo {
                // Rows are cancelled one at a time in list order, each with its own use-case call.
                listByPack.forEach { docDetail ->
                    val deleteResult = docDetailDeletePositionUseCase.run(
                        DocDetailDeletePositionUseCase.Params(
                            doc = doc,
                            docInfo = docInfo,
                            docDetails = docDetail,
                        )
                    )
                    // A Right(false) does not stop the loop. It only makes the final Finish report
                    // false.
                    if (deleteResult is Either.Right && !deleteResult.b) {
                        isAllDeleted = false
                    }
                    if (deleteResult is Either.Left) {
                        val failure = deleteResult.a
                        sendEvent(Event.DeletePosition.Fail(failure))
                        isError = true
                        // Leaves the whole IO block at the first failure. Rows later in the list
                        // get no call, and calls already made for earlier rows are not undone.
                        return@withIo
                    }
                }
            }
            // Finish reports true only when every row in the pack was actually deleted.
            if (!isError) {
                onDeletePositionFinished()
                sendEvent(Event.DeletePosition.Finish(isAllDeleted))
            }
        }
    }

    /** Обработка события удаления строки. */
    private fun onDeletePositionFinished() {
        // Every successful single or pack cancellation ends by refreshing the paged list.
        reloadItems()
    }
}
