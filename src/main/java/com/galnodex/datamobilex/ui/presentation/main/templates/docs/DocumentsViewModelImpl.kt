package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplateFiltersRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.templates.docs.DocumentsDataSource
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.domain.interactors.CalculatePrintQtyUseCase
import com.galnodex.datamobilex.domain.interactors.ReauthorizationUserUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.GetBarcodeImageUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailsForPrintDocArtsGetter
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.doc.GetDocByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SetRemoteDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase
import com.galnodex.datamobilex.domain.interactors.template.CreateNewDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.DeleteAllOnTemplateUseCase
import com.galnodex.datamobilex.domain.interactors.template.GetDocByOutIdUseCase
import com.galnodex.datamobilex.domain.interactors.template.GetTemplateByIdUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ClearDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ContinueDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.DocumentsBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.GetCompletedDocsByTemplateUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.GetDocCountForEveryStateUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.MakeDocOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.PerformOpenDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

class DocumentsViewModelImpl constructor(
    private val docsRepository: DocsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val templateFiltersRepository: TemplateFiltersRepository,
    internal val settingsManager: SettingsManager,
    internal val getTemplateByIdUseCase: GetTemplateByIdUseCase,
    internal val deleteAllOnTemplateUseCase: DeleteAllOnTemplateUseCase,
    internal val createNewDocUseCase: CreateNewDocUseCase,
    internal val getDocByOutIdUseCase: GetDocByOutIdUseCase,
    private val licenseProvider: LicenseProvider,
    private val logger: Logger,
    internal val performDocUseCase: PerformOpenDocUseCase,
    internal val barcodeScanUseCase: DocumentsBarcodeScanUseCase,
    internal val getDocByBarcodeUseCase: GetDocByBarcodeUseCase,
    internal val reauthorizationUserUseCase: ReauthorizationUserUseCase,
    internal val unloadDocUseCase: UnloadDocUseCase,
    internal val bpoUnloadArtsRepository: BpoUnloadArtsRepository,
    internal val continueDocUseCase: ContinueDocUseCase,
    internal val calculatePrintQtyUseCase: CalculatePrintQtyUseCase,
    internal val setDocLocalUseCase: SetDocLocalUseCase,
    internal val synchronizeDocUseCase: SynchronizeDocUseCase,
    internal val clearDocUseCase: ClearDocUseCase,
    internal val deleteDocUseCase: DeleteDocUseCase,
    internal val setDocPinnedUseCase: SetDocPinnedUseCase,
    internal val makeDocOfflineUseCase: MakeDocOfflineUseCase,
    internal val getCompletedDocsByTemplateUseCase: GetCompletedDocsByTemplateUseCase,
    internal val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    override val scanManager: ScanManager,
    internal val getBarcodeImageUseCase: GetBarcodeImageUseCase,
    private val docsLoader: DocsLoader,
    private val userRightsProvider: UserRightsProvider,
    private val unloadUpdatedArtsUseCase: UnloadUpdatedArtsUseCase,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    private val getFormTitlesMapUseCase: GetFormTitlesMapUseCase,
    internal val setRemoteDocStatusUseCase: SetRemoteDocStatusUseCase,
    private val getDocCountForEveryStateUseCase: GetDocCountForEveryStateUseCase,
    private val docFormsRepository: DocFormsRepository,
    documentsParams: DocumentsParams,
    private val docDetailsForPrintDocArtsGetter: DocDetailsForPrintDocArtsGetter
) : DocumentsViewModel() {
    // These values are copied from documentsParams once, at construction, and stay fixed for the
    // life of the view model.
    internal val templateId = documentsParams.templateId
    internal val templateName = documentsParams.templateName
    internal val isAllowCreateNewDoc = documentsParams.isAllowCreateNewDoc
    internal val parentDocOutId = documentsParams.parentDocOutId
    internal val warehouseId = documentsParams.warehouseId
    internal val clientId = documentsParams.clientId

    private var isFirstLaunch = true
    private var lastOpenedDocId: String? = null

    private var templateEntity: TemplateEntity? = null
    private var templateFilterItem: TemplateFilterItem? = null
    // The list starts on documents in work, with no additional status or search text.
    private var completionStatus: DocState.DocCompletionStatus = DocState.DocCompletionStatus.IN_WORK
    private var additionalStatus: DocState.DocStatus? = null
    private var searchFilter: String? = null

    private var createNewDocJob: Job? = null
    private var openDocJob: Job? = null
    private var unloadDocJob: Job? = null
    private var synchronizeDocJob: Job? = null
    private var deleteDocJob: Job? = null
    private var clearDocJob: Job? = null
    private var continueDocJob: Job? = null
    private var deleteAllDocsJob: Job? = null

    // The block reads templateFilterItem, completionStatus, additionalStatus and searchFilter when
    // it runs, not when the adapter is built, so each DocumentsDataSource gets whatever values
    // these fields hold at that moment.
    private var docsPagerAdapter: ListPagerAdapter<Doc> = ListPagerAdapter(150, 50) {
        // Falls back to a default filter for the template when the saved one can't be loaded
        val filterItem = templateFilterItem ?: when (val result = getFilterItem()) {
            is Either.Left -> TemplateFilterItem(templateGuid = templateId)
            is Either.Right -> result.b
        }
        // A null parentDocOutId is passed on as an empty string, never as null.
        DocumentsDataSource(
            docsRepository = docsRepository,
            docFormHeaderAttributesRepository = docFormHeaderAttributesRepository,
            templateUid = templateId,
            templateName = templateName,
            templateFilterItem = filterItem,
            completionStatus = completionStatus,
            additionalStatus = additionalStatus,
            parentDocOutId = parentDocOutId.orEmpty(),
            getFormTitlesMapUseCase = getFormTitlesMapUseCase,
            searchFilter = searchFilter,
            warehouseId = warehouseId,
            clientId = clientId,
        )
    }

    // This is read from the adapter only once, at construction. If docsPagerAdapter is later
    // replaced, this property keeps the old flow until it is assigned again.
    override var docsPagerFlow: Flow<PagingData<Doc>> = docsPagerAdapter.flow

    // Kotlin runs property initializers and init blocks in the order they appear, so this block
    // must stay below docsPagerAdapter and docsPagerFlow. Moved above them, setupDocsLoader would
    // run while both are still unset.
    init {
        setupDocsLoader()
    }

    // Only LockScanner failures and status-count updates are skipped. Every other event, including
    // other BarcodeScan.Failed types, is reported as not ignored.
    override fun isIgnoreScannerEvent(event: Event): Boolean {
        val ignoreEvents = setOf(
            Event.BarcodeScan.Failed.LockScanner::class,
            Event.TotalCountForStatuses.Count::class,
        )

        // Matching is on the exact runtime class, so a subclass of a listed event is not ignored.
        return ignoreEvents.contains(event::class)
    }

}
