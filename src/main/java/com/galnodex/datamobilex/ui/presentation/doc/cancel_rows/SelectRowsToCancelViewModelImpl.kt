/*
 * Backs the screen for picking document rows to cancel. A single coroutine launched on the main
 * thread first sends a loading event. It then loads the document's view settings and label for the
 * SELECTED filter and emits card view data, then loads logs for the given row ids and emits them.
 * The two IO calls run one after another through withIo, and their results are turned into events
 * on the main side. docView and docLabel are shared state: loadViewData writes them and then reads
 * them back to build the view data.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLogsByRowIdListUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

/**
 * The doc, docInfo and scanManager arguments override abstract members of the base view model. The
 * use cases and managers are private to the loading steps below.
 */
class SelectRowsToCancelViewModelImpl(
    override val doc: Doc,
    override val docInfo: DocInfo,
    override val scanManager: ScanManager,
    private val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val docNavigator: DocNavigator,
    private val snDocFormatUseCase: SNDocFormatUseCase,
    private val getLogsByRowIdListUseCase: GetLogsByRowIdListUseCase,
) : SelectRowsToCancelViewModel() {

    /**
     * These hold defaults until the filter info loads successfully. On a Left result they are
     * never overwritten, but they are only read on the success path.
     */
    private var docView: DocViewEntity = DocViewEntity()
    private var docLabel: DocLabel = DocLabel()

    /**
     * Fixed to false, so this screen never turns on sequence scanning, whatever the settings say.
     */
    override fun isUseSequenceScan(): Boolean = false
    private fun isAllowsTaskCheckByLicense() = licenseProvider.isAllowsTaskCheck()

    /**
     * Both loads run in sequence inside the same launch. A failure in loadViewData only sends a
     * Failed event and returns normally, so loadData still runs afterwards.
     */
    override fun init(rowsIdList: List<Int>) {
        launchOnMain {
            sendEvent(Event.DataLoading.Loading)
            loadViewData()
            loadData(rowsIdList = rowsIdList)
        }
    }

    private suspend fun loadViewData() {
        withIo {
            // The view and label are stored on the IO side; only success or failure is passed on
            when (val result = loadDocFilterInfoUseCase.run(
                params = LoadDocFilterInfoUseCase.Params(
                    doc = doc,
                    filter = DMDocFilters.SELECTED,
                )
            )) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> {
                    // These writes happen inside the IO block. They are read after withIo returns,
                    // so the Loaded branch below sees the new values.
                    docView = result.b.view
                    docLabel = result.b.label
                    Either.Right(Unit)
                }
            }
        }.let { result ->
            when (result) {
                is Either.Left -> sendEvent(Event.LoadViewData.Failed(result.a))
                is Either.Right -> {
                    // withKits is true only when the kit mode is ENABLED and docInfo has no
                    // kitInfo. For example, ENABLED with a null kitInfo gives true, while ENABLED
                    // with any kitInfo gives false. kitMode passes the raw mode through either
                    // way.
                    sendEvent(
                        Event.LoadViewData.Loaded(
                            viewData = DocDetailCardViewData(
                                snDocFormatUseCase = snDocFormatUseCase,
                                isAllowsTaskCheck = isAllowsTaskCheckByLicense(),
                                docView = docView,
                                docLabel = docLabel,
                                filter = DMDocFilters.SELECTED,
                                isReadOnly = docInfo.isReadOnly,
                                operationType = docInfo.operationType,
                                taskExceedAction = doc.getSettingsByType(docInfo.operationType).taskExceedAction,
                                viewMode = DocFilterViewModeInMix.ARTS,
                                quickActionsList = emptyList(),
                                countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
                                currency = settingsManager.general().currency.orEmpty(),
                                artAttrs = settingsManager.artAttrs(),
                                currentStep = docNavigator.currentStep,
                                artNameOverflowMode = settingsManager.general().artNameOverflowMode,
                                isUseBasicCoef = false,
                                withKits = (doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED)
                                        && (docInfo.kitInfo == null),
                                kitMode = doc.getSettingsByType(docInfo.operationType).useKitMode,
                                isManualApplyArt = doc.template.isManualApplyArt,
                                isNeedUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan,
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * The row id list is passed to the use case unchanged, even when it is empty.
     */
    private suspend fun loadData(rowsIdList: List<Int>) {
        withIo {
            // A Left result becomes DataLoading.Failed and a Right becomes DataLoading.Loaded
            // carrying the returned logs. This closes the Loading state that init sends first.
            getLogsByRowIdListUseCase.run(
                params = GetLogsByRowIdListUseCase.Params(
                    doc = doc,
                    rowsIdList = rowsIdList,
                )
            )
        }.let { result ->
            when (result) {
                is Either.Left -> sendEvent(Event.DataLoading.Failed(result.a))
                is Either.Right -> sendEvent(Event.DataLoading.Loaded(result.b))
            }
        }
    }
}
