/*
 * Describes the tare-entry screen's state for a document: a loading flag, license flags, the
 * document view, the current cell and pack, the selected document details, filter settings and
 * lists of tare cells and details. The cell and pack have protected setters, so only code in the
 * class hierarchy can assign them, through applyCell and applyPack. handleScreenEvent takes a view
 * model event and reports progress through a suspend callback. The nested NotificationEvent types
 * give each operation an InProcess, Finished and Fail phase. rememberDocEnterTareScreenState
 * builds a DocEnterTareScreenStateImpl once and keeps it across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import java.io.File
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

abstract class DocEnterTareScreenState : BaseScreenState() {

    abstract val state: ScreenState

    /**
     * Both license flags start false in rememberDocEnterTareScreenState, so they read false until
     * the implementation updates them.
     */
    abstract val isAllowPrintByLicense: Boolean
    abstract val isAllowsTaskCheckByLicense: Boolean

    abstract val view: DocViewEntity?
    abstract val mode: EnterCellType?
    abstract var cell: Cell
        /**
         * A protected setter means code outside the class hierarchy cannot assign the cell and
         * must call applyCell. The same holds for pack and applyPack.
         */
        protected set
    abstract var pack: String?
        protected set
    abstract val docDetails: DocDetails?

    abstract val label: DocLabel?
    abstract var selectedPosition: Int?
    abstract val isPackAllowed: Boolean
    abstract val fastOperations: List<DocDetailCardViewData.CardFastOperation>?

    // Filter items
    abstract val filterItems: SnapshotStateList<DocFilterItem>?
    abstract val filter: DMDocFilters
    /**
     * rememberDocEnterTareScreenState seeds viewMode from cellsFilterMode and filter from task.
     */
    abstract val viewMode: DocFilterViewModeInMix

    /**
     * SnapshotStateList lets Compose see items being added or removed without replacing the whole
     * list.
     */
    abstract val tareList: SnapshotStateList<Cell>?
    abstract val docDetailsList: SnapshotStateList<DocDetails>?

    // Screen data
    abstract val imageFile: File?

    // Notification events
    sealed class NotificationEvent {
        // A general failure, separate from the per-operation Fail cases below.
        data class Fail(val failure: Failure) : NotificationEvent()

        sealed class DeletePosition : NotificationEvent() {
            object InProcess : DeletePosition()
            /**
             * Here Finished carries a success flag. CheckTask and the later groups use a plain
             * Finished object, so a handler matching these events must handle both shapes.
             */
            data class Finished(val isSuccess: Boolean) : DeletePosition()
            data class Fail(val failure: Failure) : DeletePosition()
        }

        sealed class DeleteArtFromDoc : NotificationEvent() {
            object InProcess : DeleteArtFromDoc()
            data class Finished(val isSuccess: Boolean) : DeleteArtFromDoc()
            data class Fail(val failure: Failure) : DeleteArtFromDoc()
        }

        sealed class InsertFromSelect : NotificationEvent() {
            object InProcess : InsertFromSelect()
            data class Finished(val isSuccess: Boolean) : InsertFromSelect()
            data class Fail(val failure: Failure) : InsertFromSelect()
        }

        // CheckTask is meant to go with isAllowsTaskCheckByLicense, but nothing in this class
        // links the two.
        sealed class CheckTask : NotificationEvent() {
            object InProcess : CheckTask()
            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }

        sealed class DoTaskAsLog : NotificationEvent() {
            object InProcess : DoTaskAsLog()
            object Finished : DoTaskAsLog()
            data class Fail(val failure: Failure) : DoTaskAsLog()
        }

        sealed class GetItemsForDoTaskAsLog : NotificationEvent() {
            object InProcess : GetItemsForDoTaskAsLog()
            object Finished : GetItemsForDoTaskAsLog()
            data class Fail(val failure: Failure) : GetItemsForDoTaskAsLog()
        }

        sealed class CheckItemsForDoTaskAsLog : NotificationEvent() {
            object InProcess : CheckItemsForDoTaskAsLog()
            object Finished : CheckItemsForDoTaskAsLog()
            data class Fail(val failure: Failure) : CheckItemsForDoTaskAsLog()
        }

        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
            data class Fail(val failure: Failure) : BarcodeScanned()
        }
    }

    /**
     * Each state has a fixed integer, 0 for USUAL and 1 for LOADING, that does not depend on
     * declaration order.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    /**
     * Abstract entry point for replacing the current cell, which outside callers cannot assign
     * directly.
     */
    abstract fun applyCell(cell: Cell)

    /**
     * The parameter is a non-null String, so this method cannot clear pack, even though the
     * property itself is nullable.
     */
    abstract fun applyPack(pack: String)

    /**
     * The notificationEvent callback is itself a suspend function. The implementation can
     * therefore await each notification before it goes on handling the event.
     */
    abstract suspend fun handleScreenEvent(
        event: DocEnterTareViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}

/* Создание и запоминание стейта экрана DocEnterTareScreen */
@Composable
fun rememberDocEnterTareScreenState(
    initialScreenState: DocEnterTareScreenState.ScreenState,
    cellEnterType: EnterCellType,
    cellsFilterMode: DocFilterViewModeInMix,
    currentCell: Cell,
    details: DocDetails?,
    task: DMDocFilters,
    pack: String?,
): DocEnterTareScreenState = remember {
    // remember has no keys, so these arguments are read only on first composition and later
    // changes to them do not rebuild the state. The license flags, view and label start neutral;
    // the view model's InfoLoaded and loading events fill them.
    DocEnterTareScreenStateImpl(
        initialState = initialScreenState,
        initialMode = cellEnterType,
        initialViewMode = cellsFilterMode,
        initialCell = currentCell,
        initialDocDetails = details,
        initialImageFile = null,
        initialPack = pack,
        initialIsPackAllowed = false,
        initialIsAllowsTaskCheckByLicense = false,
        initialIsAllowPrintByLicense = false,
        initialFilter = task,
        initialView = DocViewEntity(),
        initialLabel = DocLabel(),
        initialSelectedPosition = null,
    )
}
