/*
 * Holds the state contract for the document filter screen and a composable that builds its
 * implementation. rememberDocFilterScreenState wraps DocFilterScreenStateImpl in remember, so the
 * screen keeps one state object across recompositions. DocFilterScreenState adds filter-specific
 * properties, two enum switches and a tree of notification events on top of
 * DocDetailListScreenState. Screen events go through handleScreenEvent, which receives a
 * DocFilterComponent and two suspend callbacks: one for this screen's events and one for the
 * events of the parent list state. Most nested event groups follow an InProcess, Finished and Fail
 * pattern, so a caller can show progress, then clear it or report a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListScreenState
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

/**
 * The arguments are read only on the first composition. remember has no keys, so later calls with
 * a different state, mode, filter or other value return the same instance unchanged. Every
 * parameter except resourcesProvider, state, mode and filter is optional, with a null or false
 * default.
 */
@Composable
fun rememberDocFilterScreenState(
    resourcesProvider: ResourcesProvider,
    state: DocFilterScreenState.ScreenState,
    mode: DocFilterScreenState.Mode,
    filter: DMDocFilters,
    data: DocDetailCardViewData? = null,
    sku: Cell? = null,
    qty: Cell? = null,
    message: String? = null,
    isFastScanChecked: Boolean = false,
    isExTaskChecked: Boolean = false,
    isDocListBtnEnabled: Boolean = false,
    isMessageEnabled: Boolean = false,
    filteredItemPos: Int? = null,
    filteredDocData: DocDetails? = null,
    sortedFilteredArts: List<String>? = null,
    filteredKitInfo: DocInfo.KitInfo? = null,
    useKitMode: DocUseKitMode? = null,
    ): DocFilterScreenState {
    return remember {
        // filter is passed by position after filteredItemPos, not where it sits in this function's
        // parameter list, so a change to either signature must keep the two orders aligned.
        DocFilterScreenStateImpl(
            resourcesProvider,
            state,
            mode,
            data,
            sku,
            qty,
            message,
            isFastScanChecked,
            isExTaskChecked,
            isDocListBtnEnabled,
            isMessageEnabled,
            filteredItemPos,
            filter,
            filteredDocData,
            sortedFilteredArts,
            filteredKitInfo,
            useKitMode
        )
    }
}

/**
 * Extends DocDetailListScreenState, so it inherits list state such as lastFocusedPosition, which
 * isDetailSelected reads; implementations supply every abstract member below.
 */
abstract class DocFilterScreenState : DocDetailListScreenState() {

    /**
     * filterItems is a SnapshotStateList, so composables that read it also see items added or
     * removed in place, not only reassignment of the property.
     */
    abstract var artImages: List<String>?
    abstract var filterItems: SnapshotStateList<DocFilterItem>
    /**
     * favoriteOperation, kitInfo and kitMode are read-only here; kitInfo and kitMode share types
     * with the filteredKitInfo and useKitMode arguments of rememberDocFilterScreenState.
     */
    abstract val favoriteOperation: DocFavoriteOperation?
    abstract val kitInfo: DocInfo.KitInfo?
    abstract val kitMode: DocUseKitMode?
    abstract var lastDocDetails: DocDetails?

    abstract var state: ScreenState
    abstract var mode: Mode
    abstract var isChangeFilterInProcess: Boolean
    abstract var isNeedOpenCamera: Boolean
    abstract var isTaskLoading: Boolean

    /**
     * Each mode carries a numeric id besides its name, with FILTER as 0 and FAST_SCAN as 1, so any
     * code that stores or compares the id depends on these values staying fixed.
     */
    enum class Mode(val id: Int) {
        FILTER(0), FAST_SCAN(1)
    }

    /**
     * USUAL is 0 and LOADING is 1.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0), LOADING(1)
    }

    /**
     * Subclasses the parent screen's NotificationEvent, so any event here can be passed wherever
     * the parent type is accepted.
     */
    sealed class NotificationEvent : DocDetailListScreenState.NotificationEvent() {
        /**
         * A failure that does not belong to any of the operation groups below.
         */
        data class Fail(val failure: Failure) : NotificationEvent()

