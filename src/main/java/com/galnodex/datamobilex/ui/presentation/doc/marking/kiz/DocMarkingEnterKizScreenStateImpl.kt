/*
 * Holds the Compose-observable state of the marking KIZ entry screen and turns view-model events
 * into either state changes or notification events. Two MutableState holders keep the loading
 * status and the content data, and callers read them through the overridden contentState and
 * contentData getters. handleScreenEvent sends each event, by type, to a private handler. Only
 * Initialization events change state. The other handled events become InProcess, Finished or Fail
 * notifications passed to the suspend callback the caller supplies, and a group of event types is
 * accepted but ignored.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import java.io.File

/**
 * The constructor seeds both holders. fastOperations starts as an empty list because no parameter
 * supplies it, and only an Initialization.Loaded event gives it a value.
 */
class DocMarkingEnterKizScreenStateImpl(
    initialContentState: ContentState,
    initialView: DocViewEntity,
    initialLabel: DocLabel,
    initialImageFile: File?,
    initialDocDetails: DocDetails,
    initialCurrency: String,
    initialAttrsSettings: ArtAttrsSettingsEntity,
    initialCountDecimalSymbolsInQty: Int,
    initialIsAllowsTaskCheckByLicense: Boolean,
    initialFilter: DMDocFilters,
) : DocMarkingEnterKizScreenState() {

    /**
     * Kept in a MutableState so that Compose code reading contentState is tracked and recomposes
     * when setContentState writes a new value.
     */
    private val contentStateHolder: MutableState<ContentState> = mutableStateOf(initialContentState)
    /**
     * Built once from the constructor arguments and later only replaced whole, never changed in
     * place, so each update is one write of a new ContentData object.
     */
    private val contentDataHolder: MutableState<ContentData> = mutableStateOf(
        ContentData(
            view = initialView,
            label = initialLabel,
            filter = initialFilter,
            imageFile = initialImageFile,
            docDetails = initialDocDetails,
            currency = initialCurrency,
            attrsSettings = initialAttrsSettings,
            countDecimalSymbolsInQty = initialCountDecimalSymbolsInQty,
            isAllowsTaskCheckByLicense = initialIsAllowsTaskCheckByLicense,
            fastOperations = listOf(),
        )
    )


    /**
     * Private, so only the event handlers in this class can change the loading status.
     */
    private fun setContentState(state: ContentState) {
        contentStateHolder.value = state
    }

    /**
     * Reads the holder on every access instead of caching, so callers always get the latest value
     * written by setContentState.
     */
    override val contentState: ContentState get() = contentStateHolder.value
    /**
     * Private for the same reason as setContentState: content data changes only in response to
     * events.
     */
    private fun setContentData(data: ContentData) {
        contentDataHolder.value = data
    }

    /**
     * Like contentState, it reads the holder on each access, so a Loaded event is seen by the next
     * read.
     */
    override val contentData: ContentData get() = contentDataHolder.value

    /**
     * Runs inside the caller's coroutine and suspends while the notification callback runs. Each
     * handler below either updates state or forwards exactly one notification per event, never
     * both.
     */
    override suspend fun handleScreenEvent(
        event: DocMarkingEnterKizViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // The final grouped branch is empty, so CommitStep, InsertRow, the NeedCommit events,
        // RequestCommitCrptMismatches, NotifyInnCheckNotSupported, RequestSelectArt,
        // ShowWaitArtStep and OnPalletScan leave state untouched and send no notification.
        when (event) {
            is DocMarkingEnterKizViewModel.Event.CheckItemOnArtScan -> handleCheckItemOnArtScanEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.CheckLimit -> handleCheckLimitEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.CheckTask -> handleCheckTaskEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.HandleKm -> handleHandleKmEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.HandleKmWithCrptCheck -> handleHandleKmWithCrptCheckEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.BarcodeScanned -> handleBarcodeScannedEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.Initialization -> handleInitializationEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.CancelRow -> handleCancelRowEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.Kit -> handleKitEvent(event, notificationEvent)
            is DocMarkingEnterKizViewModel.Event.CommitStep,
            is DocMarkingEnterKizViewModel.Event.InsertRow,
            is DocMarkingEnterKizViewModel.Event.NeedCommitLimitExceed,
            is DocMarkingEnterKizViewModel.Event.NeedCommitTaskExceed,
            is DocMarkingEnterKizViewModel.Event.NeedCommitUnitTaskExceed,
            is DocMarkingEnterKizViewModel.Event.RequestCommitCrptMismatches,
            DocMarkingEnterKizViewModel.Event.NotifyInnCheckNotSupported,
            is DocMarkingEnterKizViewModel.Event.RequestSelectArt,
            is DocMarkingEnterKizViewModel.Event.ShowWaitArtStep,
            is DocMarkingEnterKizViewModel.Event.OnPalletScan -> {
            }
        }
    }

    /**
     * Maps each CancelRow variant to the notification of the same name, one to one. No state is
     * changed.
     */
    private suspend fun handleCancelRowEvent(
        e: DocMarkingEnterKizViewModel.Event.CancelRow,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.CancelRow.Fail -> {
                // The failure object from the event is passed through unchanged, so the receiver
                // of the notification decides how to present it.
                ne.invoke(NotificationEvent.CancelRow.Fail(e.failure))
            }

            DocMarkingEnterKizViewModel.Event.CancelRow.Finished -> {
                ne.invoke(NotificationEvent.CancelRow.Finished)
            }

            DocMarkingEnterKizViewModel.Event.CancelRow.InProcess -> {
                ne.invoke(NotificationEvent.CancelRow.InProcess)
            }
        }
    }

    /**
     * Only this handler writes to the two state holders. Loading switches the status, Loaded
     * switches it and replaces the data, and Failed only notifies.
     */
    private suspend fun handleInitializationEvent(
        e: DocMarkingEnterKizViewModel.Event.Initialization,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.Initialization.Failed -> {
                // State is left as it was, so a failure after a Loading event keeps contentState
                // at LOADING and the earlier content data stays in place.
                ne.invoke(NotificationEvent.Initialization.Fail(e.failure))
            }

            is DocMarkingEnterKizViewModel.Event.Initialization.Loaded -> {
                // The status is set first, and then the data is replaced by the call below.
                setContentState(ContentState.LOADED)
                // docDetails is not taken from the event but copied from the current content data.
                // For example, the value given to the constructor survives every later Loaded
                // event, while every other field, including filter and fastOperations, comes from
                // the event.
                setContentData(
                    ContentData(
                        view = e.view,
                        label = e.label,
                        filter = e.filters,
                        imageFile = e.imageFile,
                        docDetails = contentData.docDetails,
                        currency = e.currency,
                        attrsSettings = e.attrsSettings,
                        countDecimalSymbolsInQty = e.countDecimalSymbolsInQty,
                        isAllowsTaskCheckByLicense = e.isAllowsTaskCheckByLicense,
                        fastOperations = e.fastOperations,
                    )
                )
            }

            DocMarkingEnterKizViewModel.Event.Initialization.Loading -> {
                // Only the status changes here. The content data from the constructor or from an
                // earlier Loaded event remains readable while loading.
                setContentState(ContentState.LOADING)
            }
        }
    }

    /**
     * This handler and the four after it follow the same pattern: InProcess, Finished and Fail
     * each map to the matching NotificationEvent, with Fail carrying the event's failure.
     */
    private suspend fun handleCheckItemOnArtScanEvent(
        e: DocMarkingEnterKizViewModel.Event.CheckItemOnArtScan,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.CheckItemOnArtScan.InProcess -> {
                ne.invoke(NotificationEvent.CheckItemOnArtScan.InProcess)
            }

            is DocMarkingEnterKizViewModel.Event.CheckItemOnArtScan.Finished -> {
                ne.invoke(NotificationEvent.CheckItemOnArtScan.Finished)
            }

            is DocMarkingEnterKizViewModel.Event.CheckItemOnArtScan.Fail -> {
                ne.invoke(NotificationEvent.CheckItemOnArtScan.Fail(e.failure))
            }
        }
    }

    /**
     * Limit-check progress produces only notifications, never a change to contentState or
     * contentData.
     */
    private suspend fun handleCheckLimitEvent(
        e: DocMarkingEnterKizViewModel.Event.CheckLimit,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.CheckLimit.InProcess -> {
                ne.invoke(NotificationEvent.CheckLimit.InProcess)
            }

            is DocMarkingEnterKizViewModel.Event.CheckLimit.Finished -> {
                ne.invoke(NotificationEvent.CheckLimit.Finished)
            }

            is DocMarkingEnterKizViewModel.Event.CheckLimit.Fail -> {
                ne.invoke(NotificationEvent.CheckLimit.Fail(e.failure))
            }
        }
    }

    /**
     * Task-check progress is forwarded the same way, and the screen state stays as it is.
     */
    private suspend fun handleCheckTaskEvent(
        e: DocMarkingEnterKizViewModel.Event.CheckTask,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.CheckTask.InProcess -> {
                ne.invoke(NotificationEvent.CheckTask.InProcess)
            }

            is DocMarkingEnterKizViewModel.Event.CheckTask.Finished -> {
                ne.invoke(NotificationEvent.CheckTask.Finished)
            }

            is DocMarkingEnterKizViewModel.Event.CheckTask.Fail -> {
                ne.invoke(NotificationEvent.CheckTask.Fail(e.failure))
            }
        }
    }

    /**
     * HandleKm progress is forwarded as notifications, following the same three-way mapping.
     */
    private suspend fun handleHandleKmEvent(
        e: DocMarkingEnterKizViewModel.Event.HandleKm,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.HandleKm.InProcess -> {
                ne.invoke(NotificationEvent.HandleKm.InProcess)
            }

            is DocMarkingEnterKizViewModel.Event.HandleKm.Finished -> {
                ne.invoke(NotificationEvent.HandleKm.Finished)
            }

            is DocMarkingEnterKizViewModel.Event.HandleKm.Fail -> {
                ne.invoke(NotificationEvent.HandleKm.Fail(e.failure))
            }
        }
    }

    /**
     * Kept separate from HandleKm so that the receiver can tell the two flows apart by the
     * NotificationEvent type.
     */
    private suspend fun handleHandleKmWithCrptCheckEvent(
        e: DocMarkingEnterKizViewModel.Event.HandleKmWithCrptCheck,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.HandleKmWithCrptCheck.InProcess -> {
                ne.invoke(NotificationEvent.HandleKmWithCrptCheck.InProcess)
            }

            is DocMarkingEnterKizViewModel.Event.HandleKmWithCrptCheck.Finished -> {
                ne.invoke(NotificationEvent.HandleKmWithCrptCheck.Finished)
            }

            is DocMarkingEnterKizViewModel.Event.HandleKmWithCrptCheck.Fail -> {
                ne.invoke(NotificationEvent.HandleKmWithCrptCheck.Fail(e.failure))
            }
        }
    }

    /**
     * Has four forwarding branches and three empty ones. Note that the event's Failed variant
     * becomes NotificationEvent.BarcodeScanned.Fail.
     */
    private suspend fun handleBarcodeScannedEvent(
        e: DocMarkingEnterKizViewModel.Event.BarcodeScanned,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.BarcodeScanned.InProcess -> {
                ne.invoke(NotificationEvent.BarcodeScanned.InProcess)
            }

            is DocMarkingEnterKizViewModel.Event.BarcodeScanned.Failed -> {
                ne.invoke(NotificationEvent.BarcodeScanned.Fail(e.failure))
            }

            is DocMarkingEnterKizViewModel.Event.BarcodeScanned.Canceled -> {
                // Canceled gets a notification of its own, so the receiver can tell a cancelled
                // scan apart from one that finished or failed.
                ne.invoke(NotificationEvent.BarcodeScanned.Canceled)
            }

            is DocMarkingEnterKizViewModel.Event.BarcodeScanned.Finished -> {
                ne.invoke(NotificationEvent.BarcodeScanned.Finished)
            }

            is DocMarkingEnterKizViewModel.Event.BarcodeScanned.SuchMarkCodeAlreadyScanned -> {
            }

            is DocMarkingEnterKizViewModel.Event.BarcodeScanned.PackAlreadyScanned -> {
            }

            is DocMarkingEnterKizViewModel.Event.BarcodeScanned.PackAsKmAlreadyScanned -> {
            }
        }
    }

    /**
     * Kit has a single branch here, which passes Check events on to handleKitCheckEvent.
     */
    private suspend fun handleKitEvent(
        e: DocMarkingEnterKizViewModel.Event.Kit,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.Kit.Check -> handleKitCheckEvent(e, ne)
        }
    }

    /**
     * Kit.Check progress is mapped one to one to NotificationEvent.Kit.Check, with Fail passing
     * the failure through.
     */
    private suspend fun handleKitCheckEvent(
        e: DocMarkingEnterKizViewModel.Event.Kit.Check,
        ne: suspend (NotificationEvent) -> Unit
    ) {
        when (e) {
            is DocMarkingEnterKizViewModel.Event.Kit.Check.InProcess -> {
                ne.invoke(NotificationEvent.Kit.Check.InProcess)
            }

            is DocMarkingEnterKizViewModel.Event.Kit.Check.Finished -> {
                ne.invoke(NotificationEvent.Kit.Check.Finished)
            }

            is DocMarkingEnterKizViewModel.Event.Kit.Check.Fail -> {
                ne.invoke(NotificationEvent.Kit.Check.Fail(e.failure))
            }
        }
    }
}
