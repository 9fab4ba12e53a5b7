/*
 * Holds the observable state of the templates screen and turns view-model events into state
 * changes and notifications for the UI. Each public property reads a private Compose
 * `mutableStateOf` holder and has a private setter, so only this class writes it and Compose
 * recomposes readers when it changes. `handleEvent` sends each `Event` family to its own handler.
 * Most handlers only forward a matching `NotificationEvent` through the suspend callback. The
 * filter, load-docs and hints handlers also update the grouping type, mode, loading flag, hint
 * visibility and hint map. Several branches send `HideLoading` before a result or navigation
 * notification, so the order of callback calls matters.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TemplatesMode
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.presentation.main.templates.TemplatesScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.main.templates.TemplatesViewModel.Event

/**
 * Each initial value seeds one state holder. `resourcesProvider` resolves the localized strings
 * used for process names and for the scan error messages.
 */
class TemplatesScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    initialTemplateGroupingType: TemplateGroupingType?,
    initialTemplatesMode: TemplatesMode,
    initialIsLoadingFromServerInProcess: Boolean,
    initialSelectedTemplateName: String?,
    initialIsMainHintVisible: Boolean,
) : TemplatesScreenState() {

    /**
     * Composables that read this value during composition are subscribed to it. Writes through the
     * setter below trigger their recomposition.
     */
    private val isLoadingFromServerInProcessState =
        mutableStateOf(initialIsLoadingFromServerInProcess)

    override var isLoadingFromServerInProcess: Boolean
        get() = isLoadingFromServerInProcessState.value
        /**
         * Only `setIsLoadingFromServerInProcess` and the `LoadDocs` `Loading` and `Completed`
         * branches change this flag.
         */
        private set(value) {
            isLoadingFromServerInProcessState.value = value
        }

    /**
     * While this is null, `updateSelectedTemplateName` ignores selections.
     */
    private val templateGroupingTypeState = mutableStateOf(initialTemplateGroupingType)

    override var templateGroupingType: TemplateGroupingType?
        get() = templateGroupingTypeState.value
        private set(value) {
            templateGroupingTypeState.value = value
        }

    private val templatesModeState = mutableStateOf(initialTemplatesMode)

    override var templatesMode: TemplatesMode
        get() = templatesModeState.value
        private set(value) {
            templatesModeState.value = value
        }

    /**
     * Holds the display text of the selected item, or null when a `Templates` item was chosen. A
     * later filter change does not reset it.
     */
    private val selectedTemplateNameState = mutableStateOf(initialSelectedTemplateName)
    override var selectedTemplateName: String?
        get() = selectedTemplateNameState.value
        private set(value) {
            selectedTemplateNameState.value = value
        }

    private val isMainHintVisibleState = mutableStateOf(initialIsMainHintVisible)

    /**
     * True only when the last hints setup contained a `Templates.Main` hint whose `isNeedShowIcon`
     * was set.
     */
    override var isMainHintVisible: Boolean
        get() = isMainHintVisibleState.value
        private set(value) {
            isMainHintVisibleState.value = value
        }

    /**
     * Keyed by hint type and replaced as a whole on every hints setup rather than merged.
     */
    override var hints: Map<AppHintType, HintContent> = mutableStateMapOf()
        private set

    /**
     * Public entry to the private setter, with no notification sent.
     */
    override fun setIsLoadingFromServerInProcess(isLoadingFromServerInProcess: Boolean) {
        this.isLoadingFromServerInProcess = isLoadingFromServerInProcess
    }

    override fun updateSelectedTemplateName(templateItem: TemplateItem) {
        // With no grouping type the previous selection is kept, not cleared.
        if (templateGroupingType == null) return
        // `Process` items use the localized text of their type. `Client` and `Warehouse` items use
        // their name.
        selectedTemplateName = when (templateItem) {
            is TemplateItem.Templates -> null
            is TemplateItem.Process -> templateItem.type.stringValue(resourcesProvider)
            is TemplateItem.Client -> templateItem.name
            is TemplateItem.Warehouse -> templateItem.name
        }
    }

    override suspend fun handleEvent(
        event: Event,
        screenComponent: TemplatesScreenComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // `BackPressed` and `NeedUnloadDocs` change nothing here and send no notification.
        when (event) {
            is Event.UnloadSystemData -> handleUnloadSystemDataEvent(event, notificationEvent)
            is Event.PerformTemplate -> handlePerformTemplateEvent(event, notificationEvent)
            is Event.BarcodeScan -> handleBarcodeScanEvent(event, notificationEvent)
            is Event.UnloadDocs -> handleUnloadDocsEvent(event, notificationEvent)
            is Event.CheckLicense -> handleCheckLicenseEvent(event, notificationEvent)
            is Event.BackPressed -> {}
            is Event.Filter -> handleFilterEvent(event, notificationEvent)
            is Event.LoadDocs -> handleLoadDocsEvent(event, notificationEvent)
            is Event.NeedUnloadDocs -> {}
            is Event.Hints.Setup -> handleHintsSetupEvent(event, notificationEvent)
        }
    }

    private suspend fun handleHintsSetupEvent(
        event: Event.Hints.Setup,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Only the first `Main` hint in the list is checked. For example, a `Main` hint with
        // `isNeedShowIcon` false leaves the icon hidden even if a later duplicate would show it.
        val mainHint = event.hints.firstOrNull { it.type is AppHintType.Templates.Main }
        isMainHintVisible = (mainHint != null && mainHint.isNeedShowIcon)
        // If two hints share a type, `associate` keeps the content of the last one.
        hints = event.hints.associate { it.type to it.content }
        // The full list, including duplicates, is forwarded for display.
        notificationEvent(NotificationEvent.Hints.ShowContent(event.hints))
    }

    private suspend fun handleUnloadSystemDataEvent(
        event: Event.UnloadSystemData,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is Event.UnloadSystemData.Finished -> {
                notificationEvent(NotificationEvent.UnloadSystemData.Finished)
            }

            is Event.UnloadSystemData.Unloading -> {
                notificationEvent(NotificationEvent.UnloadSystemData.Unloading)
            }
        }
    }

    private suspend fun handleLoadDocsEvent(
        event: Event.LoadDocs,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // `Loading` and `Completed` only toggle the flag and notify nobody. The other branches
        // only notify. `SaveStarted` is ignored.
        when (event) {
            is Event.LoadDocs.Loading -> isLoadingFromServerInProcess = true
            is Event.LoadDocs.Completed -> isLoadingFromServerInProcess = false
            is Event.LoadDocs.Deleted -> notificationEvent(NotificationEvent.LoadDocs.Deleted)
            is Event.LoadDocs.Failed -> notificationEvent(
                NotificationEvent.Failed(event.failure),
            )

            is Event.LoadDocs.FoundNew -> notificationEvent(
                NotificationEvent.LoadDocs.FoundNew(event.hasImportant),
            )

            is Event.LoadDocs.SaveStarted -> {}
        }
    }

    private suspend fun handleUnloadDocsEvent(
        event: Event.UnloadDocs,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // A one-to-one mapping of unload results onto notifications, with no state change.
        when (event) {
            is Event.UnloadDocs.Failed ->
                notificationEvent(NotificationEvent.UnloadDocs.Failed)

            is Event.UnloadDocs.Success ->
                notificationEvent(NotificationEvent.UnloadDocs.Success)

            is Event.UnloadDocs.Loading ->
                notificationEvent(NotificationEvent.UnloadDocs.Loading)
        }
    }

    private suspend fun handleCheckLicenseEvent(
        event: Event.CheckLicense,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // `Starting` shows the licence check and `Failed` shows a warning carrying the failure.
        // Every other `CheckLicense` subtype falls into the empty `else` branch.
        when (event) {
            is Event.CheckLicense.Starting ->
                notificationEvent(NotificationEvent.LicenseChecking)

            is Event.CheckLicense.Failed -> {
                notificationEvent(NotificationEvent.ShowLicenseWarning(failure = event.failure))
            }

            else -> {}
        }
    }

    private suspend fun handlePerformTemplateEvent(
        event: Event.PerformTemplate,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is Event.PerformTemplate.Success -> {
                // The tapped position is reported before navigation. The second `NavigateToDocs`
                // argument is null here, while a child-docs scan fills it with a parent doc id.
                notificationEvent(NotificationEvent.IndicateSelectedPosition(event.position))
                notificationEvent(
                    NotificationEvent.NavigateToDocs(
                        event.template,
                        null,
                        event.warehouseId,
                        event.clientId,
                    ),
                )
            }
        }
    }

    private suspend fun handleBarcodeScanEvent(
        event: Event.BarcodeScan,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // `Canceled` only hides the loader. `Failed` hides it and then reports the failure in that
        // order.
        when (event) {
            is Event.BarcodeScan.Loading ->
                notificationEvent(NotificationEvent.BarcodeScanLoading)

            is Event.BarcodeScan.Canceled ->
                notificationEvent(NotificationEvent.HideLoading)

            is Event.BarcodeScan.Failed -> {
                notificationEvent(NotificationEvent.HideLoading)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is Event.BarcodeScan.DocScan -> handleDocScanEvent(event, notificationEvent)
            is Event.BarcodeScan.Reauthorization -> {
                handleReauthorizationEvent(event, notificationEvent)
            }
        }
    }

    private suspend fun handleDocScanEvent(
        event: Event.BarcodeScan.DocScan,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // `Loading` shows the find-docs loader, and every other branch sends `HideLoading` before
        // its own notification.
        when (event) {
            is Event.BarcodeScan.DocScan.Loading ->
                notificationEvent(NotificationEvent.FindDocsLoading)

            is Event.BarcodeScan.DocScan.DocIsFinished -> {
                notificationEvent(NotificationEvent.HideLoading)
                // An already finished document is reported as a snackbar with no sound
                // (`soundType` null). The description is formatted with the scanned document
                // number.
                notificationEvent(
                    NotificationEvent.FailedResult(
                        failureResult = FailureResult(
                            title = resourcesProvider.getString(R.string.error_doc_alredy_is_ok),
                            description = resourcesProvider.getString(
                                R.string.error_doc_alredy_is_ok_by_scanned,
                                event.number,
                            ),
                            soundType = null,
                            displayType = DisplayType.SNACKBAR,
                        ),
                    ),
                )
            }

            is Event.BarcodeScan.DocScan.DocNotFound -> {
                notificationEvent(NotificationEvent.HideLoading)
                // Unlike the finished-document case, this snackbar plays `SoundType.ERROR`, and
                // its description is formatted with the raw barcode.
                notificationEvent(
                    NotificationEvent.FailedResult(
                        failureResult = FailureResult(
                            title = resourcesProvider.getString(R.string.error_doc_not_find),
                            description = resourcesProvider.getString(
                                R.string.error_doc_not_find_by_barcode,
                                event.barcode,
                            ),
                            soundType = SoundType.ERROR,
                            displayType = DisplayType.SNACKBAR,
                        ),
                    ),
                )
            }

            is Event.BarcodeScan.DocScan.PerformDoc -> {
                notificationEvent(NotificationEvent.HideLoading)
                // A scan that resolves to a single document opens it directly by `docOutId`.
                notificationEvent(NotificationEvent.NavigateToDoc(event.docOutId))
            }

            is Event.BarcodeScan.DocScan.PerformTemplateWithChildDocs -> {
                notificationEvent(NotificationEvent.HideLoading)
                // Passes `parentDocOutId` in the second argument, which the
                // `PerformTemplate.Success` path leaves null, together with the scanned warehouse
                // and client ids.
                notificationEvent(
                    NotificationEvent.NavigateToDocs(
                        event.template,
                        event.parentDocOutId,
                        event.warehouseId,
                        event.clientId,
                    ),
                )
            }
        }
    }

    private suspend fun handleReauthorizationEvent(
        event: Event.BarcodeScan.Reauthorization,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Reauthorization reuses the find-docs loader, so the UI cannot tell it apart from a
        // document lookup while loading.
        when (event) {
            is Event.BarcodeScan.Reauthorization.Loading ->
                notificationEvent(NotificationEvent.FindDocsLoading)

            is Event.BarcodeScan.Reauthorization.UserChanged -> {
                notificationEvent(NotificationEvent.HideLoading)
                // Only the new user name is forwarded, and no screen state changes here.
                notificationEvent(NotificationEvent.UserChanged(event.userName))
            }
        }
    }

    private suspend fun handleFilterEvent(
        event: Event.Filter,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // `Applying` only shows the filter loader, and state stays unchanged until `Applied`
        // arrives.
        when (event) {
            is Event.Filter.Applying ->
                notificationEvent(NotificationEvent.ApplyFilterLoading)

            is Event.Filter.Applied -> {
                // Grouping and mode are stored before `HideLoading` is sent, so they already hold
                // the new values when the loader hides. A null filter disables
                // `updateSelectedTemplateName` from then on.
                templateGroupingType = event.filter
                templatesMode = event.templatesMode
                notificationEvent(NotificationEvent.HideLoading)
            }

            is Event.Filter.Failed -> {
                // On failure the previous grouping type and mode stay in place.
                notificationEvent(NotificationEvent.HideLoading)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }
}