        /**
         * This group and most that follow model one operation: InProcess marks the start, Finished
         * marks success, and Fail carries the Failure. The objects are singletons compared by
         * identity, while Fail instances, being data classes, compare by their failure.
         */
        sealed class FindArts : NotificationEvent() {
            data class Fail(val failure: Failure) : FindArts()
            object InProcess : FindArts()
            object Finished : FindArts()
        }

        sealed class CheckFindArts : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckFindArts()
            object InProcess : CheckFindArts()
            object Finished : CheckFindArts()
        }

        sealed class ChangeArtQuantity : NotificationEvent() {
            data class Fail(val failure: Failure) : ChangeArtQuantity()
            object InProcess : ChangeArtQuantity()
            object Finished : ChangeArtQuantity()
        }

        /**
         * Only NotFound exists, so this group reports a single outcome, with no progress or
         * failure events.
         */
        sealed class DeleteArtLogs : NotificationEvent() {
            object NotFound : DeleteArtLogs()
        }

        sealed class CreateArt : NotificationEvent() {
            data class Fail(val failure: Failure) : CreateArt()
            object InProcess : CreateArt()
            object Finished : CreateArt()
        }

        sealed class CancelRow : NotificationEvent() {
            data class Fail(val failure: Failure) : CancelRow()
            object InProcess : CancelRow()
            object Finished : CancelRow()
        }

        /**
         * The scan groups add Canceled as a fourth outcome besides success and failure.
         */
        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
            object Canceled : BarcodeScanned()
            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        sealed class RfidScanned : NotificationEvent() {
            object InProcess : RfidScanned()
            object Finished : RfidScanned()
            object Canceled : RfidScanned()
            data class Fail(val failure: Failure) : RfidScanned()
        }

        sealed class BindBarcode : NotificationEvent() {
            object InProcess : BindBarcode()
            object Finished : BindBarcode()
            data class Fail(val failure: Failure) : BindBarcode()
        }

        sealed class FormFromBarcode : NotificationEvent() {
            /**
             * Finished carries the resulting DocFormEntity, unlike the Finished objects of other
             * groups, which carry nothing.
             */
            data class Finished(val docForm: DocFormEntity) : FormFromBarcode()
            object InProcess : FormFromBarcode()
            data class Fail(val failure: Failure) : FormFromBarcode()
        }

        sealed class HandleKm : NotificationEvent() {
            data class Fail(val failure: Failure) : HandleKm()
            object Finished : HandleKm()
            object InProcess : HandleKm()
        }

        sealed class HandleKmWithCrptCheck : NotificationEvent() {
            data class Fail(val failure: Failure) : HandleKmWithCrptCheck()
            object Finished : HandleKmWithCrptCheck()
            object InProcess : HandleKmWithCrptCheck()
        }

