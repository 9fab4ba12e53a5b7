/*
 * Drives the templates list screen: a ListPagerAdapter pages TemplateItem rows from a
 * TemplatesDataSource that reads the current mode, grouping, search text and process-type names,
 * and user actions and barcode scans are turned into Events for the screen. Tapping a process,
 * client or warehouse row switches templatesMode and refreshes the pager, and back press returns
 * to Templates mode. A scanned barcode is classified by TemplatesBarcodeScanUseCase, then either
 * looked up as a document (which may open it after a license check) or used to switch user.
 * DocsLoader states are collected from init onward and relayed as events, and finished docs are
 * offered for unload on initialize and unloaded one at a time.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.TemplateItemsRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.templates.TemplatesDataSource
import com.galnodex.datamobilex.domain.interactors.ReauthorizationUserUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.doc.GetDocByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessUseCase
import com.galnodex.datamobilex.domain.interactors.template.TemplatesBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.GetCompletedDocsForUnloadUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

class TemplatesViewModelImpl(
    private val logger: Logger,
    private val templateItemsRepository: TemplateItemsRepository,
    internal val settingsManager: SettingsManager,
    internal val checkAppLicenseAccessUseCase: CheckAppLicenseAccessUseCase,
    internal val barcodeScanUseCase: TemplatesBarcodeScanUseCase,
    internal val reauthorizationUserUseCase: ReauthorizationUserUseCase,
    internal val getDocByBarcodeUseCase: GetDocByBarcodeUseCase,
    override val scanManager: ScanManager,
    private val getCompletedDocsForUnloadUseCase: GetCompletedDocsForUnloadUseCase,
    internal val unloadDocUseCase: UnloadDocUseCase,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val docsLoader: DocsLoader,
    private val sessionProvider: SessionProvider,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    private val getHintsByScreenUseCase: GetHintsByScreenUseCase,
    private val licenseProvider: LicenseProvider
) : TemplatesViewModel() {

    /**
     * Read from settings on every access, so the data source's groupBy lambda always sees the
     * saved grouping without rebuilding the view model.
     */
    internal val groupBy: TemplateGroupingType
        get() = settingsManager.template().templateGroupingType

    /**
     * Starts in Templates mode and is changed by initialize, row taps and back press; the data
     * source reads it through a lambda when it loads.
     */
    internal var templatesMode: TemplatesMode = TemplatesMode.Templates
    /**
     * Unlike mode and grouping, this value is passed into the data source when the factory builds
     * it, so it must be set before loadItems refreshes the pager.
     */
    override var searchFilter: String? = null
    override var templatesPagerFlow: Flow<PagingData<TemplateItem>>? = null
    private var templatesPagerAdapter: ListPagerAdapter<TemplateItem>? = null
    /**
     * Reset to true by initialize, so the first reloadItemsIfNotFirstLaunch call after it only
     * clears the flag instead of reloading.
     */
    private var isFirstLaunch = true

    /**
     * Passed by value to each newly built data source, so names set in initialize reach the list
     * only on the next refresh.
     */
    private var processTypeNames: Map<ProcessType, String> = mapOf()

    /**
     * Holds the running scan so onBarcodeScanned can drop new scans while one is still in
     * progress.
     */
    private var barcodeScanJob: Job? = null

    /**
     * Matching uses the event's exact runtime class, so a subclass is ignored only if it is listed
     * itself, which is why Success appears next to PerformTemplate.
     */
    override fun isIgnoreScannerEvent(event: Event): Boolean {
        val events = setOf(
            Event.PerformTemplate::class,
            Event.PerformTemplate.Success::class,
            Event.BarcodeScan.DocScan.PerformDoc::class,
            Event.BarcodeScan.DocScan.PerformTemplateWithChildDocs::class,
            Event.BarcodeScan.Failed.LockScanner::class
        )
        return events.contains(event::class)
    }

    init {
        // The factory lambda builds a fresh TemplatesDataSource each time the adapter needs one,
        // picking up the latest field values.
        templatesPagerAdapter = ListPagerAdapter(
            150,
            50
        ) {
            // Mode and grouping are passed as lambdas and read at load time, while userId,
            // searchFilter and processTypeNames are read when this factory runs; userId is null
            // when no user is signed in.
            TemplatesDataSource(
                templateItemsRepository = templateItemsRepository,
                templatesMode = { templatesMode },
                groupBy = { groupBy },
                userId = sessionProvider.getSignedUser()?.user?.id,
                searchFilter = searchFilter,
                processTypeNames = processTypeNames
            )
        }
        // The adapter was assigned just above, so it is non-null at this point.
        templatesPagerFlow = templatesPagerAdapter!!.flow
        // Collection starts here, so loader events reach the screen for the whole life of the view
        // model, before initialize is called.
        setupDocsLoader()
    }

    /**
     * The flow is dropped and the adapter destroyed before super.onCleared, so nothing keeps
     * paging after the scope ends.
     */
    override fun onCleared() {
        templatesPagerFlow = null
        templatesPagerAdapter?.destroy()
        templatesPagerAdapter = null
        super.onCleared()
    }

    /**
     * Sets the mode, then checks for finished docs to unload, then loads hints only when the
     * license provider asks for them, all in one main-thread coroutine.
     */
    override fun initialize(mode: TemplatesMode, processTypeNames: Map<ProcessType, String>) {
        isFirstLaunch = true
        this.processTypeNames = processTypeNames
        launchOnMain {
            initTemplatesMode(mode = mode)
            checkCompletedDocs()
            if(licenseProvider.isNeedShowHints()){
                loadHints()
            }
        }
    }

    /**
     * Load app hints if exists.
     */
    private suspend fun loadHints() {
        // A failure from the hints use case is ignored, and an empty list sends no event.
        val result = withIo {
            getHintsByScreenUseCase.run(GetHintsByScreenUseCase.Params(AppHintType.Screen.Templates))
        }
        if (result is Either.Right) {
            val hints: List<AppUserHint> = result.b
            if(hints.isNotEmpty()) {
                sendEvent(Event.Hints.Setup(hints))
            }
        }
    }

    private fun setupDocsLoader() {
        launchOnMain {
            // This collection runs until the view model's scope is cancelled; each state is
            // handled on the main thread in order.
            docsLoader.state.collect { state ->
                handleDocsLoaderState(state)
            }
        }
    }

    /**
     * A null state or any unlisted state is ignored; LoadDocsCompleted refreshes the list only
     * when the loader reports changes.
     */
    internal suspend fun handleDocsLoaderState(state: DocsLoader.State?) {
        when (state) {
            is DocsLoader.State.Failed -> {
                sendEvent(Event.LoadDocs.Failed(state.failure))
            }

            DocsLoader.State.LoadDocsStarted -> {
                sendEvent(Event.LoadDocs.Loading)
            }

            DocsLoader.State.SaveStarted -> {
                sendEvent(Event.LoadDocs.SaveStarted)
            }

            is DocsLoader.State.LoadDocsCompleted -> {
                sendEvent(Event.LoadDocs.Completed)
                if (state.isAnyChanges) loadItems()
            }

            is DocsLoader.State.NewDocs -> {
                sendEvent(Event.LoadDocs.FoundNew(state.hasImportant))
            }

            DocsLoader.State.DocsDeleted -> {
                sendEvent(Event.LoadDocs.Deleted)
            }

            else -> {}
        }
    }

    private fun initTemplatesMode(mode: TemplatesMode) {
        templatesMode = mode
    }

    /**
     * Saves the text for the next data source and refreshes the pager so the filter takes effect.
     */
    override fun setSearchText(searchValue: String) {
        searchFilter = searchValue
        loadItems()
    }

    /**
     * In Templates mode BackPressed(true) lets the screen handle back itself; in any drill-down
     * mode it returns to Templates, reloads, and sends BackPressed(false) so the screen stays
     * open.
     */
    override fun handleBackPressed() {
        launchOnMain {
            if (templatesMode == TemplatesMode.Templates) {
                sendEvent(Event.BackPressed(true))
            } else {
                templatesMode = TemplatesMode.Templates
                sendEvent(Event.Filter.Applied(filter = groupBy, templatesMode = templatesMode))
                loadItems()
                sendEvent(Event.BackPressed(false))
            }
        }
    }

    /**
     * The screen gets Applying first; the new grouping is saved on the IO thread before the search
     * is cleared and the list reloaded, so the reload reads the saved grouping.
     */
    override fun applyTemplateGroupingType(templateGroupingType: TemplateGroupingType) {
        launchOnMain {
            sendEvent(Event.Filter.Applying)
            withIo {
                settingsManager.saveTemplate(settingsManager.template().apply { this.templateGroupingType = templateGroupingType })
            }
            searchFilter = null
            sendEvent(Event.Filter.Applied(filter = templateGroupingType, templatesMode = templatesMode))
            loadItems()
        }
    }

    /**
     * A failure from the use case is ignored, and no event is sent when no docs are waiting for
     * unload.
     */
    private suspend fun checkCompletedDocs() {
        val result = withIo {
            getCompletedDocsForUnloadUseCase.run(GetCompletedDocsForUnloadUseCase.Params())
        }
        if (result is Either.Right) {
            val docsForUnload: List<Doc> = result.b
            if (docsForUnload.isNotEmpty()) {
                sendEvent(Event.NeedUnloadDocs(docs = docsForUnload))
            }
        }
    }

    /**
     * The all call ends on the first false, so for docs A, B, C where B fails, A stays unloaded, B
     * gets its old status back, C is never tried, and Failed is sent.
     */
    override fun unloadCompletedDocs(docs: List<Doc>) {
        launchOnMain {
            sendEvent(Event.UnloadDocs.Loading)
            // Stops at the first doc that failed to unload
            val isAllDocsUnloaded = docs.all { doc ->
                val statusBeforeUnload = doc.status
                // The status is captured first so it can be written back if the unload returns a
                // failure; a Right holding false also stops the loop but leaves the status as it
                // is.
                withIo {
                    unloadDocUseCase.run(UnloadDocUseCase.Params(doc))
                }.fold(
                    ifLeft = {
                        setDocStatus(doc, statusBeforeUnload)
                        false
                    },
                    ifRight = {
                        it
                    }
                )
            }
            // System data is checked and unloaded only after every doc unloaded; Success follows
            // that check.
            if(isAllDocsUnloaded) {
                checkCloudSystemDataAndUnloadIfNeed()
                sendEvent(Event.UnloadDocs.Success)
            } else {
                sendEvent(Event.UnloadDocs.Failed)
            }
        }
    }

    // region Docs changes
    private suspend fun setDocStatus(doc: Doc, status: DocState.DocStatus) {
        // The in-memory doc gets the new status only if the local change succeeded; the result is
        // returned from withIo but not used by callers.
        withIo {
            val result = changeLocalDocStatusUseCase.run(ChangeLocalDocStatusUseCase.Params(doc, status))
            if (result is Either.Right) {
                doc.status = status
            }
            result
        }
    }

    /**
     * A manual refresh runs a single load that also deletes docs that were not unloaded, whatever
     * the load mode.
     */
    override fun refresh() {
        launchOnMain {
            docsLoader.startLoad(DocsLoader.Params(isDeleteUnloadedDocs = true))
        }
    }

    /**
     * Skips exactly one reload after each initialize, then reloads on every later call.
     */
    override fun reloadItemsIfNotFirstLaunch() {
        if (isFirstLaunch) {
            isFirstLaunch = false
        } else {
            loadItems()
        }
    }

    /**
     * Refreshing the adapter makes it build a new data source, which picks up current search, user
     * and names.
     */
    override fun loadItems() {
        templatesPagerAdapter?.refresh()
    }
    // endregion Docs changes

    override fun performTemplate(position: Int, templateItem: TemplateItem) {
        launchOnMain {
            // The tapped item is written to the user action log before any branch runs.
            logger.writeUserActionIfEnabled("Нажат шаблон $templateItem")
            // Search text is cleared on every tap, so the next list built is not filtered.
            searchFilter = null
            // A template row opens the template with the ids of the current warehouse or client
            // mode; process, client and warehouse rows drill down instead, and other rows do
            // nothing.
            when (templateItem) {
                is TemplateItem.Templates -> {
                    sendEvent(
                        Event.PerformTemplate.Success(
                            position = position,
                            template = templateItem.template,
                            warehouseId = warehouseId,
                            clientId = clientId
                        )
                    )
                }
                is TemplateItem.Process -> {
                    // Drill-down events carry a null filter, and the list is reloaded in the new
                    // mode.
                    templatesMode = TemplatesMode.Process(templateItem.type)
                    sendEvent(Event.Filter.Applied(filter = null, templatesMode = templatesMode))
                    loadItems()
                }
                is TemplateItem.Client -> {
                    templatesMode = TemplatesMode.Client(templateItem.id)
                    sendEvent(Event.Filter.Applied(filter = null, templatesMode = templatesMode))
                    loadItems()
                }
                is TemplateItem.Warehouse -> {
                    templatesMode = TemplatesMode.Warehouse(templateItem.id)
                    sendEvent(Event.Filter.Applied(filter = null, templatesMode = templatesMode))
                    loadItems()
                }
                else -> {}

            }
        }
    }

    // region Barcode scanned
    private val warehouseId: String?
        get() = (templatesMode as? TemplatesMode.Warehouse)?.warehouseId

    /**
     * Both ids come from templatesMode and are null unless the view model is in that drill-down
     * mode.
     */
    private val clientId: String?
        get() = (templatesMode as? TemplatesMode.Client)?.clientId

    /**
     * True only while a scan job exists and has not finished or been cancelled.
     */
    private val isBarcodeScanJobActive get() = barcodeScanJob?.isActive == true

    /**
     * A scan arriving while the previous one is still running is dropped here; otherwise the scan
     * is handled directly, added to the scan manager's queue, or reported as a locked scanner,
     * depending on which callback runs.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        if (isBarcodeScanJobActive) return
        barcodeScanJob = launchWithCheckScanner(
            isConditionToWait = true,
            onError = {
                sendEvent(Event.BarcodeScan.Failed.LockScanner(Failure.FeatureFailure.Scanner.Locked))
            },
            onUseScanner = {
                handleScannedBarcode(barcodeArgs)
            },
            onUseQueue = {
                scanManager.addToQueue(barcodeArgs)
            }
        )
    }

    /**
     * The use case only classifies the barcode; the same raw barcode string is then passed to the
     * doc or user handler chosen by the result.
     */
    private suspend fun handleScannedBarcode(barcodeArgs: BarcodeArgs) {
        sendEvent(Event.BarcodeScan.Loading)
        Logger.logcatIfDebug(message = "TemplatesBarcodeScanUseCase")
        withIo {
            barcodeScanUseCase.run(TemplatesBarcodeScanUseCase.Params(barcodeArgs = barcodeArgs))
        }.fold(
            ifLeft = {
                sendEvent(Event.BarcodeScan.Failed.Usual(it))
            },
            ifRight = { result ->
                Logger.logcatIfDebug(message = result.toString())
                when (result) {
                    is TemplatesBarcodeScanUseCase.Result.DocBarcode -> {
                        handleDocBarcodeScan(docBarcode = barcodeArgs.barcode)
                    }
                    is TemplatesBarcodeScanUseCase.Result.UserBarcode -> {
                        handleReauthorizationBarcodeScan(userNameBarcode = barcodeArgs.barcode)
                    }
                }
            }
        )
    }

    // region Docs

    private suspend fun performDoc(docOutId: String) {
        // A license failure restarts auto loading, since the doc lookup stopped the timer; on
        // success the doc is opened first and system data is checked afterwards.
        sendEvent(Event.CheckLicense.Starting)
        withIo {
            checkAppLicenseAccessUseCase.run(CheckAppLicenseAccessUseCase.Params())
        }.fold(
            ifLeft = { failure ->
                sendEvent(Event.CheckLicense.Failed(failure))
                startLoadDocsIfAutoMode()
            },
            ifRight = { _: Boolean ->
                sendEvent(Event.BarcodeScan.DocScan.PerformDoc(docOutId = docOutId))
                checkCloudSystemDataAndUnloadIfNeed()
            }
        )
    }

    /**
     * Finished is sent after the use case returns, whatever its result.
     */
    private suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        val param = CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(
            listener = CloudSystemDataUnloadingListener(this@TemplatesViewModelImpl)
        )
        withIo {
            checkCloudSystemDataAndUnloadIfNeedUseCase.run(param)
        }
        sendEvent(Event.UnloadSystemData.Finished)
    }
    // endregion Docs

    // region Docs barcode scan

    private suspend fun handleDocBarcodeScan(docBarcode: String) {
        // The loader timer is stopped so automatic loading does not run during the lookup; the
        // failure and finished-doc paths restart it, while the child-docs path does not.
        stopLoadDocs()
        sendEvent(Event.BarcodeScan.DocScan.Loading)
        // The lookup runs with offline-mode checking on and no template id.
        withIo { getDocByBarcodeUseCase.run(GetDocByBarcodeUseCase.Params(barcode = docBarcode, isCheckOfflineMode = true, templateId = null)) }
            .fold(
                ifLeft = { failure ->
                    if(failure is Failure.FeatureFailure.DocNotFoundFailure) {
                        sendEvent(Event.BarcodeScan.DocScan.DocNotFound(barcode = docBarcode))
                    } else {
                        sendEvent(Event.BarcodeScan.Failed.Usual(failure))
                    }
                    startLoadDocsIfAutoMode()
                },
                ifRight = { doc ->
                    if (!doc.isFinished) {
                        // Only a parent doc whose group type asks for a child list opens that
                        // list; any other unfinished doc goes through performDoc.
                        if (doc.isParent && doc.parentDocGroupType == ParentDocGroupType.SHOW_CHILD_DOC_LIST) {
                            sendEvent(
                                Event.BarcodeScan.DocScan.PerformTemplateWithChildDocs(
                                    template = doc.template,
                                    parentDocOutId = doc.outID,
                                    warehouseId = warehouseId,
                                    clientId = clientId
                                )
                            )
                        } else {
                            // A parent doc with a non-empty parentDocOutId opens that id, so a
                            // parent with outID "D1" and parentDocOutId "P1" opens "P1"; any other
                            // doc opens its own outID.
                            val docOutId =
                                if (doc.isParent && doc.parentDocOutId.isNotEmpty()) doc.parentDocOutId else doc.outID
                            performDoc(docOutId)
                        }
                    } else {
                        // Finished docs are not opened; the screen is told the doc number instead.
                        sendEvent(Event.BarcodeScan.DocScan.DocIsFinished(number = doc.number))
                        startLoadDocsIfAutoMode()
                    }
                }
            )
    }

    /**
     * Only AUTO mode restarts loading here; ON_OPEN and other modes leave the loader stopped.
     */
    private fun startLoadDocsIfAutoMode() {
        with(settingsManager.general().loadDocsMode) {
            if (this == LoadDocsMode.AUTO) startLoadDocs()
        }
    }

    // endregion Docs barcode scan

    // region Reauthorization barcode scan

    private suspend fun handleReauthorizationBarcodeScan(userNameBarcode: String) {
        // A UserNotFound failure is shown as an incorrect sign-in name, and every other failure is
        // shown as it is; both are logged first.
        sendEvent(Event.BarcodeScan.Reauthorization.Loading)
        withIo {
            reauthorizationUserUseCase.run(
                ReauthorizationUserUseCase.Params(userNameBarcode = userNameBarcode)
            )
        }.fold(
            ifLeft = { failure ->
                logger.writeUserActionIfEnabled("Не удалось сменить пользователя", failure)
                with(failure) {
                    if (this is Failure.FeatureFailure.UserNotFound) {
                        sendEvent(Event.BarcodeScan.Failed.Usual(Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn))
                    } else {
                        sendEvent(Event.BarcodeScan.Failed.Usual(failure))
                    }
                }
            },
            ifRight = { reauthorizationUserResult ->
                logger.writeUserActionIfEnabled("Смена пользователя на ${reauthorizationUserResult.userName}")
                sendEvent(
                    Event.BarcodeScan.Reauthorization.UserChanged(
                        userName = reauthorizationUserResult.userName
                    )
                )
                loadItems()
            }
        )
    }
    // endregion Reauthorization barcode scan
    // endregion Barcode scanned

    // region Docs loader
    override fun startLoadDocs() {
        // AUTO mode starts loading on a timer and ON_OPEN runs one load; any other mode does
        // nothing.
        when (settingsManager.general().loadDocsMode) {
            LoadDocsMode.AUTO -> docsLoader.startLoadWithTimer(DocsLoader.Params(isDeleteUnloadedDocs = true))
            LoadDocsMode.ON_OPEN -> docsLoader.startLoad(DocsLoader.Params(isDeleteUnloadedDocs = true))
            else -> {}
        }
    }

    /**
     * Only the loader's timer is stopped here.
     */
    override fun stopLoadDocs() {
        docsLoader.stopTimer()
    }

    /**
     * Read from the docs settings on each call, so a changed setting applies without
     * reinitializing.
     */
    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }
    // endregion Docs loader
}
