/*
 * Drives the screen that lists the documents of one template. It exposes a paged flow of Doc whose
 * data source is built from the current filter, completion status, additional status and search
 * text, so the list is changed by setting those fields and calling loadItems, which refreshes the
 * pager and recounts the documents per status. Each user action, such as create, open, scan,
 * unload, synchronize, clear, delete, continue, print or pin, runs in a coroutine that does its
 * work through withIo and reports progress and results as Event values via sendEvent. A DocsLoader
 * state flow is collected from construction onward and turned into LoadDocs events, and the list
 * is reloaded when that flow reports changes. initialize must run before setStatus because it
 * loads the template filter that setStatus dereferences, and long operations keep their Job so the
 * matching cancel method can stop them and refresh.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.CompletedMenuItem
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.FinishedMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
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
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel.Event.ClearDoc
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel.Event.DeleteDoc
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel.Event.UnloadCompletedDocs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow


/**
 * documentsParams is not stored; only the six values copied from it below are kept. Several action
 * objects, such as CreateNewDocAction, DeleteAllDocsAction, ContinueDocAction,
 * StartUnloadDocRunner and SynchronizeDocRunner, are constructed with this instance rather than
 * with individual dependencies.
 */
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
    // Copied once at construction, these values fix which template, parent document, warehouse and
    // client the screen works on. They go both to every DocumentsDataSource and to the per-status
    // count query in reloadTotalCount.
    internal val templateId = documentsParams.templateId
    internal val templateName = documentsParams.templateName
    internal val isAllowCreateNewDoc = documentsParams.isAllowCreateNewDoc
    // Null or empty means a top-level list. A non-empty value makes checkPossibilities forbid
    // document creation, and a null value reaches the data source as an empty string through
    // orEmpty.
    internal val parentDocOutId = documentsParams.parentDocOutId
    internal val warehouseId = documentsParams.warehouseId
    internal val clientId = documentsParams.clientId

    // initialize sets this to true and the first reloadItemsIfNotFirstLaunch clears it, so only
    // later calls of that method reload the list.
    private var isFirstLaunch = true
    // Set when opening a document is approved and consumed by calculateLastDocPosition, which
    // clears it once the document is found in a loaded list.
    private var lastOpenedDocId: String? = null

    // Stays null until loadTemplate succeeds; checkCreateNewDoc treats null the same as a template
    // whose mode is not SHOW_FORM and creates the document directly.
    private var templateEntity: TemplateEntity? = null
    // Set by initFilter. While it is null, the pager factory reads the filter again from the
    // repository on every data source it builds.
    private var templateFilterItem: TemplateFilterItem? = null
    // Read by the pager factory each time it builds a data source. It starts as IN_WORK, and only
    // setStatus changes it.
    private var completionStatus: DocState.DocCompletionStatus = DocState.DocCompletionStatus.IN_WORK
    // Only meaningful while completionStatus is IN_WORK; setStatus stores null for every other
    // completion status.
    private var additionalStatus: DocState.DocStatus? = null
    // Null means no search text. initialize resets it, and setSearchText replaces it with any
    // string, including an empty one.
    private var searchFilter: String? = null

    // Handles of running operations. Each cancel method cancels its handle and sets it to null.
    // unloadDocJob is shared by unloadDoc and unloadCompletedDocs, and synchronizeDocJob by
    // synchronizeDoc and synchronizeAndOpenDoc, so a cancel call stops whichever of the pair was
    // started last.
    private var createNewDocJob: Job? = null
    // performOpenDoc uses this only as a re-entry guard and has no cancel method.
    private var openDocJob: Job? = null
    private var unloadDocJob: Job? = null
    private var synchronizeDocJob: Job? = null
    private var deleteDocJob: Job? = null
    private var clearDocJob: Job? = null
    private var continueDocJob: Job? = null
    private var deleteAllDocsJob: Job? = null

    // The lambda is the data source factory. It reads the fields at the time it is invoked, so a
    // data source built after a refresh in loadItems sees the latest filter, statuses and search
    // text. When no filter is cached and reading it fails, a bare TemplateFilterItem for this
    // template is used. The adapter is nullable so onCleared can destroy and drop it.
    private var docsPagerAdapter: ListPagerAdapter<Doc>? = ListPagerAdapter(150, 50) {
        // Falls back to a default filter for the template when the saved one can't be loaded
        val filterItem = templateFilterItem ?: when (val result = getFilterItem()) {
            is Either.Left -> TemplateFilterItem(templateId = templateId)
            is Either.Right -> result.b
        }
        // A null parentDocOutId is turned into an empty string here, while reloadTotalCount passes
        // the nullable value unchanged.
        DocumentsDataSource(
            docsRepository = docsRepository,
            docFormHeaderAttributesRepository = docFormHeaderAttributesRepository,
            templateId = templateId,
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

    // Taken from the adapter once at construction, and set to null in onCleared together with the
    // adapter.
    override var docsPagerFlow: Flow<PagingData<Doc>>? = docsPagerAdapter?.flow

    init {
        // Subscribes to the docs loader at construction, so loader states are turned into events
        // even before initialize is called.
        setupDocsLoader()
    }

    // Compares the event's exact runtime class with the set, so a subclass of either listed type
    // would not be matched. For example, a LockScanner failure or a per-status Count returns true,
    // and a BarcodeScan.Loading event returns false.
    override fun isIgnoreScannerEvent(event: Event): Boolean {
        val ignoreEvents = setOf(
            Event.BarcodeScan.Failed.LockScanner::class,
            Event.TotalCountForStatuses.Count::class,
        )

        return ignoreEvents.contains(event::class)
    }




    // Search

    // Template

    override fun initialize() {
        // The order matters. Search text is cleared, the previous filter is remembered, the filter
        // is read again, rights and menus are recomputed, the list is reloaded only if the filter
        // changed, and the template is then loaded in its own coroutine.
        launchOnMain {
            isFirstLaunch = true
            searchFilter = null

            // Captured before initFilter overwrites templateFilterItem. On the very first call it
            // is null, so isFilterChanged returns false and no reload happens here.
            val oldTemplateFilterItem = templateFilterItem

            initFilter()
            checkPossibilities()
            initMenuItems()

            // isFilterChanged reads the filter from the repository a second time instead of
            // reusing the value initFilter just stored.
            if (isFilterChanged(oldTemplateFilterItem)) loadItems()

            // loadTemplate launches a separate coroutine, so this one does not wait for the
            // template.
            loadTemplate()
        }
    }

    /**
     * Подписка на изменения стейта (состояния данных в приложении) загрузчика документов.
     * В случае любого изменения в загрузчике отправляем эвент.
     */
    private fun setupDocsLoader() {
        launchOnMain {
            // The collection lasts as long as the coroutine launched here, and each loader state
            // is handled in the order it is emitted.
            docsLoader.state.collect { docsLoaderState ->
                handleDocsLoaderState(docsLoaderState)
            }
        }
    }

    // Stores the text unchanged and refreshes immediately, so every call rebuilds the data source
    // with the new search value.
    override fun setSearchText(searchValue: String) {
        searchFilter = searchValue
        loadItems()
    }

    // Object states are matched with == and states that carry data with is. Only LoadDocsCompleted
    // with isAnyChanges set reloads the list, and any state not listed here is ignored.
    internal suspend fun handleDocsLoaderState(docsLoaderState: DocsLoader.State) {
        when {
            docsLoaderState is DocsLoader.State.Failed -> {
                sendEvent(Event.LoadDocs.Failed(docsLoaderState.failure))
            }

            docsLoaderState == DocsLoader.State.LoadDocsStarted -> {
                sendEvent(Event.LoadDocs.Loading)
            }

            docsLoaderState == DocsLoader.State.SaveStarted -> {
                sendEvent(Event.LoadDocs.SaveStarted)
            }

            docsLoaderState is DocsLoader.State.LoadDocsCompleted -> {
                sendEvent(Event.LoadDocs.Completed)
                if (docsLoaderState.isAnyChanges) loadItems()
            }

            docsLoaderState is DocsLoader.State.NewDocs -> {
                sendEvent(Event.LoadDocs.FoundNew(docsLoaderState.hasImportant))
            }

            docsLoaderState == DocsLoader.State.DocsDeleted -> {
                sendEvent(Event.LoadDocs.Deleted)
            }
        }
    }

    // Besides being exposed to callers, this is called after failed creation, after every open
    // attempt, after failed document or user barcode lookups, and in onCleared.
    override fun unlockScanner() {
        scanManager.unlockScanner()
    }

    private fun lockScanner() {
        scanManager.lockScanner()
    }

    // Read from settings on every call, so a settings change takes effect without recreating the
    // view model.
    override fun isUseSequenceScan(): Boolean = settingsManager.docs().useSequenceScan

    /**
     * Перезагрузка данных, если это не первый запуск экрана.
     * При первом запуске данные уже загружаются инициализационной функцией.
     * При повторном переходе на это экран - перезагружаем данные.
     */
    override fun reloadItemsIfNotFirstLaunch() {
        // reloadItemsWork always runs first through withIo. After that, the first call following
        // initialize only clears isFirstLaunch, because initialize already loaded the data, and
        // every later call refreshes the list.
        launchOnMain {
            withIo { reloadItemsWork() }

            // В случае возврата на экран фрагмента
            if (isFirstLaunch) isFirstLaunch = false else loadItems()
        }
    }

    /**
     * Асинхронная загрузка шаблона.
     */
    private fun loadTemplate() {
        // Sends InProcess first and then exactly one outcome. TemplateNotFound counts as Finished
        // rather than Failed, and it leaves templateEntity null.
        launchOnMain {
            sendEvent(Event.LoadTemplate.InProcess)
            val template = withIo { getTemplateById() }
            if (template is Either.Left) {
                val failure = template.a
                if (failure is Failure.FeatureFailure.TemplateNotFound)
                    sendEvent(Event.LoadTemplate.Finished)
                else sendEvent(Event.LoadTemplate.Failed(failure))
            }
            if (template is Either.Right) {
                templateEntity = template.b
                sendEvent(Event.LoadTemplate.Finished)
            }
        }
    }

    /**
     * Находит в списке последний открытый документ и отправляет эвент
     * для назначения ему фокуса.
     *
     * @param list List<Doc> список загруженных документов
     */
    override fun calculateLastDocPosition(list: List<Doc>) {
        // Example: with lastOpenedDocId "A" and a list [X, A], position 1 is sent and the id is
        // cleared. If "A" is missing, FocusOnPosition(null) is sent and the id is kept, so a later
        // list can still match it. When no id is remembered, nothing is sent.
        launchOnMain {
            if (lastOpenedDocId == null) return@launchOnMain
            val position = list.indexOfFirst { it.outID == lastOpenedDocId }
            if (position >= 0) {
                lastOpenedDocId = null
                sendEvent(Event.FocusOnPosition(position))
            } else sendEvent(Event.FocusOnPosition(null))
        }
    }

    /**
     * Проверяет, был ли изменен фильтр
     * @param oldTemplateFilterItem старое значение фильтра
     * @return true - если фильтр был изменен
     */
    private fun isFilterChanged(oldTemplateFilterItem: TemplateFilterItem?): Boolean {
        // When reading the filter fails, the comparison falls back to the currently cached filter.
        // The result is true only when the old filter is non-null and not equal to the new one.
        val newTemplateFilterItem = getFilterItem().let { either ->
            when (either) {
                is Either.Left -> templateFilterItem
                is Either.Right -> either.b
            }
        }
        return if (oldTemplateFilterItem == null) false
        else newTemplateFilterItem != oldTemplateFilterItem
    }



    private suspend fun initFilter() {
        // On failure the cached filter is left as it was and only Filter.Failed is sent. On
        // success the filter is cached and sent together with the current completion and
        // additional statuses.
        when (val result = withIo { getFilterItem() }) {
            is Either.Left -> {
                sendEvent(Event.Filter.Failed(result.a))
            }
            is Either.Right -> {
                templateFilterItem = result.b
                sendEvent(Event.Filter.Loaded(result.b, completionStatus, additionalStatus))
            }
        }
    }

    // Loads the template's filter, creating and storing a default one when none exists yet
    private fun getFilterItem(): Either<Failure, TemplateFilterItem> =
        when (val result = templateFiltersRepository.getTemplateFilterByTemplateIdEither(templateId)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                // No stored filter for the template: a default one is inserted, and the returned
                // copy carries the id from the insert result converted to Long.
                if (result.b.isEmpty()) {
                    TemplateFilterItem(templateId = templateId).let { item ->
                        when (val insertResult = templateFiltersRepository.insertEither(item)) {
                            is Either.Left -> Either.Left(insertResult.a)
                            is Either.Right -> Either.Right(item.copy(id = insertResult.b.toLong()))
                        }
                    }
                } else {
                    // When several filters are stored for the template, only the first one is
                    // used.
                    val item = result.b.first()
                    // When a header form id is set, that header form is loaded and embedded into
                    // filterBy.form. A failure to load it fails the whole result, even though the
                    // filter itself was read.
                    item.docHeadFormId?.let {
                        when (val formResult = docFormsRepository.getDocFormByFormIdAndTemplateId(it, templateId, DocFormType.HEADER)) {
                            is Either.Left -> Either.Left(formResult.a)
                            is Either.Right -> {
                                // The stored item is not changed; a copy with the form filled in
                                // is returned.
                                item.copy(filterBy = item.filterBy.copy(form = formResult.b)).toRight()
                            }
                        }
                    } ?: item.toRight()
                }
            }
        }

    // Creation needs all three conditions: no parent document, permission in the screen parameters
    // and the user right. For example, a child list opened with a parentDocOutId never allows
    // creation, whatever the rights. Deletion depends only on the user right.
    private suspend fun checkPossibilities() = with(userRightsProvider) {
        sendEvent(
            Event.PossibilitiesUpdated(
                isAllowCreateDocuments = parentDocOutId.isNullOrEmpty() && isAllowCreateNewDoc && isAllowCreateDocs(),
                isAllowDeleteDocuments = isAllowDeleteDocs()
            )
        )
    }

    // Each menu list is computed in its own withIo call, and the three lists are sent together in
    // one event. Both initialize and setStatus call this.
    private suspend fun initMenuItems() {
        sendEvent(
            Event.MenuItems(
                inWorkItems = withIo { getInWorkMenuItems() },
                finishedItems = withIo { getFinishedMenuItems() },
                completedItems = withIo { getCompletedMenuItems() },
            )
        )
    }

    // Returns at once. The pager refresh and the count reload run independently, and the count is
    // sent later as a TotalCountForStatuses event or a Failed event.
    override fun loadItems() {
        docsPagerAdapter?.refresh()
        launchOnIo {
            reloadTotalCount()
        }
    }

    // Sends Loading, then either Completed with the action's result or Failed.
    override fun createBarcodeImage(barcode: String) {
        launchOnMain {
            sendEvent(Event.CreateDocBarcodeImage.Loading)
            // The action gets this instance and the current coroutine scope when invoked.
            when (val result = withIo { CreateBarcodeImageAction(this@DocumentsViewModelImpl, barcode)(this) }) {
                is Either.Left -> {
                    sendEvent(Event.CreateDocBarcodeImage.Failed(result.a))
                }
                is Either.Right -> {
                    sendEvent(Event.CreateDocBarcodeImage.Completed(result.b))
                }
            }
        }
    }



    // The passed Doc is changed in place before the change is persisted. On success the event
    // depends on the direction of the change, and the list is reloaded.
    override fun setPinned(doc: Doc, isPin: Boolean) {
        launchOnMain {
            val result: Either<Failure, Int> = withIo {
                doc.isPinned = isPin
                setPinnedWork(doc, isPin)
            }
            when (result) {
                is Either.Left -> {
                    sendEvent(Event.SetPinned.Failed(result.a))
                }
                is Either.Right -> {
                    if (isPin) sendEvent(Event.SetPinned.SuccessPinned) else sendEvent(
                        Event.SetPinned.SuccessUnPinned
                    )
                    loadItems()
                }
            }
        }
    }

    // Each enum value is kept or dropped by its rule, and values without a rule are always kept.
    private fun getInWorkMenuItems(): List<InWorkMenuItem> {
        return InWorkMenuItem.values().filter {
            when (it) {
                // Shown only when the user may change template settings.
                InWorkMenuItem.TEMPLATE -> userRightsProvider.isAllowTemplateSettings()
                InWorkMenuItem.DELETE -> userRightsProvider.isAllowDeleteDocs()
                // Requires both the printing license and the user's print right.
                InWorkMenuItem.PRINT_DOC -> licenseProvider.isAllowPrinting() &&
                        userRightsProvider.isAllowPrint()
                // Taking a document to work is offered only when the accounting exchange is
                // ONLINE.
                InWorkMenuItem.TAKE_TO_WORK -> settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                // Both items need the online license. With ONLINE exchange they also need an
                // offline activation type of DIALOG or AUTO; with any other exchange type that
                // check is skipped. For example, ONLINE exchange with another activation type
                // hides both items.
                InWorkMenuItem.SYNCHRONIZE,
                InWorkMenuItem.SET_LOCAL -> {
                    val isExchangeTypeOnline =
                        settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                    val offlineModeActivationType =
                        settingsManager.exchange().accounting.online.offlineModeActivationType
                    val isOfflineModeActivationByUserAllowed = offlineModeActivationType in arrayOf(
                        OfflineModeActivationType.DIALOG,
                        OfflineModeActivationType.AUTO
                    )
                    licenseProvider.isAllowOnline() &&
                            ((isExchangeTypeOnline && isOfflineModeActivationByUserAllowed) || !isExchangeTypeOnline)
                }
                // Needs the setting that allows this upload and the matching license.
                InWorkMenuItem.UNLOAD_TO_FRONTOL ->
                    settingsManager.docs().canUploadToFrontol && licenseProvider.isAllowFrontol()
                else -> true
            }
        }
    }

    // Only printing, which needs the license and the right, and deletion, which needs the right,
    // are conditional. Every other finished-menu item is always shown.
    internal fun getFinishedMenuItems(): List<FinishedMenuItem> {
        return FinishedMenuItem.values().filter {
            when (it) {
                FinishedMenuItem.PRINT_DOC -> {
                    licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()
                }
                FinishedMenuItem.DELETE -> userRightsProvider.isAllowDeleteDocs()
                else -> true
            }
        }
    }

    // Every completed-menu item is shown, whatever the rights or licenses.
    internal fun getCompletedMenuItems(): List<CompletedMenuItem> =
        CompletedMenuItem.values().toList()

    // Runs from loadItems inside launchOnIo. A failure is reported as a general Failed event
    // through withMain, and success sends the per-status counts as a Count event, which
    // isIgnoreScannerEvent exempts.
    internal suspend fun reloadTotalCount() {
        //Total docs count for everyStatus
        val resultDocsCount = getDocCountForEveryStateUseCase.run(
            GetDocCountForEveryStateUseCase.Params(
                templateId, templateName, parentDocOutId, warehouseId, clientId
            )
        )
        if (resultDocsCount is Either.Left) {
            val failure = resultDocsCount.a
            withMain {
                sendEvent(Event.Failed(failure))
            }
        }
        if (resultDocsCount is Either.Right) {
            sendEvent(Event.TotalCountForStatuses.Count(resultDocsCount.b))
        }
    }

    // Reloads the local list first, then starts a single loader run, unlike startLoadDocs, whose
    // behavior depends on the load mode setting.
    override fun refresh() {
        launchOnMain {
            loadItems()
            docsLoader.startLoad(DocsLoader.Params(false))
        }
    }

    // Precondition: templateFilterItem must already be set by initFilter, or the !! below throws.
    // Example: setStatus(COMPLETED, X) stores COMPLETED with a null additional status, and the
    // Filter.Loaded event carries that null.
    override fun setStatus(
        completionStatus: DocState.DocCompletionStatus,
        additionalStatus: DocState.DocStatus?
    ) {
        val actualAdditionalStatus =
            if (completionStatus == DocState.DocCompletionStatus.IN_WORK) additionalStatus else null
        this.completionStatus = completionStatus
        this.additionalStatus = actualAdditionalStatus

        launchOnMain {
            sendEvent(
                Event.Filter.Loaded(
                    templateFilterItem!!,
                    completionStatus,
                    actualAdditionalStatus
                )
            )
            // Menus are recomputed even though none of their rules reads the status, and then the
            // list is rebuilt with the new statuses.
            initMenuItems()
            loadItems()
        }
    }

    // Also reached from a scanned create barcode. Without the create right only a Failed event is
    // sent. A template in SHOW_FORM mode asks the UI to open the new-document form, and any other
    // mode, or a template not loaded yet, creates the document directly.
    override fun checkCreateNewDoc() {
        createNewDocJob = launchOnMain {
            val isAllowCreateDocs = userRightsProvider.isAllowCreateDocs()
            if (isAllowCreateDocs) {
                templateEntity?.let { templateEntity ->
                    if (templateEntity.docCreateMode == DocCreateMode.SHOW_FORM)
                        sendEvent(Event.OpenNewDocForm(templateId))
                    else
                        createNewDoc()
                } ?: createNewDoc()
            } else {
                sendEvent(Event.Failed(Failure.UserRightMissing.CreateDocs))
            }
        }
    }



    // region Jobs
    // endregion Jobs

    private suspend fun createNewDoc() {
        // Logs the user action first. A failure unlocks the scanner here, while on success Created
        // is sent and the scanner is left as it is.
        logger.writeUserActionIfEnabled("Нажата кнопка \"Создать\"")

        // Set loading state
        sendEvent(Event.CreateDoc.Loading)

        // Create document
        when (val newDocResult = withIo { CreateNewDocAction(this@DocumentsViewModelImpl)(this) }) {
            is Either.Left -> {
                sendEvent(Event.CreateDoc.Failed(newDocResult.a))
                unlockScanner() // Unlock scanner
            }

            is Either.Right -> {
                sendEvent(Event.CreateDoc.Created(newDocResult.b))
            }
        }
    }

    // Used after the new-document form flow: it loads the created document by outId and reports it
    // with the same Loading and Failed events used for direct creation.
    override fun loadCreatedDoc(docOutId: String) {
        launchOnMain {
            // Set loading state
            sendEvent(Event.CreateDoc.Loading)
            // Load created document
            when (val newDocResult = withIo { getDocByOutId(docOutId) }) {
                is Either.Left -> {
                    sendEvent(Event.CreateDoc.Failed(newDocResult.a))
                    unlockScanner() // Unlock scanner
                }

                is Either.Right -> {
                    sendEvent(Event.CreateDoc.CreatedDocLoaded(newDocResult.b))
                }
            }
        }
    }

    // Cancels only the job started by checkCreateNewDoc. Canceled is sent from a new coroutine, so
    // it is still sent after the cancellation.
    override fun cancelCreateNewDoc() {
        launchOnMain {
            createNewDocJob?.cancel()
            createNewDocJob = null
            sendEvent(Event.CreateDoc.Canceled)
        }
    }

    // The right is checked before any coroutine starts. Without it only a Failed event is sent,
    // and with it the job is stored so cancelDeleteAllDocs can stop it. The list is reloaded only
    // after a successful delete.
    override fun deleteAllDocs() {
        if (userRightsProvider.isAllowDeleteDocs()) {
            deleteAllDocsJob = launchOnMain {
                sendEvent(Event.DeleteAllDocs.Loading)
                logger.writeUserActionIfEnabled("Нажата кнопка \"Удалить все документов шаблона\"")
                // Delete
                when (val res = withIo { DeleteAllDocsAction(this@DocumentsViewModelImpl)(this) }) {
                    is Either.Left -> {
                        sendEvent(Event.DeleteAllDocs.Failed(res.a))
                    }

                    is Either.Right -> {
                        sendEvent(Event.DeleteAllDocs.Deleted(res.b))
                        loadItems()
                    }
                }
            }
        } else {
            launchOnMain {
                sendEvent(Event.Failed(Failure.UserRightMissing.DeleteDocs))
            }
        }
    }

    // Cancels the running delete-all job, if there is one, and always sends Canceled.
    override fun cancelDeleteAllDocs() {
        launchOnMain {
            deleteAllDocsJob?.cancel()
            deleteAllDocsJob = null
            sendEvent(Event.DeleteAllDocs.Canceled)
        }
    }

    // While a previous open is still active, a new request is dropped rather than queued, which
    // keeps repeated taps or scans from opening two documents.
    override fun performOpenDoc(doc: Doc, isNeedEnterPackImmediately: Boolean) {
        if (openDocJob?.isActive == true) return
        openDocJob = launchOnMain { handleOpenDoc(doc, isNeedEnterPackImmediately) }
    }


    /* --- UseCases actions --- */

    private fun cloudSystemDataListener(fail: Failure?) {
        // Called only with the Left value of the cloud system data check. A null failure is
        // ignored, and any other failure is sent from a new coroutine.
        if (fail != null)
            launchOnMain { sendEvent(Event.UnloadSystemData.Failed(fail)) }
    }

    // The scanner is unlocked on both outcomes. On success, Finished is sent and the cloud system
    // data check finishes before the result decides what to open.
    private suspend fun handleOpenDoc(doc: Doc, isNeedEnterPackImmediately: Boolean) {
        sendEvent(Event.PerformOpenDoc.InProcess)
        withIo { runPerformOpenDoc(doc) }.let { actionResult ->
            when (actionResult) {
                is Either.Left -> {
                    unlockScanner()
                    handlePerformOpenDocFailure(actionResult.a)
                    // handleDocBarcodeScan stops the loader timer before opening, so a failed open
                    // restarts loading when the AUTO load mode is set.
                    startLoadDocsIfAutoMode()
                }
                is Either.Right -> {
                    actionResult.b.let { result ->
                        unlockScanner()
                        sendEvent(Event.PerformOpenDoc.Finished)
                        checkCloudSystemDataAndUnloadIfNeed()
                        handlePerformOpenDocResult(result, doc, isNeedEnterPackImmediately)
                    }
                }
            }
        }
    }

    // Two failures get dedicated events, the lite-license rejection, which carries its document,
    // and the cloud license server error. Every other failure becomes a generic Failed event.
    private suspend fun handlePerformOpenDocFailure(fail: Failure) {
        when (fail) {
            is Failure.FeatureFailure.DocumentsPerformDoc.RejectedByOnlineLiteLicense -> {
                sendEvent(Event.PerformOpenDoc.RejectedByOnlineLiteLicense(fail.doc))
            }
            is Failure.License.Cloud.ServerError -> {
                sendEvent(Event.PerformOpenDoc.ShowLicenseWarning)
            }
            else -> {
                sendEvent(Event.PerformOpenDoc.Failed(fail))
            }
        }
    }

    // A parent template result shows the child documents of this doc. Approved remembers the
    // opened outId, so calculateLastDocPosition can focus it when the list reloads.
    private suspend fun handlePerformOpenDocResult(
        result: PerformOpenDocUseCase.Result, doc: Doc, isNeedEnterPackImmediately: Boolean
    ) {
        when (result) {
            is PerformOpenDocUseCase.Result.PerformTemplateWithChildDocs -> {
                sendEvent(
                    Event.PerformTemplateWithChildDocs(
                        doc.template, doc.outID
                    )
                )
            }
            is PerformOpenDocUseCase.Result.Approved -> {
                lastOpenedDocId = result.docOutId
                sendEvent(
                    Event.OpenDoc(
                        result.doc,
                        result.docOutId,
                        isNeedEnterPackImmediately
                    )
                )
            }
            is PerformOpenDocUseCase.Result.ChangeOfflineMode -> {
                handleChangeOfflineModeResult(result)
            }
        }
    }

    // The dialog variants only ask the UI to decide. The auto variants act at once: enabling makes
    // the document local and opens it again, and disabling synchronizes it and opens it again.
    private suspend fun handleChangeOfflineModeResult(result: PerformOpenDocUseCase.Result.ChangeOfflineMode) {
        when (result) {
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeWithDialog -> {
                sendEvent(Event.PerformOpenDoc.EnableOfflineMode(result.doc))
            }
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeWithDialog -> {
                sendEvent(Event.PerformOpenDoc.DisableOfflineMode(result.doc))
            }
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.EnableOfflineModeAuto -> {
                setLocalAndOpenDoc(result.doc)
            }
            is PerformOpenDocUseCase.Result.ChangeOfflineMode.DisableOfflineModeAuto -> {
                synchronizeAndOpenDoc(result.doc)
            }
        }
    }

    // The use case gets a listener built on this instance. A Left result is passed to
    // cloudSystemDataListener, and Finished is sent afterwards whatever the result.
    private suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        withIo {
            CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(
                CloudSystemDataUnloadListener(this@DocumentsViewModelImpl)
            ).let { params ->
                checkCloudSystemDataAndUnloadIfNeedUseCase.run(params)
            }.let { if (it is Either.Left) cloudSystemDataListener(it.a) }
        }
        sendEvent(Event.UnloadSystemData.Finished)
    }

    // Logs the confirmed action, then reports Updated with the same Doc object that was passed in,
    // or Failed.
    override fun makeDocOffline(doc: Doc) {
        launchOnMain {
            logger.writeUserActionIfEnabled("Нажата кнопка подтверждения \"Сделать документ локальным\"")
            sendEvent(Event.UpdateDoc.Loading)
            withIo { runMakeDocOffline(doc) }.let { result ->
                if (result is Either.Left) sendEvent(Event.UpdateDoc.Failed(result.a))
                if (result is Either.Right) sendEvent(Event.UpdateDoc.Updated(doc))
            }
        }
    }


    // Passes true and three handlers to launchWithCheckScanner: one sends a LockScanner failure,
    // one handles the barcode, and one queues it in scanManager. Which of them runs is decided by
    // launchWithCheckScanner.
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchWithCheckScanner(
            true,
            {
                sendEvent(Event.BarcodeScan.Failed.LockScanner(Failure.FeatureFailure.Scanner.Locked))
            },
            {
                handleScannedBarcode(barcodeArgs)
            },
            {
                scanManager.addToQueue(barcodeArgs)
            }
        )
    }

    // The use case only classifies the barcode. The barcode text itself is then passed to the
    // handler chosen by that classification: a document lookup, document creation or a user
    // change.
    private suspend fun handleScannedBarcode(barcodeArgs: BarcodeArgs) {
        sendEvent(Event.BarcodeScan.Loading)
        val result = withIo { runDocumentsBarcodeScan(barcodeArgs) }
        if (result is Either.Left) {
            sendEvent(Event.BarcodeScan.Failed.Usual(result.a))
        }
        if (result is Either.Right) {
            when (result.b) {
                is DocumentsBarcodeScanUseCase.Result.FindDoc -> {
                    val docBarcode = barcodeArgs.barcode
                    handleDocBarcodeScan(docBarcode)
                }
                is DocumentsBarcodeScanUseCase.Result.CreateNewDoc -> {
                    checkCreateNewDoc()
                }
                is DocumentsBarcodeScanUseCase.Result.UserBarcode -> {
                    val userNameBarcode = barcodeArgs.barcode
                    handleReauthorizationBarcodeScan(userNameBarcode)
                }
            }
        }
    }

    // Background loading is stopped first, so the loader timer does not run while the document is
    // looked up and opened.
    private suspend fun handleDocBarcodeScan(docBarcode: String) {
        stopLoadDocs()

        sendEvent(Event.BarcodeScan.DocScan.Loading)
        val result = withIo { getDocByBarcode(docBarcode) }
        if (result is Either.Left) {
            val failure = result.a
            // A barcode that matches no document gets its own event, which carries the scanned
            // text.
            if (failure is Failure.FeatureFailure.DocNotFoundFailure) {
                sendEvent(Event.BarcodeScan.DocScan.DocNotFound(docBarcode))
            } else {
                sendEvent(Event.BarcodeScan.Failed.Usual(failure))
            }

            // Разблокировать сканнер после обработки
            unlockScanner()

            // Запустить загрузку документов, если включен автоматический режим
            startLoadDocsIfAutoMode()
        }
        if (result is Either.Right) {
            val document = result.b
            //Проверяем, нужно ли показать список дочерних документов
            if (document.isParent && document.parentDocGroupType == ParentDocGroupType.SHOW_CHILD_DOC_LIST) {
                document.apply {
                    sendEvent(Event.PerformTemplateWithChildDocs(template, outID))
                }
            } else {
                // Открыть документ
                performOpenDoc(document)
            }
        }
    }

    // Runs in its own coroutine. A UserNotFound failure is shown as an incorrect user name, and
    // every failure is logged and unlocks the scanner. On success the new user name is logged and
    // sent, and the list is reloaded.
    private fun handleReauthorizationBarcodeScan(userNameBarcode: String) {
        launchOnMain {
            sendEvent(Event.BarcodeScan.Reauthorization.Loading)
            val result = withIo { handleReauthorizationBarcodeScanInner(userNameBarcode) }
            if (result is Either.Left) {
                val failure = result.a
                logger.writeUserActionIfEnabled("Не удалось сменить пользователя", failure)
                if (failure is Failure.FeatureFailure.UserNotFound) {
                    sendEvent(Event.BarcodeScan.Failed.Usual(Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn))
                } else {
                    sendEvent(Event.BarcodeScan.Failed.Usual(failure))
                }

                unlockScanner()
            }
            if (result is Either.Right) {
                val user = result.b

                logger.writeUserActionIfEnabled(
                    "Смена пользователя на ${user.userName}"
                )

                sendEvent(Event.BarcodeScan.Reauthorization.UserChanged(user.userName))

                loadItems()
            }
        }
    }



    // ----------- Variables -------------------------------------------------------------------


    // ----------- Actions -----------------------------------------------------------------


    override fun unloadDoc(
        doc: Doc,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        // True when the accounting exchange is ONLINE while the app is in offline mode. In that
        // case nothing is unloaded, and the refusal event carries every flag of the request.
        val isTryUnloadInOnlineMode = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE && settingsManager.app().isOfflineMode
        if (isTryUnloadInOnlineMode) {
            launchOnMain {
                sendEvent(Event.UnloadDoc.FailWithCommitComplete(
                    failure = Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode,
                    isUnloadToFrontol = isUnloadToFrontol,
                    doc = doc,
                    isIgnoreForms = isIgnoreForms,
                    isIgnorePack = isIgnorePack,
                    isIgnoreIncorrect = isIgnoreIncorrect,
                    isIgnoreTaskDifferences = isIgnoreTaskDifferences
                ))
            }
        } else {
            startUnloadDoc(
                doc,
                isUnloadToFrontol,
                isIgnoreForms,
                isIgnorePack,
                isIgnoreIncorrect,
                isIgnoreTaskDifferences
            )
        }
    }

    /**
     * Запускает выгрузку документа и сохраняет ссылку на её задание (Job).
     */
    private fun startUnloadDoc(
        doc: Doc,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        // The job is stored for cancelUnloadDoc. After a Right result, Unloaded is sent and cloud
        // system data is checked in every case. Only a true value also uploads changed arts and
        // refreshes; for example, Right(false) sends Unloaded, runs the cloud check and stops
        // there.
        unloadDocJob = launchOnMain {
            val result = withIo {
                StartUnloadDocRunner(
                    doc,
                    isUnloadToFrontol,
                    isIgnoreForms,
                    isIgnorePack,
                    isIgnoreIncorrect,
                    isIgnoreTaskDifferences,
                    this@DocumentsViewModelImpl
                )(this)
            }
            // either takes the failure handler first and the success handler second.
            result.either({
                handleUnloadDocFailure(
                    it,
                    isUnloadToFrontol,
                    doc,
                    isIgnoreForms,
                    isIgnorePack,
                    isIgnoreIncorrect,
                    isIgnoreTaskDifferences
                )
            }) {
                sendEvent(Event.UnloadDoc.Unloaded(doc, it))
                // Для системных данных: проверка необходимости обновления и автоматическая выгрузка при обновлении.
                checkCloudSystemDataAndUnloadIfNeed()
                // Для обновления изменённых артикулов и штрих-кодов на сервере.
                if (it) {
                    unloadUpdatedArts()
                    refresh()
                }
            }
        }
    }

    // Does nothing when the accounting exchange is ONLINE, so only other exchange types upload
    // changed arts and barcodes.
    internal suspend fun unloadUpdatedArts() {
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE)
            return;

        val result = withIo {
            unloadUpdatedArtsUseCase.run()
        }
        result.either(
            leftFunc = {
                when (it) {
                    is Failure.MainFailure.RemoteFailure -> {
                        // Only remote failures of UPDATE_ART or UPDATE_BARCODE are reported, as
                        // Retry failures whose callback runs this method again in a new coroutine.
                        // Remote failures of other functions are silent, while non-remote failures
                        // are sent as they are.
                        when (it.function) {
                            ExchangeFunction.UPDATE_ART -> sendEvent(
                                Event.Failed(
                                    Failure.FeatureFailure.Retry.UpdateArt(
                                        it.exception
                                    ) { launchOnMain { unloadUpdatedArts() } }
                                )
                            )

                            ExchangeFunction.UPDATE_BARCODE -> sendEvent(
                                Event.Failed(
                                    Failure.FeatureFailure.Retry.UpdateBarcode(
                                        it.exception
                                    ) { launchOnMain { unloadUpdatedArts() } }
                                )
                            )

                            else -> {
                                // Other exchange functions are not reported
                            }
                        }
                    }

                    else -> sendEvent(
                        Event.Failed(
                            it
                        )
                    )
                }
            },
            rightFunc = {
                // Do nothing
            }
        )
    }

    // Turns the failure into a UI event, passing along the flags of the request where the UI needs
    // them. AppIsInOfflineMode and any Bpo failure other than a stop or a timeout send nothing.
    private suspend fun handleUnloadDocFailure(
        failure: Failure,
        isUnloadToFrontol: Boolean,
        doc: Doc,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        when (failure) {
            is Failure.FeatureFailure.UnloadDoc -> when (failure) {
                // Each UnloadDoc failure has its own event. The warning events carry the document
                // and the unload flag, so the UI can ask again with the matching ignore option.
                Failure.FeatureFailure.UnloadDoc.RequiredDocFormsNotFilled -> {
                    sendEvent(Event.UnloadDoc.RequiredDocFormsNotFilled)
                }

                Failure.FeatureFailure.UnloadDoc.PackNotFilled -> {
                    sendEvent(Event.UnloadDoc.Warning.PackNotFilled(doc))
                }

                Failure.FeatureFailure.UnloadDoc.PackFillRequired -> {
                    sendEvent(Event.UnloadDoc.Warning.PackFillRequired(doc, isUnloadToFrontol))
                }

                is Failure.FeatureFailure.UnloadDoc.DocIncorrect -> {
                    sendEvent(Event.UnloadDoc.Warning.DocIncorrect(failure.operationTypes))
                }

                is Failure.FeatureFailure.UnloadDoc.DocCorrectRequired -> {
                    sendEvent(
                        Event.UnloadDoc.Warning.DocCorrectRequired(
                            doc,
                            isUnloadToFrontol,
                            failure.operationTypes
                        )
                    )
                }

                Failure.FeatureFailure.UnloadDoc.TaskDifference -> {
                    sendEvent(Event.UnloadDoc.Warning.TaskDifference(doc, isUnloadToFrontol))
                }

                Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode -> {}
            }

            is Failure.Exchange.Bpo -> when (failure) {
                is Failure.Exchange.Bpo.StopServer -> {
                    sendEvent(Event.UnloadDoc.Warning.BpoStopped)
                }

                is Failure.Exchange.Bpo.TimeoutExpired -> {
                    sendEvent(Event.UnloadDoc.Warning.BpoTimeout)
                }

                else -> {}
            }

            is Failure.License -> sendEvent(Event.UnloadDoc.Warning.License(failure))
            is Failure.MainFailure.RemoteFailure.HandledError -> sendEvent(Event.UnloadDoc.Failed(failure))
            else -> {
                // For a generic failure, a document already COMPLETED gets a plain Failed event.
                // Any other status gets FailWithCommitComplete with all the flags of the request.
                when (doc.status) {
                    DocState.DocStatus.COMPLETED -> sendEvent(Event.UnloadDoc.Failed(failure))
                    else -> sendEvent(
                        Event.UnloadDoc.FailWithCommitComplete(
                            failure,
                            isUnloadToFrontol,
                            doc,
                            isIgnoreForms,
                            isIgnorePack,
                            isIgnoreIncorrect,
                            isIgnoreTaskDifferences
                        )
                    )
                }
            }
        }
    }




    // A COMPLETED document that is not yet finished only gets its local status changed through
    // onDocContinued. Every other document goes through ContinueDocAction, whose Boolean result is
    // passed on in Completed.
    override fun continueDoc(doc: Doc, withClear: Boolean) {
        // Документ завершён, но ещё не закрыт
        if (doc.status == DocState.DocStatus.COMPLETED && !doc.isFinished)
            onDocContinued(doc, withClear)
        else {
            // The job is stored so cancelContinueDoc can stop it.
            continueDocJob = launchOnMain {
                sendEvent(DocumentsViewModel.Event.ContinueDoc.Loading)
                val resultEither = withIo { ContinueDocAction(this@DocumentsViewModelImpl, doc)(this) }
                if (resultEither is Either.Left) {
                    // The Either values are cast to Failure and Boolean; any other type would
                    // throw a ClassCastException here.
                    val failure = resultEither.a as Failure
                    sendEvent(DocumentsViewModel.Event.ContinueDoc.Failed(failure))
                }
                if (resultEither is Either.Right) {
                    val hasInternetConnection = resultEither.b as Boolean
                    // Если надо сразу очистить документ
                    if (withClear && hasInternetConnection)
                        // clearDoc launches its own coroutine and refreshes when it finishes, so
                        // no Completed event is sent on this branch.
                        clearDoc(doc, isConfirmed = true)
                    else {
                        sendEvent(DocumentsViewModel.Event.ContinueDoc.Completed(hasInternetConnection))
                        refresh()
                    }
                }
            }
        }
    }

    // Refreshes after cancelling, so the list shows whatever state the document was left in.
    override fun cancelContinueDoc() {
        launchOnMain {
            continueDocJob?.cancel()
            continueDocJob = null
            sendEvent(DocumentsViewModel.Event.ContinueDoc.Canceled)
            refresh()
        }
    }

    // The print right is checked before any work. printDocOnIo yields the label quantity, and the
    // printDocAction setting decides what happens with it; any action other than the two handled
    // here does nothing.
    override fun printDoc(doc: Doc) {
        if (userRightsProvider.isAllowPrint()) launchOnMain {
            sendEvent(DocumentsViewModel.Event.PrintDoc.Loading)
            val resultEither = withIo { printDocOnIo(doc) }
            if (resultEither is Either.Left) {
                val failure = resultEither.a as Failure
                sendEvent(DocumentsViewModel.Event.PrintDoc.Failed(failure))
            }
            if (resultEither is Either.Right) {
                var labelQty = resultEither.b as Int
                when (settingsManager.docs().printDocAction) {
                    PrintDocAction.PRINT_DOC_LABEL -> {
                        handlePrintDocLabel(doc, labelQty)
                    }

                    PrintDocAction.PRINT_ALL_ARTS -> {
                        handlePrintAllArts(doc, labelQty)
                    }

                    else -> {}
                }
            }
        } else launchOnMain {
            sendEvent(DocumentsViewModel.Event.Failed(Failure.UserRightMissing.Print))
        }
    }

    // Canceled is sent before CancelUnloadDocAction runs. A failure of that action is reported as
    // UnloadDoc.Failed, and the list is refreshed in every case.
    override fun cancelUnloadDoc() {
        launchOnMain {
            unloadDocJob?.cancel()
            unloadDocJob = null
            sendEvent(DocumentsViewModel.Event.UnloadDoc.Canceled)
            val resultEither = withIo { CancelUnloadDocAction(this@DocumentsViewModelImpl)(this) }
            if (resultEither is Either.Left) {
                val failure = resultEither.a as Failure
                sendEvent(DocumentsViewModel.Event.UnloadDoc.Failed(failure))
            }
            refresh()
        }
    }

    // PRIVATE METHODS

    private suspend fun handlePrintDocLabel(doc: Doc, qty: Int) {
        // Недопустимое кол-во
        if (qty < 1) when (settingsManager.docs().printLabelQty) {
            // Reached only for a quantity below 1, and the event depends on the printLabelQty
            // setting. For example, qty 0 with LOG_QTY sends LogQtyIsZero, while qty 3 sends
            // AllowedDocLabel(doc, 3) whatever the setting.
            PrintLabelQty.LOG_QTY -> {
                sendEvent(DocumentsViewModel.Event.PrintDoc.LogQtyIsZero)
            }

            PrintLabelQty.TASK_QTY -> {
                sendEvent(DocumentsViewModel.Event.PrintDoc.TaskQtyIsZero)
            }

            else -> {
                sendEvent(DocumentsViewModel.Event.PrintDoc.NoData)
            }
        }
        else
            sendEvent(DocumentsViewModel.Event.PrintDoc.AllowedDocLabel(doc, qty))
    }



    // A quantity below 1 always sends LogQtyIsZero, whatever printLabelQty is set to. Otherwise
    // the details of the document's arts are read by outID and sent as AllowedArtLabels.
    private suspend fun handlePrintAllArts(doc: Doc, qty: Int) {
        if (qty < 1) {
            sendEvent(Event.PrintDoc.LogQtyIsZero)
            return
        }
        when (val r = withIo { docDetailsForPrintDocArtsGetter.run(doc.outID) }) {
            is Either.Left -> sendEvent(Event.PrintDoc.Failed(r.a))
            is Either.Right -> sendEvent(Event.PrintDoc.AllowedArtLabels(r.b))
        }
    }

    // A successful change sends Completed and then refreshes, which also starts a loader run.
    override fun setDocLocal(doc: Doc) {
        launchOnMain {
            sendEvent(Event.SetLocal.Loading)
            when (val r = withIo { setDocLocalWork(doc) }) {
                is Either.Left -> sendEvent(Event.SetLocal.Failed(r.a))
                is Either.Right -> {
                    sendEvent(Event.SetLocal.Completed)
                    refresh()
                }
            }
        }
    }

    // Reached from a confirmed dialog or from the automatic offline result. On success,
    // performOpenDoc runs the open use case again for the now local document; on failure nothing
    // is opened.
    override fun setLocalAndOpenDoc(doc: Doc) {
        launchOnMain {
            sendEvent(Event.SetLocal.Loading)
            when (val r = withIo { setLocalAndOpenDocWork(doc) }) {
                is Either.Left -> sendEvent(Event.SetLocal.Failed(r.a))
                is Either.Right -> {
                    performOpenDoc(doc)
                }
            }
        }
    }

    // RequiredOnlineProfile gets its own event. A true result refreshes and opens the document,
    // while a false result sends nothing and opens nothing.
    override fun synchronizeAndOpenDoc(doc: Doc) {
        synchronizeDocJob = launchOnMain {
            sendEvent(Event.SynchronizeDoc.Loading)
            when (val r = withIo { SynchronizeDocRunner(this@DocumentsViewModelImpl, doc)(this) }) {
                is Either.Left -> {
                    if (r.a == Failure.FeatureFailure.Document.SynchronizeDoc.RequiredOnlineProfile)
                        sendEvent(Event.SynchronizeDoc.RequiredOnlineProfile)
                    else sendEvent(Event.SynchronizeDoc.Failed(r.a))
                }
                is Either.Right -> {
                    if (r.b) {
                        refresh()
                        performOpenDoc(doc)
                    }
                }
            }
        }
    }



    // Two-step flow: a call without confirmation sends Loading and then ConfirmRequired and stops.
    // The confirmed call sends Finished with the action's Boolean and refreshes only when it is
    // true.
    override fun takeDocToWork(doc: Doc, isConfirmed: Boolean) {
        launchOnMain {
            sendEvent(Event.TakeToWork.Loading)
            if (!isConfirmed) {
                sendEvent(Event.TakeToWork.ConfirmRequired(doc = doc))
                return@launchOnMain
            }
            val outcome = withIo { takeDocToWorkAction(doc) }
            when {
                outcome is Either.Left -> sendEvent(Event.TakeToWork.Failed(failure = outcome.a))
            }
            when {
                outcome is Either.Right -> outcome.b.also {
                    sendEvent(Event.TakeToWork.Finished(isSuccess = it))
                    if (it) refresh()
                }
            }
        }
    }

    // Same outcomes as synchronizeAndOpenDoc, except that a true result sends Synchronized and
    // refreshes instead of opening the document. A false result sends nothing.
    override fun synchronizeDoc(doc: Doc) {
        synchronizeDocJob = launchOnMain {
            sendEvent(Event.SynchronizeDoc.Loading)
            val outcome = withIo { SynchronizeDocRunner(this@DocumentsViewModelImpl, doc)(this) }
            when {
                outcome is Either.Left -> outcome.a
                    .also {
                        when {
                            // If failure is RequiredOnlineProfile then send event.
                            (it == Failure.FeatureFailure.Document.SynchronizeDoc.RequiredOnlineProfile) -> {
                                sendEvent(Event.SynchronizeDoc.RequiredOnlineProfile)
                            }
                            // Else send failed event.
                            else -> sendEvent(Event.SynchronizeDoc.Failed(failure = it))
                        }
                    }
            }
            when {
                outcome is Either.Right -> outcome.b.also {
                    if (it) {
                        sendEvent(Event.SynchronizeDoc.Synchronized)
                        refresh()
                    }
                }
            }
        }
    }

    // Refreshes after cancelling, so the list shows whatever state the synchronization left.
    override fun cancelSynchronizeDoc() {
        launchOnMain {
            synchronizeDocJob?.cancel()
            synchronizeDocJob = null
            sendEvent(Event.SynchronizeDoc.Canceled)
            refresh()
        }
    }

    // Opening the template needs the template settings right; without it a Failed event with the
    // missing right is sent.
    override fun openTemplate(doc: Doc) {
        launchOnMain {
            when {
                userRightsProvider.isAllowTemplateSettings() -> {
                    sendEvent(Event.OpenTemplate(doc))
                }

                else -> {
                    // User has not open template permissions.
                    sendEvent(Event.Failed(Failure.UserRightMissing.TemplateSettings))
                }
            }
        }
    }

    // The job is stored even when only confirmation is requested. Cleared is sent for any Right
    // value, because the Boolean content is not checked, and a refresh follows.
    override fun clearDoc(doc: Doc, isConfirmed: Boolean) {
        clearDocJob = launchOnMain {
            sendEvent(Event.ClearDoc.Loading)
            if (!isConfirmed) {
                sendEvent(Event.ClearDoc.ConfirmRequired(doc = doc))
                return@launchOnMain
            }
            val outcome = withIo { ClearDocAction(this@DocumentsViewModelImpl, doc)(this) }
            when {
                outcome is Either.Left -> sendEvent(Event.ClearDoc.Failed(failure = outcome.a))
            }
            when {
                outcome is Either.Right -> outcome.b.also {
                    sendEvent(Event.ClearDoc.Cleared)
                    refresh()
                }
            }
        }
    }




    /**
     * Cancel clear doc
     */
    override fun cancelClearDoc() {
        // Refreshes after cancelling, since the document may already be partly cleared.
        launchOnMain {
            clearDocJob?.cancel()
            clearDocJob = null
            sendEvent(ClearDoc.Canceled)
            refresh()
        }
    }

    /**
     * Delete doc
     * @param doc Doc model
     * @param isConfirmed whether the deletion is already confirmed; if not, a confirmation is requested
     */
    override fun deleteDoc(doc: Doc, isConfirmed: Boolean) {
        // The job is stored so cancelDeleteDoc can stop the confirmed delete.
        deleteDocJob = launchOnMain {
            sendEvent(DeleteDoc.Loading)

            if (!isConfirmed) {
                sendEvent(DeleteDoc.ConfirmRequired(doc))
                return@launchOnMain
            }

            val result = withIo { DeleteDocAction(this@DocumentsViewModelImpl, doc)(this) }
            if (result is Either.Left) {
                sendEvent(DeleteDoc.Failed(result.a))
            }
            if (result is Either.Right) {
                // The Deleted event carries the Boolean as it is, and the list is refreshed only
                // when it is true.
                val isSuccess = result.b
                sendEvent(DeleteDoc.Deleted(isSuccess))

                if (isSuccess) refresh()
            }
        }
    }

    /**
     * Cancel doc deleting
     */
    override fun cancelDeleteDoc() {
        // Refreshes after cancelling, so the list matches storage.
        launchOnMain {
            deleteDocJob?.cancel()
            deleteDocJob = null
            sendEvent(DeleteDoc.Canceled)
            refresh()
        }
    }

    /**
     * Unload completed docs
     */
    override fun unloadCompletedDocs() {
        // Stored in unloadDocJob, so cancelUnloadDoc also stops this run. Finished is sent once
        // the completed documents are fetched, before any of them is unloaded, and an empty list
        // sends NoDocumentsForUnload.
        unloadDocJob = launchOnMain {
            sendEvent(UnloadCompletedDocs.Loading)

            // Получаем завершенные документы
            val result = withIo { unloadCompletedDocsWork() }
            if (result is Either.Left) {
                sendEvent(UnloadCompletedDocs.Failed(result.a))
            }
            if (result is Either.Right) {
                val completedDocs = result.b
                sendEvent(UnloadCompletedDocs.Finished)

                when {
                    completedDocs.isEmpty() -> {
                        sendEvent(UnloadCompletedDocs.NoDocumentsForUnload)
                    }

                    else -> {
                        // Выполняем выгрузку документов
                        unloadDocuments(completedDocs)
                    }
                }
            }
        }
    }

    /**
     * Unloads given docs one by one, handling status updates.
     */
    private suspend fun unloadDocuments(docs: List<Doc>) {
        // Documents are unloaded one at a time, and the loop stops at the first one not unloaded.
        // Example: with three documents and a failure on the second, the third is never tried and
        // UnloadDocsFailed is sent. Only when all succeed is cloud system data checked and Success
        // sent.
        var allUnloaded = true
        for (doc in docs) {
            // Captured before the attempt so it can be written back when the attempt fails.
            val originalStatus = doc.status

            val result = withIo { isAllDocsUnloaded(doc) }

            // A Left result writes the original status back, changing the in-memory Doc only if
            // that write succeeds. A Right(false) result stops the loop without writing any
            // status.
            val isUnloaded = when (result) {
                is Either.Left -> {
                    // Восстанавливаем исходный статус при ошибке
                    when (setDocStatus(doc, originalStatus)) {
                        is Either.Left -> { /* Не удалось восстановить статус */
                        }

                        is Either.Right -> doc.status = originalStatus
                    }
                    false
                }

                is Either.Right -> result.b
            }

            if (!isUnloaded) {
                allUnloaded = false
                break
            }
        }

        if (!allUnloaded) {
            sendEvent(UnloadCompletedDocs.UnloadDocsFailed)
            refresh()
            return
        }

        checkCloudSystemDataAndUnloadIfNeed()

        sendEvent(UnloadCompletedDocs.Success)
        refresh()
    }



    // Changes the stored status first and updates the in-memory Doc only after that succeeds. It
    // then calls loadItems, not refresh, so no loader run starts.
    override fun setCompletedDocStatus(doc: Doc) {
        launchOnMain {
            sendEvent(Event.CompleteDoc.Loading)
            when (val result = setDocStatus(doc, DocStatus.COMPLETED)) {
                is Either.Left -> {
                    sendEvent(Event.CompleteDoc.Failed(result.a))
                }

                is Either.Right -> {
                    doc.status = DocStatus.COMPLETED
                    sendEvent(Event.CompleteDoc.Finished)
                    loadItems()
                }
            }
        }
    }

    // Returns the document to the usual status; with withClear set, a successful change clears its contents.
    private fun onDocContinued(doc: Doc, withClear: Boolean) {
        // The Boolean result decides both the clearing and the flag sent in Completed. loadItems
        // runs on either branch, while clearDoc launches its own coroutine and refreshes again
        // when it finishes.
        launchOnMain {
            sendEvent(Event.ContinueDoc.Loading)
            when (val result = setDocStatus(doc, DocStatus.USUAL)) {
                is Either.Left -> {
                    sendEvent(Event.ContinueDoc.Failed(result.a))
                }

                is Either.Right -> {
                    val isLocalDoc = result.b
                    doc.status = DocStatus.USUAL
                    if (withClear && isLocalDoc) {
                        clearDoc(doc = doc, isConfirmed = true)
                    } else {
                        sendEvent(Event.ContinueDoc.Completed(isLocalDoc))
                    }
                    loadItems()
                }
            }
        }
    }

    // Called after a failed open or a failed document barcode lookup. In any mode other than AUTO
    // it does nothing.
    private fun startLoadDocsIfAutoMode() {
        val loadDocsMode = settingsManager.general().run {
            loadDocsMode
        }
        if (loadDocsMode == LoadDocsMode.AUTO) {
            startLoadDocs()
        }
    }

    // Runs the local status change use case through withIo. Callers update Doc.status themselves,
    // and only after a Right result.
    private suspend fun setDocStatus(
        doc: Doc,
        status: DocStatus
    ): Either<Failure, Boolean> = withIo {
        changeLocalDocStatusUseCase.run(ChangeLocalDocStatusUseCase.Params(doc, status))
    }

    //region Lifecycle
    override fun onCleared() {
        // Teardown order: the scanner is unlocked, the flow reference is dropped, the pager
        // adapter is destroyed and released, and only then is the base class cleared.
        unlockScanner()
        docsPagerFlow = null
        docsPagerAdapter?.destroy()
        docsPagerAdapter = null
        super.onCleared()
    }
    //endregion

    //region From interface
    override fun startLoadDocs() {
        // AUTO starts repeated loading with a timer and ON_OPEN starts a single load. Any other
        // mode starts nothing.
        val loadDocsMode = settingsManager.general().run {
            loadDocsMode
        }
        when (loadDocsMode) {
            LoadDocsMode.AUTO -> docsLoader.startLoadWithTimer(DocsLoader.Params(false))
            LoadDocsMode.ON_OPEN -> docsLoader.startLoad(DocsLoader.Params(false))
            else -> {}
        }
    }

    override fun stopLoadDocs() {
        // Only the loader timer is stopped; starting loads again is left to startLoadDocs or
        // refresh.
        docsLoader.stopTimer()
    }
    //endregion
}