        sealed class CheckNewArt : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckNewArt()
            object InProcess : CheckNewArt()
            object Finished : CheckNewArt()
        }

        sealed class VerifyChangedQty : NotificationEvent() {
            data class Fail(val failure: Failure) : VerifyChangedQty()
            object InProcess : VerifyChangedQty()
            object Finished : VerifyChangedQty()
        }

        sealed class CheckLimit : NotificationEvent() {
            object InProcess : CheckLimit()
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        /**
         * Only InProcess is defined, so this group has no completion or failure event.
         */
        sealed class TakePhoto : NotificationEvent() {
            object InProcess : TakePhoto()
        }

        sealed class CheckCreatedArt : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckCreatedArt()
            object InProcess : CheckCreatedArt()
            object Finished : CheckCreatedArt()
        }

        sealed class CheckItemOnArtScan : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckItemOnArtScan()
            object InProcess : CheckItemOnArtScan()
            object Finished : CheckItemOnArtScan()
        }

        sealed class CheckTask : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckTask()
            object InProcess : CheckTask()
            object Finished : CheckTask()
        }

        sealed class ProcessPallet : NotificationEvent() {
            data class Fail(val failure: Failure) : ProcessPallet()
            object InProcess : ProcessPallet()
            object Finished : ProcessPallet()
        }

        sealed class CheckTaskPalletArts : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckTaskPalletArts()
            object InProcess : CheckTaskPalletArts()
            object Finished : CheckTaskPalletArts()
        }

        sealed class PartialUpl : NotificationEvent() {
            data class Fail(val failure: Failure) : PartialUpl()
            object InProcess : PartialUpl()
            object Finished : PartialUpl()
        }

        /**
         * Kit groups two subgroups, so a handler matches Kit.Check or Kit.DeleteLogs rather than a
         * Kit value directly.
         */
        sealed class Kit : NotificationEvent() {

            sealed class Check : Kit() {
                data class Fail(val failure: Failure) : Check()
                object InProcess : Check()
                object Finished : Check()
            }

            sealed class DeleteLogs : Kit() {
                object NotFound : DeleteLogs()
            }
        }

        sealed class UpdatePalletArts : NotificationEvent() {
            data class Fail(val failure: Failure) : UpdatePalletArts()
            object InProcess : UpdatePalletArts()
            object Finished : UpdatePalletArts()
        }

        sealed class OnCommitChangeQty : NotificationEvent() {
            data class Fail(val failure: Failure) : OnCommitChangeQty()
            object InProcess : OnCommitChangeQty()
            object Finished : OnCommitChangeQty()
        }

        sealed class CheckSnLogic : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckSnLogic()
            object InProcess : CheckSnLogic()
            object Finished : CheckSnLogic()
        }

        /**
         * Only failures are defined for fast scan mode.
         */
        sealed class FastScanMode : NotificationEvent() {
            data class Fail(val failure: Failure) : FastScanMode()
        }

        sealed class PalletScan : NotificationEvent() {
            data class Fail(val failure: Failure) : PalletScan()
            /**
             * InProcess carries an Int type; it is the only InProcess event in this hierarchy with
             * a payload.
             */
            data class InProcess(val type: Int) : PalletScan()
            object Finished : PalletScan()
        }

        sealed class CheckLimitPalletArts : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckLimitPalletArts()
            object InProcess : CheckLimitPalletArts()
            object Finished : CheckLimitPalletArts()
        }

        sealed class CheckPlaceQty : NotificationEvent() {
            data class Fail(val failure: Failure) : CheckPlaceQty()
            object InProcess : CheckPlaceQty()
            object Finished : CheckPlaceQty()
        }

        sealed class ProcessScopeOfSelectedArts : NotificationEvent() {
            data class Fail(val failure: Failure) : ProcessScopeOfSelectedArts()
            object InProcess : ProcessScopeOfSelectedArts()
            object Finished : ProcessScopeOfSelectedArts()
        }

        sealed class ProcessUnknownComparedArts : NotificationEvent() {
            data class Fail(val failure: Failure) : ProcessUnknownComparedArts()
            object InProcess : ProcessUnknownComparedArts()
            object Finished : ProcessUnknownComparedArts()
        }

        sealed class InsertAndCheckSelectedArts : NotificationEvent() {
            data class Fail(val failure: Failure) : InsertAndCheckSelectedArts()
            object InProcess : InsertAndCheckSelectedArts()
            object Finished : InsertAndCheckSelectedArts()
        }
    }

    /**
     * Implementations receive a list-screen Event plus two sinks: notificationEvent for this
     * screen's events and docDetailNotificationEvent for DocDetailListScreenState events. Both are
     * suspend functions, so a handler calling them resumes only after each returns.
     */
    abstract suspend fun handleScreenEvent(
        event: DocDetailListViewModel.Event,
        component: DocFilterComponent,
        notificationEvent: suspend (NotificationEvent) -> Unit,
        docDetailNotificationEvent: suspend (DocDetailListScreenState.NotificationEvent) -> Unit
    )

    /**
     * Builds the screen title text from the given Doc.
     */
    abstract fun getTitle(doc: Doc): String

    /**
     * The row at [index] is the one focused in the list (keyboard cursor / last focused row).
     */
    fun isDetailSelected(index: Int): Boolean = lastFocusedPosition == index

    /**
     * Takes a paging error and the NotificationBus to report it on; because it is suspend, it runs
     * from a coroutine.
     */
    abstract suspend fun handlePagingFailure(
        throwable: Throwable,
        notificationBus: NotificationBus
    )
}
