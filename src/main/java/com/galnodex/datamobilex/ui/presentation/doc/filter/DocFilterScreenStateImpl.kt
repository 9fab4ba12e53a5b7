/*
 * Keeps the Compose-observable state of a document filter and scan screen and turns view-model
 * events into state changes and user notifications. The constructor seeds most fields, and
 * handleScreenEvent is the entry point that later events go through. It routes each event family
 * to a private handler. Most handlers relay an InProcess, Finished or Fail phase as the matching
 * NotificationEvent through the caller's suspend callback. A few branches write fields instead:
 * state, mode, filterItems, filter, lastDocDetails, isTaskLoading and others. getTitle builds a
 * prompt from the current fields, and handlePagingFailure reports paging errors straight to a
 * NotificationBus.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListScreenState
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.toDocDetailNotificationEvent

/**
 * Every field is backed by Compose snapshot state, so composables that read it recompose when it
 * changes. Fields with no constructor parameter start fixed: filterItems starts empty, the four
 * Boolean flags start false and favoriteOperation starts null. They only take real values once the
 * matching events arrive through handleScreenEvent.
 */
class DocFilterScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    initialState: ScreenState,
    initialMode: Mode,
    initialViewData: DocDetailCardViewData?,
    initialCell: Cell?,
    initialTare: Cell?,
    initialPack: String?,
    initialIsReadOnly: Boolean,
    initialIsCellsAllowed: Boolean,
    initialIsPackAllowed: Boolean,
    initialIsImagesAllowed: Boolean,
    initialLastFocusedPosition: Int?,
    initialFilter: DMDocFilters,
    initialLastDocDetails: DocDetails?,
    initialImages: List<String>?,
    initialKitInfo: DocInfo.KitInfo?,
    initialKitMode: DocUseKitMode?,
) : DocFilterScreenState() {

    /**
     * Written only by the constructor and by branches inside handleScreenEvent. None of the
     * private sub-handlers changes the screen phase, so a failing scan or check leaves state as it
     * was.
     */
    override var state: ScreenState by mutableStateOf(initialState)
    /**
     * Replaced by both FilterInfoLoaded and FastScanModeChanged, so whichever of those events
     * arrives last decides the mode.
     */
    override var mode: Mode by mutableStateOf(initialMode)
    /**
     * Changed only by FilterInfoLoaded, which replaces it together with mode, filterItems and the
     * kit fields.
     */
    override var viewData: DocDetailCardViewData? by mutableStateOf(initialViewData)
    /**
     * The same list instance is kept for the whole lifetime of the object. FilterInfoLoaded
     * replaces its contents in place rather than assigning a new list, so observers keep watching
     * one list.
     */
    override var filterItems = mutableStateListOf<DocFilterItem>()
    /**
     * Outside code can change cell, tare and pack only through this class or subclasses; applyCell
     * and applyPack are the public ways to change cell and pack.
     */
    override var cell: Cell? by mutableStateOf(initialCell)
        protected set
    override var tare: Cell? by mutableStateOf(initialTare)
        protected set
    override var pack: String? by mutableStateOf(initialPack)
        protected set
    /**
     * Nullable, so null stands for "no position reported yet". Each FocusedPosition event
     * overwrites it with that event's positionIndex.
     */
    override var lastFocusedPosition: Int? by mutableStateOf(initialLastFocusedPosition)
    /**
     * Holds the last filter confirmed by ChangeFilter.Finished. While a change is in process, the
     * old filter stays here.
     */
    override var filter: DMDocFilters by mutableStateOf(initialFilter)
    /**
     * Checked first in getTitle, so a read-only screen shows the read-only hint whatever the
     * template or kit settings are.
     */
    override var isReadOnly: Boolean by mutableStateOf(initialIsReadOnly)
    /**
     * isCellsAllowed, isPackAllowed and isImagesAllowed are overwritten together by one InfoLoaded
     * event. Until then they hold the constructor values.
     */
    override var isCellsAllowed: Boolean by mutableStateOf(initialIsCellsAllowed)
    override var isPackAllowed: Boolean by mutableStateOf(initialIsPackAllowed)
    override var isImagesAllowed: Boolean by mutableStateOf(initialIsImagesAllowed)
    /**
     * Replaced by LastScanInfoChanged, which writes null before the new value.
     */
    override var lastDocDetails: DocDetails? by mutableStateOf(initialLastDocDetails)
    /**
     * Replaced wholesale by ImagesLoaded with the event's path list.
     */
    override var artImages: List<String>? by mutableStateOf(initialImages)
    /**
     * Starts false and becomes whatever the first InfoLoaded event carries.
     */
    override var isAllowPrint: Boolean by mutableStateOf(false)
    /**
     * True from ChangeFilter.InProcess until ChangeFilter.Finished. No other branch clears it.
     */
    override var isChangeFilterInProcess: Boolean by mutableStateOf(false)
    /**
     * Starts false. This class never writes it, so any change comes from code that holds this
     * state.
     */
    override var isNeedOpenCamera: Boolean by mutableStateOf(false)
    /**
     * True between RefreshTask.InProcess and RefreshTask.Finished.
     */
    override var isTaskLoading: Boolean by mutableStateOf(false)
    /**
     * Null until InfoLoaded supplies a value. The private setter means only handleScreenEvent can
     * change it.
     */
    override var favoriteOperation: DocFavoriteOperation? by mutableStateOf(null)
        private set
    /**
     * kitInfo and kitMode are set from the constructor and then only by FilterInfoLoaded. getTitle
     * needs both, a non-null kitInfo and kitMode ENABLED, before it picks the kit-scan prompt.
     */
    override var kitInfo: DocInfo.KitInfo? by mutableStateOf(initialKitInfo)
        private set
    override var kitMode: DocUseKitMode? by mutableStateOf(initialKitMode)
        private set

    /**
     * Overwrites any earlier cell without checks. The cell is also a Compose state, so readers
     * recompose.
     */
    override fun applyCell(cell: Cell) {
        this.cell = cell
    }

    /**
     * Overwrites the previous pack string as given; this class does no validation or trimming.
     */
    override fun applyPack(pack: String) {
        this.pack = pack
    }

    /**
     * Picks one string resource through nested checks and resolves it through resourcesProvider,
     * so the text follows the current locale resources. For example, with isReadOnly false,
     * isUseEgais true, isEgaisCompare true and an egaisVersion other than V_2_0, the result is the
     * PDF417 scan prompt.
     */
    override fun getTitle(doc: Doc): String {
        // Read-only wins over everything. The template is only inspected when the screen is
        // editable.
        val value = if (isReadOnly) {
            R.string.title_hint_doc_filter_is_readonly
        } else {
            if (doc.template.isUseEgais) {
                // Both conditions must hold for the EAN-13 prompt. A compare template on any other
                // EGAIS version, or a non-compare template, falls through to the PDF417 prompt.
                if (doc.template.isEgaisCompare && doc.template.egaisVersion == EgaisVersion.V_2_0) {
                    R.string.title_doc_enter_ean13_waiting_or_scan_value
                } else {
                    R.string.title_doc_template_do_scan_pdf417
                }
            } else {
                // The kit branch is reached only for non-EGAIS templates. For example, kitInfo
                // present but kitMode null or not ENABLED gives the plain article-scan prompt.
                if (kitInfo != null && kitMode == DocUseKitMode.ENABLED) {
                    R.string.title_doc_filter_kit_scan
                } else {
                    R.string.title_doc_do_scan_art
                }
            }
        }
        return resourcesProvider.getString(value)
    }

    /**
     * The single dispatcher for screen events. It uses two callbacks: notificationEvent carries
     * this screen's notifications, and docDetailNotificationEvent carries the detail-list ones.
     * Each branch handles one event family, either by writing fields directly or by delegating to
     * a handler that maps the event's phases. The component is passed on only where a handler
     * needs it, which is FormFromBarcode.
     */
    override suspend fun handleScreenEvent(
        event: DocDetailListViewModel.Event,
        component: DocFilterComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit,
        docDetailNotificationEvent: suspend (DocDetailListScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocDetailListViewModel.DocDetailEvent.Operations -> {
                // Detail-list operations are converted and sent through the second callback, so
                // they never reach this screen's own notification stream.
                docDetailNotificationEvent(event.toDocDetailNotificationEvent())
            }

            is DocFilterViewModel.Event.FilterInfoLoaded -> {
                // All data fields are written before state becomes USUAL, so anything that reacts
                // to the phase change already sees the new mode, view data, items and kit fields.
                mode = event.mode
                viewData = event.viewData
                // Clearing first means items from an earlier load never mix with the new ones. An
                // empty event list leaves filterItems empty.
                filterItems.clear()
                filterItems.addAll(event.filterItems)
                kitInfo = event.kitInfo
                kitMode = event.kitMode
                state = ScreenState.USUAL
            }

            is DocFilterViewModel.Event.InfoLoaded -> {
                // InfoLoaded only updates permissions and options. Unlike FilterInfoLoaded, it
                // does not change state, so it cannot end a LOADING phase.
                isCellsAllowed = event.isCellsAllowed
                isPackAllowed = event.isPackAllowed
                isImagesAllowed = event.isImagesAllowed
                isAllowPrint = event.isAllowPrint
                favoriteOperation = event.favoriteOperation
            }

            is DocFilterViewModel.Event.FocusedPosition -> {
                // A null positionIndex, if the event allows one, would reset the field to its "no
                // position" value.
                lastFocusedPosition = event.positionIndex
            }

            is DocFilterViewModel.Event.LastScanInfoChanged -> {
                // Under the default structural equality of mutableStateOf, writing an equal value
                // is skipped. Writing null first makes both writes real changes, so observers are
                // notified even when event.docDetails equals the previous details.
                lastDocDetails = null
                lastDocDetails = event.docDetails
                // A new scan result also ends any LOADING phase.
                state = ScreenState.USUAL
            }

            is DocFilterViewModel.Event.ImagesLoaded -> {
                // A null or empty list simply replaces the previous images; nothing is merged.
                artImages = event.imagePaths
            }

            is DocFilterViewModel.Event.LoadFilterDataError -> {
                // A load error resets the state to USUAL before it is reported. Mode and filter
                // items keep their previous values.
                state = ScreenState.USUAL
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            is DocFilterViewModel.Event.FastScanModeChanged -> {
                // For example, isEnabled false switches the screen to FILTER mode, even if the
                // mode had been set otherwise by FilterInfoLoaded.
                mode = if (event.isEnabled) Mode.FAST_SCAN else Mode.FILTER
            }

            is DocFilterViewModel.Event.ChangeFilter -> {
                // Handled without a notification callback, because a filter change only updates
                // filter and its progress flag.
                handleChangeFilterEvent(event)
            }

            is DocFilterViewModel.Event.FormFromBarcode -> {
                // The only branch that forwards the component, which the handler uses to play a
                // sound on success.
                handleFormFromBarcodeEvent(event, component, notificationEvent)
            }

            is DocFilterViewModel.Event.BarcodeScanned -> {
                handleBarcodeScannedEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.RfidScanned -> {
                handleRfidScannedEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.FindArts -> {
                handleFindArtsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckFindArts -> {
                handleCheckFindArtsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CreateArt -> {
                handleCreateArtEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.BindBarcode -> {
                handleBindBarcodeEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckCreatedArt -> {
                handleCheckCreatedArtEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckNewArt -> {
                handleCheckNewArtEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckItemOnArtScan -> {
                handleCheckItemOnArtScanEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.Kit -> {
                handleKitEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckTask -> {
                handleCheckTaskEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckLimit -> {
                handleCheckLimitEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckPlaceQty -> {
                handleCheckPlaceQtyEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckSnLogic -> {
                handleCheckSnLogicEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.HandleKm -> {
                handleHandleKmEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.HandleKmWithCrptCheck -> {
                handleHandleKmWithCrptCheckEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.UpdatePalletArts -> {
                handleUpdatePalletArtsScannedEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.ProcessScopeOfSelectedArts -> {
                handleProcessScopeOfSelectedArtsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.InsertAndCheckSelectedArts -> {
                handleInsertAndCheckSelectedArtsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.PalletScan -> {
                handlePalletScanEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.PartialUpl -> {
                handlePartialUplEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.ProcessPallet -> {
                handleProcessPalletEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.ProcessUnknownComparedArts -> {
                handleProcessUnknownComparedArtsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckTaskPalletArts -> {
                handleCheckTaskPalletArtsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CheckLimitPalletArts -> {
                handleCheckLimitPalletArtsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.FastScanMode.Error -> {
                // Like LoadFilterDataError, this clears the loading phase first. The failure then
                // goes out as the fast-scan variant of the notification, so the UI can tell the
                // two apart.
                state = ScreenState.USUAL
                notificationEvent(NotificationEvent.FastScanMode.Fail(event.failure))
            }

            is DocFilterViewModel.Event.ChangeArtQuantity -> {
                handleChangeArtQuantityEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.VerifyChangedQty -> {
                handleVerifyChangeQtyEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.OnCommitChangeQty -> {
                handleOnCommitChangeQtyEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.CancelRow -> {
                handleCancelRowEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.LoadFilterData -> {
                // LOADING is left only through FilterInfoLoaded, LastScanInfoChanged,
                // FastScanMode.Error or LoadFilterDataError.
                state = ScreenState.LOADING
            }

            is DocFilterViewModel.Event.RefreshTask -> {
                handleRefreshTaskEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.DeleteArtFromDoc -> {
                handleDeleteArtLogsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.DeleteKitFromDoc -> {
                handleDeleteKitLogsEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.TakePhoto -> {
                handleTakeImageEvent(event, notificationEvent)
            }
        }
    }

    /**
     * isTaskLoading is the only field any of these phases writes. Fail sends the generic Fail
     * notification and leaves the flag as it was, so it stays true until Finished arrives.
     */
    private suspend fun handleRefreshTaskEvent(
        event: DocFilterViewModel.Event.RefreshTask,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.RefreshTask.Fail -> {
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            DocFilterViewModel.Event.RefreshTask.Finished -> {
                isTaskLoading = false

            }

            DocFilterViewModel.Event.RefreshTask.InProcess -> {
                isTaskLoading = true

            }
        }
    }

    /**
     * A pure relay: each of the three row-cancel phases becomes the CancelRow notification with
     * the same name, and Fail carries its failure object.
     */
    private suspend fun handleCancelRowEvent(
        event: DocFilterViewModel.Event.CancelRow,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CancelRow.Fail -> {
                notificationEvent(NotificationEvent.CancelRow.Fail(event.failure))
            }

            DocFilterViewModel.Event.CancelRow.Finished -> {
                notificationEvent(NotificationEvent.CancelRow.Finished)
            }

            DocFilterViewModel.Event.CancelRow.InProcess -> {
                notificationEvent(NotificationEvent.CancelRow.InProcess)
            }
        }
    }

    /**
     * Writes no field. The quantity change is reported only through the three ChangeArtQuantity
     * notifications.
     */
    private suspend fun handleChangeArtQuantityEvent(
        event: DocFilterViewModel.Event.ChangeArtQuantity,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {

        when (event) {
            DocFilterViewModel.Event.ChangeArtQuantity.Finished -> {
                notificationEvent(NotificationEvent.ChangeArtQuantity.Finished)
            }

            DocFilterViewModel.Event.ChangeArtQuantity.InProcess -> {
                notificationEvent(NotificationEvent.ChangeArtQuantity.InProcess)
            }

            is DocFilterViewModel.Event.ChangeArtQuantity.Fail -> {
                notificationEvent(NotificationEvent.ChangeArtQuantity.Fail(event.failure))
            }
        }
    }


    /**
     * Verification of a changed quantity is reported the same way as the change itself. It is kept
     * as a separate notification family, so the UI can react to each step on its own.
     */
    private suspend fun handleVerifyChangeQtyEvent(
        event: DocFilterViewModel.Event.VerifyChangedQty,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.VerifyChangedQty.Fail -> {
                notificationEvent(NotificationEvent.VerifyChangedQty.Fail(event.failure))
            }

            DocFilterViewModel.Event.VerifyChangedQty.Finished -> {
                notificationEvent(NotificationEvent.VerifyChangedQty.Finished)
            }

            DocFilterViewModel.Event.VerifyChangedQty.InProcess -> {
                notificationEvent(NotificationEvent.VerifyChangedQty.InProcess)
            }
        }
    }

    /**
     * Commit is the third step after change and verify. Like them, it only relays its phase to the
     * callback.
     */
    private suspend fun handleOnCommitChangeQtyEvent(
        event: DocFilterViewModel.Event.OnCommitChangeQty,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.OnCommitChangeQty.Fail -> {
                notificationEvent(NotificationEvent.OnCommitChangeQty.Fail(event.failure))
            }

            DocFilterViewModel.Event.OnCommitChangeQty.Finished -> {
                notificationEvent(NotificationEvent.OnCommitChangeQty.Finished)
            }

            DocFilterViewModel.Event.OnCommitChangeQty.InProcess -> {
                notificationEvent(NotificationEvent.OnCommitChangeQty.InProcess)
            }
        }
    }

    /**
     * Limit check phases map one-to-one. The failure object is passed along unchanged for the UI
     * to show.
     */
    private suspend fun handleCheckLimitEvent(
        event: DocFilterViewModel.Event.CheckLimit,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckLimit.InProcess -> {
                notificationEvent(NotificationEvent.CheckLimit.InProcess)
            }

            is DocFilterViewModel.Event.CheckLimit.Finished -> {
                notificationEvent(NotificationEvent.CheckLimit.Finished)
            }

            is DocFilterViewModel.Event.CheckLimit.Fail -> {
                notificationEvent(NotificationEvent.CheckLimit.Fail(event.failure))
            }
        }
    }

    /**
     * Place-quantity checks use the same three-phase mapping; no screen field depends on them.
     */
    private suspend fun handleCheckPlaceQtyEvent(
        event: DocFilterViewModel.Event.CheckPlaceQty,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckPlaceQty.InProcess -> {
                notificationEvent(NotificationEvent.CheckPlaceQty.InProcess)
            }

            is DocFilterViewModel.Event.CheckPlaceQty.Finished -> {
                notificationEvent(NotificationEvent.CheckPlaceQty.Finished)
            }

            is DocFilterViewModel.Event.CheckPlaceQty.Fail -> {
                notificationEvent(NotificationEvent.CheckPlaceQty.Fail(event.failure))
            }
        }
    }

    /**
     * Serial-number logic checks are relayed one-to-one, with the failure payload kept.
     */
    private suspend fun handleCheckSnLogicEvent(
        event: DocFilterViewModel.Event.CheckSnLogic,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckSnLogic.InProcess -> {
                notificationEvent(NotificationEvent.CheckSnLogic.InProcess)
            }

            is DocFilterViewModel.Event.CheckSnLogic.Finished -> {
                notificationEvent(NotificationEvent.CheckSnLogic.Finished)
            }

            is DocFilterViewModel.Event.CheckSnLogic.Fail -> {
                notificationEvent(NotificationEvent.CheckSnLogic.Fail(event.failure))
            }
        }
    }

    /**
     * Task checks are relayed one-to-one. They are separate from RefreshTask and do not touch
     * isTaskLoading.
     */
    private suspend fun handleCheckTaskEvent(
        event: DocFilterViewModel.Event.CheckTask,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckTask.InProcess -> {
                notificationEvent(NotificationEvent.CheckTask.InProcess)
            }

            is DocFilterViewModel.Event.CheckTask.Finished -> {
                notificationEvent(NotificationEvent.CheckTask.Finished)
            }

            is DocFilterViewModel.Event.CheckTask.Fail -> {
                notificationEvent(NotificationEvent.CheckTask.Fail(event.failure))
            }
        }
    }

    /**
     * Item checks during an article scan are relayed phase for phase.
     */
    private suspend fun handleCheckItemOnArtScanEvent(
        event: DocFilterViewModel.Event.CheckItemOnArtScan,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckItemOnArtScan.InProcess -> {
                notificationEvent(NotificationEvent.CheckItemOnArtScan.InProcess)
            }

            is DocFilterViewModel.Event.CheckItemOnArtScan.Finished -> {
                notificationEvent(NotificationEvent.CheckItemOnArtScan.Finished)
            }

            is DocFilterViewModel.Event.CheckItemOnArtScan.Fail -> {
                notificationEvent(NotificationEvent.CheckItemOnArtScan.Fail(event.failure))
            }
        }
    }

    /**
     * Only the Check sub-family produces notifications. Collect, Exit and FinishCollect are
     * matched but do nothing here, so this state sends no notification for them.
     */
    private suspend fun handleKitEvent(
        event: DocFilterViewModel.Event.Kit,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.Kit.Check -> {
                handleKitCheckEvent(event, notificationEvent)
            }

            is DocFilterViewModel.Event.Kit.Collect -> {}
            is DocFilterViewModel.Event.Kit.Exit -> {}
            is DocFilterViewModel.Event.Kit.FinishCollect -> {}
        }
    }

    /**
     * The three kit-check phases become the nested Kit.Check notifications, and Fail keeps its
     * failure.
     */
    private suspend fun handleKitCheckEvent(
        event: DocFilterViewModel.Event.Kit.Check,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.Kit.Check.InProcess -> {
                notificationEvent(NotificationEvent.Kit.Check.InProcess)
            }

            is DocFilterViewModel.Event.Kit.Check.Finished -> {
                notificationEvent(NotificationEvent.Kit.Check.Finished)
            }

            is DocFilterViewModel.Event.Kit.Check.Fail -> {
                notificationEvent(NotificationEvent.Kit.Check.Fail(event.failure))
            }
        }
    }

    /**
     * New-article checks are relayed one-to-one with no field writes.
     */
    private suspend fun handleCheckNewArtEvent(
        event: DocFilterViewModel.Event.CheckNewArt,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckNewArt.InProcess -> {
                notificationEvent(NotificationEvent.CheckNewArt.InProcess)
            }

            is DocFilterViewModel.Event.CheckNewArt.Finished -> {
                notificationEvent(NotificationEvent.CheckNewArt.Finished)
            }

            is DocFilterViewModel.Event.CheckNewArt.Fail -> {
                notificationEvent(NotificationEvent.CheckNewArt.Fail(event.failure))
            }
        }
    }

    /**
     * Checks on a created article follow CreateArt and use their own notification family.
     */
    private suspend fun handleCheckCreatedArtEvent(
        event: DocFilterViewModel.Event.CheckCreatedArt,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckCreatedArt.InProcess -> {
                notificationEvent(NotificationEvent.CheckCreatedArt.InProcess)
            }

            is DocFilterViewModel.Event.CheckCreatedArt.Finished -> {
                notificationEvent(NotificationEvent.CheckCreatedArt.Finished)
            }

            is DocFilterViewModel.Event.CheckCreatedArt.Fail -> {
                notificationEvent(NotificationEvent.CheckCreatedArt.Fail(event.failure))
            }
        }
    }

    /**
     * Article creation phases are relayed unchanged; creation results are not stored here.
     */
    private suspend fun handleCreateArtEvent(
        event: DocFilterViewModel.Event.CreateArt,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CreateArt.InProcess -> {
                notificationEvent(NotificationEvent.CreateArt.InProcess)
            }

            is DocFilterViewModel.Event.CreateArt.Finished -> {
                notificationEvent(NotificationEvent.CreateArt.Finished)
            }

            is DocFilterViewModel.Event.CreateArt.Fail -> {
                notificationEvent(NotificationEvent.CreateArt.Fail(event.failure))
            }
        }
    }

    /**
     * Barcode binding phases map one-to-one to BindBarcode notifications.
     */
    private suspend fun handleBindBarcodeEvent(
        event: DocFilterViewModel.Event.BindBarcode,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.BindBarcode.InProcess -> {
                notificationEvent(NotificationEvent.BindBarcode.InProcess)
            }

            is DocFilterViewModel.Event.BindBarcode.Finished -> {
                notificationEvent(NotificationEvent.BindBarcode.Finished)
            }

            is DocFilterViewModel.Event.BindBarcode.Fail -> {
                notificationEvent(NotificationEvent.BindBarcode.Fail(event.failure))
            }
        }
    }

    /**
     * Checks on found articles are relayed separately from the FindArts search itself.
     */
    private suspend fun handleCheckFindArtsEvent(
        event: DocFilterViewModel.Event.CheckFindArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckFindArts.InProcess -> {
                notificationEvent(NotificationEvent.CheckFindArts.InProcess)
            }

            is DocFilterViewModel.Event.CheckFindArts.Finished -> {
                notificationEvent(NotificationEvent.CheckFindArts.Finished)
            }

            is DocFilterViewModel.Event.CheckFindArts.Fail -> {
                notificationEvent(NotificationEvent.CheckFindArts.Fail(event.failure))
            }
        }
    }

    /**
     * KM handling without the CRPT check is reported through the HandleKm family.
     */
    private suspend fun handleHandleKmEvent(
        event: DocFilterViewModel.Event.HandleKm,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.HandleKm.InProcess -> {
                notificationEvent(NotificationEvent.HandleKm.InProcess)
            }

            is DocFilterViewModel.Event.HandleKm.Finished -> {
                notificationEvent(NotificationEvent.HandleKm.Finished)
            }

            is DocFilterViewModel.Event.HandleKm.Fail -> {
                notificationEvent(NotificationEvent.HandleKm.Fail(event.failure))
            }
        }
    }

    /**
     * The CRPT-checked variant has its own notification family, so the UI can tell it apart from
     * plain HandleKm.
     */
    private suspend fun handleHandleKmWithCrptCheckEvent(
        event: DocFilterViewModel.Event.HandleKmWithCrptCheck,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.HandleKmWithCrptCheck.InProcess -> {
                notificationEvent(NotificationEvent.HandleKmWithCrptCheck.InProcess)
            }

            is DocFilterViewModel.Event.HandleKmWithCrptCheck.Finished -> {
                notificationEvent(NotificationEvent.HandleKmWithCrptCheck.Finished)
            }

            is DocFilterViewModel.Event.HandleKmWithCrptCheck.Fail -> {
                notificationEvent(NotificationEvent.HandleKmWithCrptCheck.Fail(event.failure))
            }
        }
    }

    /**
     * Article search phases are relayed; found articles are not kept in this state.
     */
    private suspend fun handleFindArtsEvent(
        event: DocFilterViewModel.Event.FindArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.FindArts.InProcess -> {
                notificationEvent(NotificationEvent.FindArts.InProcess)
            }

            is DocFilterViewModel.Event.FindArts.Finished -> {
                notificationEvent(NotificationEvent.FindArts.Finished)
            }

            is DocFilterViewModel.Event.FindArts.Fail -> {
                notificationEvent(NotificationEvent.FindArts.Fail(event.failure))
            }
        }
    }

    /**
     * Only Finished has a side effect beyond the notification. It asks the component to play the
     * success sound, subject to whatever permission check playSoundIfAllow makes, and then passes
     * the built docForm on in the notification.
     */
    private suspend fun handleFormFromBarcodeEvent(
        event: DocFilterViewModel.Event.FormFromBarcode,
        component: DocFilterComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.FormFromBarcode.InProcess -> {
                notificationEvent(NotificationEvent.FormFromBarcode.InProcess)
            }

            is DocFilterViewModel.Event.FormFromBarcode.Fail -> {
                notificationEvent(NotificationEvent.FormFromBarcode.Fail(event.failure))
            }

            is DocFilterViewModel.Event.FormFromBarcode.Finished -> {
                // The sound call comes before the notification, so the sound is triggered before
                // the Finished notification is sent.
                component.playSoundIfAllow(SoundType.SUCCESS_ROW)
                notificationEvent(NotificationEvent.FormFromBarcode.Finished(event.docForm))
            }
        }
    }

    /**
     * Not suspend and sends no notification. Only the two flags change. There is no failure phase,
     * so isChangeFilterInProcess is cleared only by Finished.
     */
    private fun handleChangeFilterEvent(event: DocFilterViewModel.Event.ChangeFilter) {
        when (event) {
            is DocFilterViewModel.Event.ChangeFilter.InProcess -> {
                isChangeFilterInProcess = true
            }

            is DocFilterViewModel.Event.ChangeFilter.Finished -> {
                // The new filter is written before the progress flag is cleared, so the flag never
                // reads false while the old filter is still showing.
                filter = event.filter
                isChangeFilterInProcess = false
            }
        }
    }

    /**
     * Canceled has its own notification besides the usual three phases. SuchMarkCodeAlreadyScanned
     * and PackAlreadyScanned are matched but send nothing from this state.
     */
    private suspend fun handleBarcodeScannedEvent(
        event: DocFilterViewModel.Event.BarcodeScanned,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.BarcodeScanned.InProcess -> {
                notificationEvent(NotificationEvent.BarcodeScanned.InProcess)
            }

            is DocFilterViewModel.Event.BarcodeScanned.Fail -> {
                notificationEvent(NotificationEvent.BarcodeScanned.Fail(event.failure))
            }

            is DocFilterViewModel.Event.BarcodeScanned.Canceled -> {
                notificationEvent(NotificationEvent.BarcodeScanned.Canceled)
            }

            is DocFilterViewModel.Event.BarcodeScanned.Finished -> {
                notificationEvent(NotificationEvent.BarcodeScanned.Finished)
            }

            is DocFilterViewModel.Event.BarcodeScanned.SuchMarkCodeAlreadyScanned -> {}
            is DocFilterViewModel.Event.BarcodeScanned.PackAlreadyScanned -> {}
        }
    }

    /**
     * RFID scans mirror barcode scans, including Canceled, but this family has no already-scanned
     * cases.
     */
    private suspend fun handleRfidScannedEvent(
        event: DocFilterViewModel.Event.RfidScanned,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.RfidScanned.InProcess -> {
                notificationEvent(NotificationEvent.RfidScanned.InProcess)
            }

            is DocFilterViewModel.Event.RfidScanned.Fail -> {
                notificationEvent(NotificationEvent.RfidScanned.Fail(event.failure))
            }

            is DocFilterViewModel.Event.RfidScanned.Canceled -> {
                notificationEvent(NotificationEvent.RfidScanned.Canceled)
            }

            is DocFilterViewModel.Event.RfidScanned.Finished -> {
                notificationEvent(NotificationEvent.RfidScanned.Finished)
            }
        }
    }

    /**
     * Pallet article updates relay their three phases; no field is written.
     */
    private suspend fun handleUpdatePalletArtsScannedEvent(
        event: DocFilterViewModel.Event.UpdatePalletArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.UpdatePalletArts.InProcess -> {
                notificationEvent(NotificationEvent.UpdatePalletArts.InProcess)
            }

            is DocFilterViewModel.Event.UpdatePalletArts.Fail -> {
                notificationEvent(NotificationEvent.UpdatePalletArts.Fail(event.failure))
            }

            is DocFilterViewModel.Event.UpdatePalletArts.Finished -> {
                notificationEvent(NotificationEvent.UpdatePalletArts.Finished)
            }
        }
    }

    /**
     * The three phases of processing the selected articles become the ProcessScopeOfSelectedArts
     * notifications.
     */
    private suspend fun handleProcessScopeOfSelectedArtsEvent(
        event: DocFilterViewModel.Event.ProcessScopeOfSelectedArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.ProcessScopeOfSelectedArts.InProcess -> {
                notificationEvent(NotificationEvent.ProcessScopeOfSelectedArts.InProcess)
            }

            is DocFilterViewModel.Event.ProcessScopeOfSelectedArts.Fail -> {
                notificationEvent(NotificationEvent.ProcessScopeOfSelectedArts.Fail(event.failure))
            }

            is DocFilterViewModel.Event.ProcessScopeOfSelectedArts.Finished -> {
                notificationEvent(NotificationEvent.ProcessScopeOfSelectedArts.Finished)
            }

        }
    }

    /**
     * Fail and Finished are sent as InsertAndCheckSelectedArts notifications, and Fail keeps its
     * failure payload.
     */
    private suspend fun handleInsertAndCheckSelectedArtsEvent(
        event: DocFilterViewModel.Event.InsertAndCheckSelectedArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.InsertAndCheckSelectedArts.InProcess -> {
                notificationEvent(NotificationEvent.ProcessScopeOfSelectedArts.InProcess)
            }

            is DocFilterViewModel.Event.InsertAndCheckSelectedArts.Fail -> {
                notificationEvent(NotificationEvent.InsertAndCheckSelectedArts.Fail(event.failure))
            }

            is DocFilterViewModel.Event.InsertAndCheckSelectedArts.Finished -> {
                notificationEvent(NotificationEvent.InsertAndCheckSelectedArts.Finished)
            }

        }
    }

    /**
     * InProcess forwards event.type so the UI knows which kind of pallet scan is running.
     * PalletAlreadyScanned is matched but sends nothing here.
     */
    private suspend fun handlePalletScanEvent(
        event: DocFilterViewModel.Event.PalletScan,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.PalletScan.InProcess -> {
                notificationEvent(NotificationEvent.PalletScan.InProcess(event.type))
            }

            is DocFilterViewModel.Event.PalletScan.Fail -> {
                notificationEvent(NotificationEvent.PalletScan.Fail(event.failure))
            }

            is DocFilterViewModel.Event.PalletScan.Finished -> {
                notificationEvent(NotificationEvent.PalletScan.Finished)
            }

            is DocFilterViewModel.Event.PalletScan.PalletAlreadyScanned -> {}
        }
    }

    /**
     * Partial upload phases map one-to-one to PartialUpl notifications.
     */
    private suspend fun handlePartialUplEvent(
        event: DocFilterViewModel.Event.PartialUpl,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.PartialUpl.InProcess -> {
                notificationEvent(NotificationEvent.PartialUpl.InProcess)
            }

            is DocFilterViewModel.Event.PartialUpl.Fail -> {
                notificationEvent(NotificationEvent.PartialUpl.Fail(event.failure))
            }

            is DocFilterViewModel.Event.PartialUpl.Finished -> {
                notificationEvent(NotificationEvent.PartialUpl.Finished)
            }

        }
    }


    /**
     * Pallet processing phases are relayed without touching any state field.
     */
    private suspend fun handleProcessPalletEvent(
        event: DocFilterViewModel.Event.ProcessPallet,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.ProcessPallet.InProcess -> {
                notificationEvent(NotificationEvent.ProcessPallet.InProcess)
            }

            is DocFilterViewModel.Event.ProcessPallet.Fail -> {
                notificationEvent(NotificationEvent.ProcessPallet.Fail(event.failure))
            }

            is DocFilterViewModel.Event.ProcessPallet.Finished -> {
                notificationEvent(NotificationEvent.ProcessPallet.Finished)
            }

        }
    }


    /**
     * Phases for unknown compared articles map to their own notification family.
     */
    private suspend fun handleProcessUnknownComparedArtsEvent(
        event: DocFilterViewModel.Event.ProcessUnknownComparedArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.ProcessUnknownComparedArts.InProcess -> {
                notificationEvent(NotificationEvent.ProcessUnknownComparedArts.InProcess)
            }

            is DocFilterViewModel.Event.ProcessUnknownComparedArts.Fail -> {
                notificationEvent(NotificationEvent.ProcessUnknownComparedArts.Fail(event.failure))
            }

            is DocFilterViewModel.Event.ProcessUnknownComparedArts.Finished -> {
                notificationEvent(NotificationEvent.ProcessUnknownComparedArts.Finished)
            }

        }
    }

    /**
     * Task checks for pallet articles are relayed separately from single-article CheckTask.
     */
    private suspend fun handleCheckTaskPalletArtsEvent(
        event: DocFilterViewModel.Event.CheckTaskPalletArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckTaskPalletArts.InProcess -> {
                notificationEvent(NotificationEvent.CheckTaskPalletArts.InProcess)
            }

            is DocFilterViewModel.Event.CheckTaskPalletArts.Fail -> {
                notificationEvent(NotificationEvent.CheckTaskPalletArts.Fail(event.failure))
            }

            is DocFilterViewModel.Event.CheckTaskPalletArts.Finished -> {
                notificationEvent(NotificationEvent.CheckTaskPalletArts.Finished)
            }

        }
    }

    /**
     * Limit checks for pallet articles use their own family, separate from single-article
     * CheckLimit.
     */
    private suspend fun handleCheckLimitPalletArtsEvent(
        event: DocFilterViewModel.Event.CheckLimitPalletArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.CheckLimitPalletArts.InProcess -> {
                notificationEvent(NotificationEvent.CheckLimitPalletArts.InProcess)
            }

            is DocFilterViewModel.Event.CheckLimitPalletArts.Fail -> {
                notificationEvent(NotificationEvent.CheckLimitPalletArts.Fail(event.failure))
            }

            is DocFilterViewModel.Event.CheckLimitPalletArts.Finished -> {
                notificationEvent(NotificationEvent.CheckLimitPalletArts.Finished)
            }

        }
    }


    /**
     * Only NotFound reaches the UI, as the nested Kit.DeleteLogs notification. Request is matched
     * but does nothing in this state.
     */
    private suspend fun handleDeleteKitLogsEvent(
        event: DocFilterViewModel.Event.DeleteKitFromDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {

        when (event) {
            is DocFilterViewModel.Event.DeleteKitFromDoc.NotFound -> {
                notificationEvent(NotificationEvent.Kit.DeleteLogs.NotFound)
            }

            is DocFilterViewModel.Event.DeleteKitFromDoc.Request -> {}
        }
    }

    /**
     * Same as kit deletion: NotFound produces the DeleteArtLogs notification, and Request does
     * nothing here.
     */
    private suspend fun handleDeleteArtLogsEvent(
        event: DocFilterViewModel.Event.DeleteArtFromDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocFilterViewModel.Event.DeleteArtFromDoc.NotFound -> {
                notificationEvent(NotificationEvent.DeleteArtLogs.NotFound)
            }

            is DocFilterViewModel.Event.DeleteArtFromDoc.Request -> {}
        }
    }

    /**
     * InProcess has its own TakePhoto notification. Fail goes out as the generic Fail
     * notification, and Success is matched but sends nothing and stores no image, so artImages
     * changes only through ImagesLoaded.
     */
    private suspend fun handleTakeImageEvent(
        event: DocFilterViewModel.Event.TakePhoto,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            DocFilterViewModel.Event.TakePhoto.InProcess -> {
                notificationEvent(NotificationEvent.TakePhoto.InProcess)
            }

            is DocFilterViewModel.Event.TakePhoto.Fail -> {
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            is DocFilterViewModel.Event.TakePhoto.Success -> {

            }
        }
    }

    /**
     * Goes around the notification callback and shows the error straight on the given bus as a
     * snackbar. The title is always the generic data-loading error text.
     */
    override suspend fun handlePagingFailure(throwable: Throwable, notificationBus: NotificationBus) {
        // The description falls back to the unknown-error string when the throwable has no
        // message. For example, an exception built with a null message shows that fallback text
        // under the title, and the throwable itself is still attached.
        notificationBus.showError(
            FailureResult(
                title = resourcesProvider.getString(R.string.error_getting_data),
                description = throwable.message ?: resourcesProvider.getString(R.string.error_unknown),
                throwable = throwable,
                displayType = DisplayType.SNACKBAR,
            )
        )
    }
}
