/*
 * Holds the Compose-observable state of a documents list screen and turns each DocumentsViewModel
 * event into zero or more NotificationEvent values passed to a suspend callback. A few events
 * change state directly. Filter results set the completion status, additional status and template
 * filter; count results set countOfDocs and docCountByStatusesMap; possibility updates set the
 * create and delete flags; menu events refill availableMenuItems; and load-docs progress toggles
 * the server-loading flag. Every other event is forwarded, often as a family Completed
 * notification followed by the outcome, or as a FailureResult built from localized strings through
 * resourcesProvider. Each callback call is awaited before the next, so paired notifications arrive
 * in the order written. Menu items are chosen by whichever completion status is current, which is
 * the initial one until a Filter.Loaded event replaces it.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult

/**
 * Each initial constructor argument seeds one observable property. resourcesProvider supplies the
 * localized strings for error results built in this class, and failureHandler converts license
 * failures into displayable results.
 */
class DocumentsScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    private val failureHandler: FailureHandler,
    initialCompletionStatus: DocState.DocCompletionStatus,
    initialAdditionalStatus: DocState.DocStatus?,
    initialCountOfDocs: Int?,
    initialTemplateFilterItem: TemplateFilterItem,
    initialIsAllowCreateDocuments: Boolean,
    initialIsAllowDeleteDocuments: Boolean,
    initialIMenuItems: List<DocumentsMenuItem>,
    initialIsLoadingFromServerInProcess: Boolean,
) : DocumentsScreenState() {
    /**
     * Backing MutableState for completionStatus. The setter is private and only Filter.Loaded
     * writes it after construction, so a composable reading completionStatus is invalidated
     * exactly when a filter load changes it.
     */
    private val completionStatusState: MutableState<DocState.DocCompletionStatus> =
        mutableStateOf(initialCompletionStatus)
    override var completionStatus
        get() = completionStatusState.value
        private set(value) {
            completionStatusState.value = value
        }

    /**
     * Nullable secondary status. When it is null, both the count lookup and the menu selection
     * rely on completionStatus alone. Only Filter.Loaded writes it.
     */
    private val additionalStatusState: MutableState<DocState.DocStatus?> =
        mutableStateOf(initialAdditionalStatus)
    override var additionalStatus
        get() = additionalStatusState.value
        private set(value) {
            additionalStatusState.value = value
        }

    /**
     * Null until a Count event supplies a value. It can also become null again after one, if
     * countsMap has no entry for either selected status.
     */
    private val countOfDocsState: MutableState<Int?> = mutableStateOf(initialCountOfDocs)
    override var countOfDocs
        get() = countOfDocsState.value
        private set(value) {
            countOfDocsState.value = value
        }

    /**
     * Current template filter, replaced as a whole by Filter.Loaded together with the two
     * statuses.
     */
    private val templateFilterItemState: MutableState<TemplateFilterItem> =
        mutableStateOf(initialTemplateFilterItem)
    override var templateFilterItem
        get() = templateFilterItemState.value
        private set(value) {
            templateFilterItemState.value = value
        }

    /**
     * The create and delete permissions are written together by PossibilitiesUpdated and nowhere
     * else, so they always come from the same event.
     */
    private val isAllowCreateDocumentsState: MutableState<Boolean> =
        mutableStateOf(initialIsAllowCreateDocuments)
    override var isAllowCreateDocuments
        get() = isAllowCreateDocumentsState.value
        private set(value) {
            isAllowCreateDocumentsState.value = value
        }

    private val isAllowDeleteDocumentsState: MutableState<Boolean> =
        mutableStateOf(initialIsAllowDeleteDocuments)
    override var isAllowDeleteDocuments
        get() = isAllowDeleteDocumentsState.value
        private set(value) {
            isAllowDeleteDocumentsState.value = value
        }

    /**
     * A snapshot list copied from initialIMenuItems. It is only mutated in place (clear, then
     * addAll) and never reassigned, so readers keep the same list instance and observe the changes
     * through the snapshot system.
     */
    override var availableMenuItems = initialIMenuItems.toMutableStateList()
        private set

    /**
     * Tracks whether a server load is running. It changes only through
     * setIsLoadingFromServerInProcess, which LoadDocs.Loading and LoadDocs.Completed call with
     * true and false.
     */
    private val isLoadingFromServerInProcessState: MutableState<Boolean> =
        mutableStateOf(initialIsLoadingFromServerInProcess)
    override var isLoadingFromServerInProcess
        get() = isLoadingFromServerInProcessState.value
        private set(value) {
            isLoadingFromServerInProcessState.value = value
        }

    /**
     * Public way to change the server-loading flag, since the property's own setter is private.
     * handleLoadDocsEvent uses it too, so every change of the flag goes through here.
     */
    override fun setIsLoadingFromServerInProcess(isLoadingFromServerInProcess: Boolean) {
        this.isLoadingFromServerInProcess = isLoadingFromServerInProcess
    }

    /**
     * Per-status document counts, empty until the first Count event. putAll adds or overwrites
     * keys but never removes any, so a status missing from a later countsMap keeps its earlier
     * count.
     */
    override val docCountByStatusesMap: SnapshotStateMap<DocState, Int> = mutableStateMapOf()

    /**
     * Routes one event. A top-level failure is reported first and ends the call; each other event
     * family then goes to its own handler or is handled inline. Every notificationEvent call is
     * awaited before the next one starts, so the two-step cases reach the receiver in the order
     * they are written. Events not listed fall through to the empty else.
     */
    override suspend fun handleEvent(
        event: DocumentsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Checked ahead of the when, so a top-level Failed never reaches the dispatch below. The
        // nested Failed subtypes of each family are separate types and are handled inside their
        // own handlers.
        if (event is DocumentsViewModel.Event.Failed) {
            notificationEvent(NotificationEvent.Failed(event.failure))
            return
        }

        when (event) {
            is DocumentsViewModel.Event.PossibilitiesUpdated -> {
                // Both flags come from the same event and are assigned one after the other, with
                // no notification sent.
                isAllowCreateDocuments = event.isAllowCreateDocuments
                isAllowDeleteDocuments = event.isAllowDeleteDocuments
            }

            is DocumentsViewModel.Event.Filter -> {
                handleFilterEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.TotalCountForStatuses -> {
                // Count events update state here rather than only notifying the receiver.
                handleTotalCountEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.CreateDoc -> {
                handleCreateDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.UpdateDoc -> {
                handleUpdateDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.DeleteAllDocs -> {
                handleDeleteAllDocsEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.PerformOpenDoc -> {
                handlePerformOpenDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.BarcodeScan -> {
                handleBarcodeScanEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.MenuItems -> {
                // Cleared first so that no items from an earlier status remain. The replacement
                // list is chosen by the completion status held at this moment, not by anything
                // carried on the event.
                availableMenuItems.clear()
                // Example: after Filter.Loaded has set UNLOADED, the list becomes
                // event.finishedItems. Any completion status other than the three listed hits the
                // else branch and leaves the list empty.
                when (completionStatus) {
                    DocState.DocCompletionStatus.IN_WORK -> availableMenuItems.addAll(event.inWorkItems)
                    DocState.DocCompletionStatus.UNLOADED -> availableMenuItems.addAll(event.finishedItems)
                    DocState.DocCompletionStatus.COMPLETED -> availableMenuItems.addAll(event.completedItems)
                    else -> {}
                }
            }

            is DocumentsViewModel.Event.UnloadDoc -> {
                // The only handler that is also given failureHandler, which it uses to turn a
                // license failure into a FailureResult.
                handleUnloadDocEvent(event, failureHandler, notificationEvent)
            }

            is DocumentsViewModel.Event.ContinueDoc -> {
                handleContinueDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.PrintDoc -> {
                handlePrintDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.SetLocal -> {
                handleSetDocLocalEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.SynchronizeDoc -> {
                handleSynchronizeDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.ClearDoc -> {
                handleClearDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.DeleteDoc -> {
                handleDeleteDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.TakeToWork -> {
                handleTakeToWorkEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.OpenTemplate -> {
                // Handled inline because it is a single navigation carrying the event's doc, with
                // no state to update.
                notificationEvent(NotificationEvent.NavigateToTemplateSettings(event.doc))
            }

            is DocumentsViewModel.Event.SetPinned -> {
                handleSetPinnedEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.CreateDocBarcodeImage -> {
                handleCreateDocBarcodeImageEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.PerformTemplateWithChildDocs -> {
                // HideLoading is sent before the navigation request, so the receiver handles it
                // first. The navigation carries the template and the parent doc id from the event.
                notificationEvent(NotificationEvent.HideLoading)
                notificationEvent(
                    NotificationEvent.NavigateToDocs(
                        template = event.template,
                        parentDocOutId = event.parentDocOutId,
                    )
                )
            }

            is DocumentsViewModel.Event.UnloadCompletedDocs -> {
                handleUnloadCompletedDocsEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.CompleteDoc -> {
                handleCompleteDocEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.LoadTemplate -> {
                handleLoadTemplateEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.UnloadSystemData -> {
                handleUnloadSystemDataEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.LoadDocs -> {
                handleLoadDocsEvent(event, notificationEvent)
            }

            // OpenDoc, FocusOnPosition, OpenNewDocForm и прочие события здесь не обрабатываются
            else -> {}
        }
    }

    /**
     * Only Loading and Completed touch isLoadingFromServerInProcess. The other sub-events produce
     * at most one notification and leave the flag as it is, and SaveStarted produces none.
     */
    private suspend fun handleLoadDocsEvent(
        event: DocumentsViewModel.Event.LoadDocs,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.LoadDocs.Loading -> {
                setIsLoadingFromServerInProcess(true)
            }
            is DocumentsViewModel.Event.LoadDocs.Completed -> {
                setIsLoadingFromServerInProcess(false)
            }
            is DocumentsViewModel.Event.LoadDocs.SaveStarted -> {
                // Игнорируется
            }
            is DocumentsViewModel.Event.LoadDocs.Deleted -> {
                // Forwarded as the matching LoadDocs notification, with no payload.
                notificationEvent(NotificationEvent.LoadDocs.Deleted)
            }
            is DocumentsViewModel.Event.LoadDocs.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
            is DocumentsViewModel.Event.LoadDocs.FoundNew -> {
                // Passes through whether any of the newly found documents are marked important.
                notificationEvent(NotificationEvent.LoadDocs.FoundNew(event.hasImportant))
            }
        }
    }

    /**
     * Maps unloading progress one-to-one, except for Failed, which sends two notifications.
     */
    private suspend fun handleUnloadSystemDataEvent(
        event: DocumentsViewModel.Event.UnloadSystemData,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.UnloadSystemData.Unloading -> {
                notificationEvent(NotificationEvent.UnloadSystemData.Unloading)
            }

            is DocumentsViewModel.Event.UnloadSystemData.Finished -> {
                notificationEvent(NotificationEvent.UnloadSystemData.Finished)
            }

            is DocumentsViewModel.Event.UnloadSystemData.Failed -> {
                // Finished is sent before the failure, so a receiver that ends the unloading phase
                // on Finished does so before the error is reported.
                notificationEvent(NotificationEvent.UnloadSystemData.Finished)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Each sub-event maps to the notification of the same name. Failed goes to the generic Failed
     * notification instead of a family-specific one.
     */
    private suspend fun handleUnloadCompletedDocsEvent(
        event: DocumentsViewModel.Event.UnloadCompletedDocs,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.UnloadCompletedDocs.Loading -> {
                notificationEvent(NotificationEvent.UnloadCompletedDocs.Loading)
            }

            is DocumentsViewModel.Event.UnloadCompletedDocs.Success -> {
                notificationEvent(NotificationEvent.UnloadCompletedDocs.Success)
            }

            is DocumentsViewModel.Event.UnloadCompletedDocs.Finished -> {
                notificationEvent(NotificationEvent.UnloadCompletedDocs.Finished)
            }

            is DocumentsViewModel.Event.UnloadCompletedDocs.UnloadDocsFailed -> {
                notificationEvent(NotificationEvent.UnloadCompletedDocs.UnloadDocsFailed)
            }

            is DocumentsViewModel.Event.UnloadCompletedDocs.NoDocumentsForUnload -> {
                notificationEvent(NotificationEvent.UnloadCompletedDocs.NoDocumentsForUnload)
            }

            is DocumentsViewModel.Event.UnloadCompletedDocs.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Loading and Finished keep their names, and Failed becomes the generic failure notification.
     * No state is changed.
     */
    private suspend fun handleCompleteDocEvent(
        event: DocumentsViewModel.Event.CompleteDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.CompleteDoc.Loading -> {
                notificationEvent(NotificationEvent.CompleteDoc.Loading)
            }

            is DocumentsViewModel.Event.CompleteDoc.Finished -> {
                notificationEvent(NotificationEvent.CompleteDoc.Finished)
            }

            is DocumentsViewModel.Event.CompleteDoc.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Applies a Count result to both the single counter for the current filter and the map of
     * counts per status.
     */
    private suspend fun handleTotalCountEvent(
        event: DocumentsViewModel.Event.TotalCountForStatuses,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.TotalCountForStatuses.Count -> {
                // Uses the count for additionalStatus when there is one. The elvis falls back to
                // completionStatus both when additionalStatus is null and when countsMap lacks its
                // key. Example: countsMap {COMPLETED=5, S=2} with completionStatus COMPLETED gives
                // 2 when additionalStatus is S. It gives 5 when additionalStatus is null or S is
                // missing from the map, and null if COMPLETED is missing as well.
                countOfDocs = additionalStatus?.let { event.countsMap[it] } ?: event.countsMap[completionStatus]
                // Applied after countOfDocs. Keys already in the map but absent from this event
                // are kept.
                docCountByStatusesMap.putAll(event.countsMap)
            }

            is DocumentsViewModel.Event.TotalCountForStatuses.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Filter.Loaded replaces all three filter properties from one event. It does not recompute
     * countOfDocs or the menu items; those change only when their own events arrive.
     */
    private suspend fun handleFilterEvent(
        event: DocumentsViewModel.Event.Filter,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.Filter.Loaded -> {
                completionStatus = event.completionStatus
                additionalStatus = event.additionalStatus
                templateFilterItem = event.filterItem
            }

            is DocumentsViewModel.Event.Filter.Failed -> {
                // A filter failure is only reported. The previous filter values stay in place.
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Every ending of document creation (cancel, failure, creation, or loading of the created doc)
     * first emits CreateDoc.Completed, which pairs with the earlier Loading. The two success cases
     * then ask the receiver to open the doc.
     */
    private suspend fun handleCreateDocEvent(
        event: DocumentsViewModel.Event.CreateDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.CreateDoc.Loading -> {
                notificationEvent(NotificationEvent.CreateDoc.Loading)
            }

            is DocumentsViewModel.Event.CreateDoc.Canceled -> {
                notificationEvent(NotificationEvent.CreateDoc.Completed)
            }

            is DocumentsViewModel.Event.CreateDoc.Created -> {
                // Completed is sent before OpenDoc, so the creation phase is closed out before
                // navigation is requested.
                notificationEvent(NotificationEvent.CreateDoc.Completed)
                notificationEvent(NotificationEvent.CreateDoc.OpenDoc(event.doc))
            }

            is DocumentsViewModel.Event.CreateDoc.Failed -> {
                notificationEvent(NotificationEvent.CreateDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is DocumentsViewModel.Event.CreateDoc.CreatedDocLoaded -> {
                // Treated exactly like Created: the same two notifications, carrying the loaded
                // doc.
                notificationEvent(NotificationEvent.CreateDoc.Completed)
                notificationEvent(NotificationEvent.CreateDoc.OpenDoc(event.doc))
            }
        }
    }

    /**
     * Unlike most handlers here, a failure stays inside this family as PerformOpenDoc.Failed
     * rather than going to the generic Failed notification.
     */
    private suspend fun handlePerformOpenDocEvent(
        event: DocumentsViewModel.Event.PerformOpenDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.PerformOpenDoc.InProcess -> {
                notificationEvent(NotificationEvent.PerformOpenDoc.InProcess)
            }

            is DocumentsViewModel.Event.PerformOpenDoc.Finished -> {
                notificationEvent(NotificationEvent.PerformOpenDoc.Finished)
            }

            is DocumentsViewModel.Event.PerformOpenDoc.RejectedByOnlineLiteLicense -> {
                // A license rejection becomes a request to make this doc offline. The doc is
                // passed along so the receiver knows which one is meant.
                notificationEvent(
                    NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired(
                        doc = event.doc,
                    )
                )
            }

            is DocumentsViewModel.Event.PerformOpenDoc.Failed -> {
                notificationEvent(NotificationEvent.PerformOpenDoc.Failed(event.failure))
            }

            is DocumentsViewModel.Event.PerformOpenDoc.EnableOfflineMode -> {
            }

            is DocumentsViewModel.Event.PerformOpenDoc.DisableOfflineMode -> {
            }

            DocumentsViewModel.Event.PerformOpenDoc.ShowLicenseWarning -> {
            }
        }
    }

    /**
     * Same shape as creation: each ending emits UpdateDoc.Completed first, then either the doc to
     * open or the failure.
     */
    private suspend fun handleUpdateDocEvent(
        event: DocumentsViewModel.Event.UpdateDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.UpdateDoc.Loading -> {
                notificationEvent(NotificationEvent.UpdateDoc.Loading)
            }

            is DocumentsViewModel.Event.UpdateDoc.Updated -> {
                notificationEvent(NotificationEvent.UpdateDoc.Completed)
                notificationEvent(NotificationEvent.UpdateDoc.OpenDoc(event.doc))
            }

            is DocumentsViewModel.Event.UpdateDoc.Failed -> {
                notificationEvent(NotificationEvent.UpdateDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * All three endings emit Completed. Only Deleted adds Success, and only Failed adds the
     * failure.
     */
    private suspend fun handleDeleteAllDocsEvent(
        event: DocumentsViewModel.Event.DeleteAllDocs,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.DeleteAllDocs.Loading -> {
                notificationEvent(NotificationEvent.DeleteAllDocs.Loading)
            }

            is DocumentsViewModel.Event.DeleteAllDocs.Deleted -> {
                notificationEvent(NotificationEvent.DeleteAllDocs.Completed)
                notificationEvent(NotificationEvent.DeleteAllDocs.Success)
            }

            is DocumentsViewModel.Event.DeleteAllDocs.Failed -> {
                notificationEvent(NotificationEvent.DeleteAllDocs.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is DocumentsViewModel.Event.DeleteAllDocs.Canceled -> {
                notificationEvent(NotificationEvent.DeleteAllDocs.Completed)
            }
        }
    }

    /**
     * Scan outcomes are closed with HideLoading rather than a family Completed notification. The
     * nested DocScan and Reauthorization families have their own handlers.
     */
    private suspend fun handleBarcodeScanEvent(
        event: DocumentsViewModel.Event.BarcodeScan,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.BarcodeScan.Loading -> {
                // The scan itself uses BarcodeScanLoading, while the document lookup and
                // reauthorization steps below use FindDocsLoading.
                notificationEvent(NotificationEvent.BarcodeScanLoading)
            }

            is DocumentsViewModel.Event.BarcodeScan.DocScan -> {
                handleDocScanEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.BarcodeScan.Canceled -> {
                // A cancelled scan only hides the loading state and reports nothing else.
                notificationEvent(NotificationEvent.HideLoading)
            }

            is DocumentsViewModel.Event.BarcodeScan.Reauthorization -> {
                handleReauthorizationEvent(event, notificationEvent)
            }

            is DocumentsViewModel.Event.BarcodeScan.Failed -> {
                // HideLoading comes first and the failure second, the same order the nested
                // handlers use.
                notificationEvent(NotificationEvent.HideLoading)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    private suspend fun handleDocScanEvent(
        event: DocumentsViewModel.Event.BarcodeScan.DocScan,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.BarcodeScan.DocScan.Loading -> {
                notificationEvent(NotificationEvent.FindDocsLoading)
            }

            is DocumentsViewModel.Event.BarcodeScan.DocScan.DocNotFound -> {
                // A failed lookup is reported as a snackbar result built here. Its description
                // string is formatted with the scanned barcode, no throwable is attached, and the
                // error sound is requested.
                notificationEvent(NotificationEvent.HideLoading)
                notificationEvent(
                    NotificationEvent.FailedResult(
                        failureResult = FailureResult(
                            title = resourcesProvider.getString(R.string.error_doc_not_find),
                            description = resourcesProvider.getString(
                                R.string.error_doc_not_find_by_barcode,
                                event.barcode
                            ),
                            throwable = null,
                            displayType = DisplayType.SNACKBAR,
                            soundType = SoundType.ERROR
                        )
                    )
                )
            }
        }
    }

    /**
     * Loading reuses FindDocsLoading. UserChanged hides the loading state and then passes on the
     * new user's name.
     */
    private suspend fun handleReauthorizationEvent(
        event: DocumentsViewModel.Event.BarcodeScan.Reauthorization,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.BarcodeScan.Reauthorization.Loading -> {
                notificationEvent(NotificationEvent.FindDocsLoading)
            }

            is DocumentsViewModel.Event.BarcodeScan.Reauthorization.UserChanged -> {
                notificationEvent(NotificationEvent.HideLoading)
                notificationEvent(NotificationEvent.UserChanged(event.userName))
            }
        }
    }

    /**
     * Handles the unload sequence. Progress steps and Bpo stages pass straight through, and
     * warnings become confirmation requests or snackbar and bottom-sheet results. Only Failed,
     * Canceled, Bpo.Error and Unloaded emit UnloadDoc.Completed.
     */
    private suspend fun handleUnloadDocEvent(
        event: DocumentsViewModel.Event.UnloadDoc,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.UnloadDoc.Failed -> {
                notificationEvent(NotificationEvent.UnloadDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is DocumentsViewModel.Event.UnloadDoc.Canceled -> {
                notificationEvent(NotificationEvent.UnloadDoc.Completed)
            }

            is DocumentsViewModel.Event.UnloadDoc.Warning.BpoTimeout -> {
                // The two Bpo warnings each produce a title-only snackbar with no sound and no
                // throwable. Neither one emits UnloadDoc.Completed.
                notificationEvent(
                    NotificationEvent.FailedResult(
                        FailureResult(
                            title = resourcesProvider.getString(R.string.state_bpo_timeout_expired),
                            description = null,
                            throwable = null,
                            displayType = DisplayType.SNACKBAR,
                            soundType = null,
                        )
                    )
                )
            }

            is DocumentsViewModel.Event.UnloadDoc.Warning.BpoStopped -> {
                notificationEvent(
                    NotificationEvent.FailedResult(
                        FailureResult(
                            title = resourcesProvider.getString(R.string.state_bpo_unload_canceled_manually),
                            description = null,
                            throwable = null,
                            displayType = DisplayType.SNACKBAR,
                            soundType = null,
                        )
                    )
                )
            }

            is DocumentsViewModel.Event.UnloadDoc.FailWithCommitComplete -> {
            }

            is DocumentsViewModel.Event.UnloadDoc.CheckingChangedData -> {
                // Intermediate progress steps, forwarded under the same names.
                notificationEvent(NotificationEvent.UnloadDoc.CheckingChangedData)
            }

            is DocumentsViewModel.Event.UnloadDoc.CountingPositions -> {
                notificationEvent(NotificationEvent.UnloadDoc.CountingPositions)
            }

            is DocumentsViewModel.Event.UnloadDoc.Warning.DocCorrectRequired -> {
                // Asks the receiver to confirm the unload despite the incorrect task. It passes
                // the doc, its unload-target flag and the operation types involved.
                notificationEvent(
                    NotificationEvent.UnloadDoc.ConfirmUnloadWithIncorrectTask(
                        doc = event.doc,
                        isUnloadToFrontol = event.isUnloadToFrontol,
                        operationTypes = event.operationTypes,
                    )
                )
            }

            is DocumentsViewModel.Event.UnloadDoc.Warning.DocIncorrect -> {
                // Builds a bottom-sheet result whose title is fixed and whose message depends on
                // which operation types are present.
                val title = resourcesProvider.getString(
                    R.string.dialog_question_doc_was_complete_incorrect_title
                )
                // The branches are tried in order and the first match wins. Example: {SELECT,
                // INSERT} takes the combined text, and {INSERT, INSERT_BY_SELECT} takes the insert
                // text because INSERT is tested first. An empty set reaches else, which reuses the
                // combined text.
                val message = when {
                    event.operationTypes.containsAll(
                        listOf(
                            OperationTypeCheck.SELECT,
                            OperationTypeCheck.INSERT
                        )
                    ) -> resourcesProvider.getString(R.string.dialog_doc_was_complete_incorrect_title)

                    event.operationTypes.contains(OperationTypeCheck.SELECT) ->
                        resourcesProvider.getString(R.string.dialog_doc_was_complete_incorrect_select_title)

                    event.operationTypes.contains(OperationTypeCheck.INSERT) ->
                        resourcesProvider.getString(R.string.dialog_doc_was_complete_incorrect_insert_title)

                    event.operationTypes.contains(OperationTypeCheck.INSERT_BY_SELECT) ->
                        resourcesProvider.getString(R.string.dialog_doc_was_complete_incorrect_insert_by_select_title)

                    else -> resourcesProvider.getString(R.string.dialog_doc_was_complete_incorrect_title)
                }
                // Shown as a bottom sheet rather than a snackbar, with no sound, and no
                // UnloadDoc.Completed is sent.
                notificationEvent(
                    NotificationEvent.FailedResult(
                        failureResult = FailureResult(
                            title = title,
                            description = message,
                            displayType = DisplayType.BOTTOM_SHEET,
                            soundType = null,
                        )
                    )
                )
            }

            is DocumentsViewModel.Event.UnloadDoc.Warning.TaskDifference -> {
                // Like DocCorrectRequired, this confirmation request carries the doc and its
                // unload-target flag back to the receiver.
                notificationEvent(
                    NotificationEvent.UnloadDoc.ConfirmUnloadWithTaskDifferences(
                        doc = event.doc,
                        isUnloadToFrontol = event.isUnloadToFrontol,
                    )
                )
            }

            is DocumentsViewModel.Event.UnloadDoc.Warning.PackFillRequired -> {
                notificationEvent(
                    NotificationEvent.UnloadDoc.ConfirmUnloadWithNotFilledPack(
                        doc = event.doc,
                        isUnloadToFrontol = event.isUnloadToFrontol,
                    )
                )
            }

            is DocumentsViewModel.Event.UnloadDoc.Warning.PackNotFilled -> {
                // Unlike PackFillRequired, this maps to RequirePack and passes only the doc, with
                // no unload-target flag.
                notificationEvent(NotificationEvent.UnloadDoc.RequirePack(event.doc))
            }

            is DocumentsViewModel.Event.UnloadDoc.Warning.License -> {
                // The event holds a raw Failure, and failureHandler converts it into the
                // FailureResult that the license warning carries.
                notificationEvent(
                    NotificationEvent.ShowLicenseWarning(
                        failureResult = failureHandler.convertToFailureResult(event.failure)
                    )
                )
            }

            is DocumentsViewModel.Event.UnloadDoc.RequiredDocFormsNotFilled -> {
                notificationEvent(NotificationEvent.UnloadDoc.RequiredDocFormsNotFilled)
            }

            is DocumentsViewModel.Event.UnloadDoc.SimpleUnloading -> {
                notificationEvent(NotificationEvent.UnloadDoc.SimpleUnloading)
            }

            is DocumentsViewModel.Event.UnloadDoc.PartialUnloading -> {
                // Passes progress and max through unchanged, for example 3 and 10 for three
                // positions out of ten.
                notificationEvent(
                    NotificationEvent.UnloadDoc.PartialUnloading(event.progress, event.max)
                )
            }

            is DocumentsViewModel.Event.UnloadDoc.Bpo.ClientAccepted -> {
                notificationEvent(NotificationEvent.UnloadDoc.Bpo.ClientAccepted)
            }

            is DocumentsViewModel.Event.UnloadDoc.Bpo.DataProcessing -> {
                notificationEvent(NotificationEvent.UnloadDoc.Bpo.DataProcessing)
            }

            is DocumentsViewModel.Event.UnloadDoc.Bpo.Error -> {
                // A Bpo error only emits UnloadDoc.Completed; this handler produces no failure
                // notification for it.
                notificationEvent(NotificationEvent.UnloadDoc.Completed)
            }

            is DocumentsViewModel.Event.UnloadDoc.Bpo.LadedDataIsEmpty -> {
                notificationEvent(NotificationEvent.UnloadDoc.Bpo.LadedDataIsEmpty)
            }

            is DocumentsViewModel.Event.UnloadDoc.Bpo.WaitingForConnection -> {
                notificationEvent(NotificationEvent.UnloadDoc.Bpo.WaitingForConnection)
            }

            is DocumentsViewModel.Event.UnloadDoc.Unloaded -> {
                // Completed is sent for both outcomes. An unsuccessful unload then gets a generic
                // snackbar whose description and exception message use the same unload-error
                // string. The return keeps SuccessfulUnloaded from being sent as well.
                notificationEvent(NotificationEvent.UnloadDoc.Completed)
                if (!event.isSuccess) {
                    notificationEvent(
                        NotificationEvent.FailedResult(
                            FailureResult(
                                title = resourcesProvider.getString(R.string.error_something_wrong),
                                description = resourcesProvider.getString(R.string.error_doc_unload),
                                displayType = DisplayType.SNACKBAR,
                                throwable = Exception(
                                    resourcesProvider.getString(R.string.error_doc_unload)
                                ),
                                soundType = null,
                            )
                        )
                    )
                    return
                }

                // Reached only when isSuccess is true, and carries the unloaded doc.
                notificationEvent(
                    NotificationEvent.UnloadDoc.SuccessfulUnloaded(event.doc)
                )
            }
        }
    }

    /**
     * Canceled, Failed and Completed all emit ContinueDoc.Completed. ContinueAllowed is sent only
     * after a successful Completed.
     */
    private suspend fun handleContinueDocEvent(
        event: DocumentsViewModel.Event.ContinueDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.ContinueDoc.Canceled -> {
                notificationEvent(NotificationEvent.ContinueDoc.Completed)
            }

            is DocumentsViewModel.Event.ContinueDoc.Failed -> {
                notificationEvent(NotificationEvent.ContinueDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is DocumentsViewModel.Event.ContinueDoc.Loading -> {
                notificationEvent(NotificationEvent.ContinueDoc.Loading)
            }

            is DocumentsViewModel.Event.ContinueDoc.Completed -> {
                notificationEvent(NotificationEvent.ContinueDoc.Completed)

                // An unsuccessful result ends right after Completed, with no failure notification.
                if (!event.isSuccess) return

                notificationEvent(NotificationEvent.ContinueDoc.ContinueAllowed)
            }
        }
    }

    /**
     * Every outcome except Loading emits PrintDoc.Completed first. The two Allowed cases stop
     * there, while empty data and zero quantities add a snackbar result.
     */
    private suspend fun handlePrintDocEvent(
        event: DocumentsViewModel.Event.PrintDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.PrintDoc.Loading -> {
                notificationEvent(NotificationEvent.PrintDoc.Loading)
            }

            is DocumentsViewModel.Event.PrintDoc.AllowedDocLabel -> {
                notificationEvent(NotificationEvent.PrintDoc.Completed)
            }

            is DocumentsViewModel.Event.PrintDoc.AllowedArtLabels -> {
                notificationEvent(NotificationEvent.PrintDoc.Completed)
            }

            is DocumentsViewModel.Event.PrintDoc.Failed -> {
                notificationEvent(NotificationEvent.PrintDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is DocumentsViewModel.Event.PrintDoc.NoData -> {
                notificationEvent(NotificationEvent.PrintDoc.Completed)
                // NoData uses one string as the title, the description and the exception message.
                // The two zero-quantity cases below leave the description out.
                notificationEvent(
                    NotificationEvent.FailedResult(
                        FailureResult(
                            title = resourcesProvider.getString(R.string.error_print_data_is_empty),
                            description = resourcesProvider.getString(R.string.error_print_data_is_empty),
                            throwable = Exception(
                                resourcesProvider.getString(R.string.error_print_data_is_empty)
                            ),
                            displayType = DisplayType.SNACKBAR,
                            soundType = null,
                        )
                    )
                )
            }

            is DocumentsViewModel.Event.PrintDoc.TaskQtyIsZero -> {
                notificationEvent(NotificationEvent.PrintDoc.Completed)
                notificationEvent(
                    NotificationEvent.FailedResult(
                        FailureResult(
                            title = resourcesProvider.getString(R.string.error_print_task_qty_0),
                            throwable = Exception(
                                resourcesProvider.getString(R.string.error_print_task_qty_0)
                            ),
                            displayType = DisplayType.SNACKBAR,
                            soundType = null,
                        )
                    )
                )
            }

            is DocumentsViewModel.Event.PrintDoc.LogQtyIsZero -> {
                notificationEvent(NotificationEvent.PrintDoc.Completed)
                notificationEvent(
                    NotificationEvent.FailedResult(
                        FailureResult(
                            title = resourcesProvider.getString(R.string.error_print_log_qty_0),
                            throwable = Exception(
                                resourcesProvider.getString(R.string.error_print_log_qty_0)
                            ),
                            displayType = DisplayType.SNACKBAR,
                            soundType = null,
                        )
                    )
                )
            }
        }
    }

    /**
     * On success, Completed is followed by Success. On failure, Completed is followed by the
     * generic failure.
     */
    private suspend fun handleSetDocLocalEvent(
        event: DocumentsViewModel.Event.SetLocal,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.SetLocal.Loading -> {
                notificationEvent(NotificationEvent.SetLocal.Loading)
            }

            is DocumentsViewModel.Event.SetLocal.Completed -> {
                notificationEvent(NotificationEvent.SetLocal.Completed)
                notificationEvent(NotificationEvent.SetLocal.Success)
            }

            is DocumentsViewModel.Event.SetLocal.Failed -> {
                notificationEvent(NotificationEvent.SetLocal.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    private suspend fun handleCreateDocBarcodeImageEvent(
        event: DocumentsViewModel.Event.CreateDocBarcodeImage,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.CreateDocBarcodeImage.Loading -> {
                notificationEvent(NotificationEvent.CreateDocBarcodeImage.Loading)
            }

            is DocumentsViewModel.Event.CreateDocBarcodeImage.Completed -> {
                // Completed comes first, then Success carrying the barcode image from the event.
                notificationEvent(NotificationEvent.CreateDocBarcodeImage.Completed)
                notificationEvent(NotificationEvent.CreateDocBarcodeImage.Success(event.barcodeImage))
            }

            is DocumentsViewModel.Event.CreateDocBarcodeImage.Failed -> {
                notificationEvent(NotificationEvent.CreateDocBarcodeImage.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Every ending emits SynchronizeDoc.Completed. Synchronized adds its own notification, and
     * RequiredOnlineProfile adds a snackbar with a generic title and a description about the
     * remote state.
     */
    private suspend fun handleSynchronizeDocEvent(
        event: DocumentsViewModel.Event.SynchronizeDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.SynchronizeDoc.Loading -> {
                notificationEvent(NotificationEvent.SynchronizeDoc.Loading)
            }

            is DocumentsViewModel.Event.SynchronizeDoc.Synchronized -> {
                notificationEvent(NotificationEvent.SynchronizeDoc.Completed)
                notificationEvent(NotificationEvent.SynchronizeDoc.Synchronized)
            }

            is DocumentsViewModel.Event.SynchronizeDoc.RequiredOnlineProfile -> {
                notificationEvent(NotificationEvent.SynchronizeDoc.Completed)
                notificationEvent(
                    NotificationEvent.FailedResult(
                        FailureResult(
                            title = resourcesProvider.getString(R.string.error_something_wrong),
                            description = resourcesProvider.getString(R.string.error_remote_ws_state_is_disabled),
                            throwable = Exception(
                                resourcesProvider.getString(R.string.error_remote_ws_state_is_disabled)
                            ),
                            displayType = DisplayType.SNACKBAR,
                            soundType = null,
                        )
                    )
                )
            }

            is DocumentsViewModel.Event.SynchronizeDoc.Failed -> {
                notificationEvent(NotificationEvent.SynchronizeDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is DocumentsViewModel.Event.SynchronizeDoc.Canceled -> {
                notificationEvent(NotificationEvent.SynchronizeDoc.Completed)
            }
        }
    }

    /**
     * Every ending except ConfirmRequired emits ClearDoc.Completed first. ConfirmRequired only
     * hands the doc to the receiver for confirmation.
     */
    private suspend fun handleClearDocEvent(
        event: DocumentsViewModel.Event.ClearDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.ClearDoc.Loading -> {
                notificationEvent(NotificationEvent.ClearDoc.Loading)
            }

            is DocumentsViewModel.Event.ClearDoc.Cleared -> {
                notificationEvent(NotificationEvent.ClearDoc.Completed)
                notificationEvent(NotificationEvent.ClearDoc.Success)
            }

            is DocumentsViewModel.Event.ClearDoc.Canceled -> {
                notificationEvent(NotificationEvent.ClearDoc.Completed)
            }

            is DocumentsViewModel.Event.ClearDoc.ConfirmRequired -> {
                notificationEvent(NotificationEvent.ClearDoc.ConfirmRequired(event.doc))
            }

            is DocumentsViewModel.Event.ClearDoc.Failed -> {
                notificationEvent(NotificationEvent.ClearDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Deleted carries a success flag. A false value becomes the fixed DeleteFail failure instead
     * of Success, and the return stops Success from following. ConfirmRequired emits no Completed.
     */
    private suspend fun handleDeleteDocEvent(
        event: DocumentsViewModel.Event.DeleteDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.DeleteDoc.Loading -> {
                notificationEvent(NotificationEvent.DeleteDoc.Loading)
            }

            is DocumentsViewModel.Event.DeleteDoc.Deleted -> {
                notificationEvent(NotificationEvent.DeleteDoc.Completed)
                if (!event.isSuccess) {
                    notificationEvent(NotificationEvent.Failed(Failure.FeatureFailure.Document.DeleteFail))
                    return
                }
                notificationEvent(NotificationEvent.DeleteDoc.Success)
            }

            is DocumentsViewModel.Event.DeleteDoc.Canceled -> {
                notificationEvent(NotificationEvent.DeleteDoc.Completed)
            }

            is DocumentsViewModel.Event.DeleteDoc.ConfirmRequired -> {
                notificationEvent(NotificationEvent.DeleteDoc.ConfirmRequired(event.doc))
            }

            is DocumentsViewModel.Event.DeleteDoc.Failed -> {
                notificationEvent(NotificationEvent.DeleteDoc.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Mirrors deletion. A Finished with isSuccess false reports the fixed TakeToWorkFailed failure
     * instead of Success, and ConfirmRequired forwards the doc without a Completed notification.
     */
    private suspend fun handleTakeToWorkEvent(
        event: DocumentsViewModel.Event.TakeToWork,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is DocumentsViewModel.Event.TakeToWork.Loading -> {
                notificationEvent(NotificationEvent.TakeToWork.Loading)
            }

            is DocumentsViewModel.Event.TakeToWork.Finished -> {
                notificationEvent(NotificationEvent.TakeToWork.Completed)
                if (!event.isSuccess) {
                    notificationEvent(NotificationEvent.Failed(Failure.FeatureFailure.Document.TakeToWorkFailed))
                    return
                }

                notificationEvent(NotificationEvent.TakeToWork.Success)
            }

            is DocumentsViewModel.Event.TakeToWork.Failed -> {
                notificationEvent(NotificationEvent.TakeToWork.Completed)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is DocumentsViewModel.Event.TakeToWork.ConfirmRequired -> {
                notificationEvent(NotificationEvent.TakeToWork.ConfirmRequired(event.doc))
            }
        }
    }

    /**
     * There is no loading phase here. Pin and unpin results map straight to their notifications,
     * and failures go to the generic failure notification.
     */
    private suspend fun handleSetPinnedEvent(
        event: DocumentsViewModel.Event.SetPinned,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when(event) {
            is DocumentsViewModel.Event.SetPinned.SuccessPinned -> {
                notificationEvent(NotificationEvent.SetPinned.Pinned)
            }

            is DocumentsViewModel.Event.SetPinned.SuccessUnPinned -> {
                notificationEvent(NotificationEvent.SetPinned.Unpinned)
            }

            is DocumentsViewModel.Event.SetPinned.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * InProcess and Finished pass straight through. Failed sends two notifications, in the reverse
     * order from UnloadSystemData.
     */
    private suspend fun handleLoadTemplateEvent(
        event: DocumentsViewModel.Event.LoadTemplate,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when(event) {
            is DocumentsViewModel.Event.LoadTemplate.Finished -> {
                notificationEvent(NotificationEvent.LoadTemplate.Finished)
            }

            is DocumentsViewModel.Event.LoadTemplate.InProcess -> {
                notificationEvent(NotificationEvent.LoadTemplate.InProcess)
            }

            is DocumentsViewModel.Event.LoadTemplate.Failed -> {
                // The failure is reported before Finished, so Finished is the last notification of
                // the failed load.
                notificationEvent(NotificationEvent.Failed(event.failure))
                notificationEvent(NotificationEvent.LoadTemplate.Finished)
            }
        }
    }
}
