/*
 * Defines the state contract for the document cell-entry screen, plus a composable factory that
 * builds its implementation once per composition. Because the factory wraps construction in
 * remember, the instance and its snapshot lists survive recomposition. Screen events go through
 * handleScreenEvent, which reports progress and outcomes as NotificationEvent values through a
 * suspending callback. CellListMode has two entries, and each one resolves its own localized
 * label.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import java.io.File
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

/**
 * Only state, mode, viewMode, details and filter must be supplied. cellListMode defaults to
 * RECOMMENDATIONS, and entity and label default to freshly constructed objects.
 */
@Composable
fun rememberDocEnterCellScreenState(
    state: DocEnterCellScreenState.ScreenState,
    mode: EnterCellType,
    viewMode: DocFilterViewModeInMix,
    details: DocDetails?,
    cellListMode: DocEnterCellScreenState.CellListMode = DocEnterCellScreenState.CellListMode.RECOMMENDATIONS,
    file: File? = null,
    filter: DMDocFilters,
    text: String? = null,
    flag1: Boolean = false,
    flag2: Boolean = false,
    flag3: Boolean = false,
    entity: DocViewEntity = DocViewEntity(),
    label: DocLabel = DocLabel(),
    value: Int? = null
): DocEnterCellScreenState {
    // Created once and kept across recompositions; later argument changes are not applied
    return remember {
        // Arguments are passed by position, and the implementation's order differs from this
        // function's: file comes before cellListMode, and filter comes after flag3. Any change to
        // the parameters must keep this call in step.
        DocEnterCellScreenStateImpl(
            state,
            mode,
            viewMode,
            details,
            file,
            cellListMode,
            text,
            flag1,
            flag2,
            flag3,
            filter,
            entity,
            label,
            value
        )
    }
}

/**
 * Стан екрану документа з введенням комірки.
 */
abstract class DocEnterCellScreenState : BaseScreenState() {

    abstract val docDetails: DocDetails?
    abstract val docDetailsList: SnapshotStateList<DocDetails>
    abstract val state: ScreenState
    abstract val filterItems: SnapshotStateList<DocFilterItem>
    /**
     * This is nullable here, although the factory always passes a non-null filter.
     */
    abstract val filter: DMDocFilters?
    abstract val mode: EnterCellType?
    abstract val viewMode: DocFilterViewModeInMix
    abstract val view: DocViewEntity?
    abstract val label: DocLabel?
    abstract val imageFile: File?

    abstract val pack: String?

    abstract val cellListMode: CellListMode?

    /**
     * Чи дозволено друкувати документ (ліцензія).
     */
    abstract val isAllowPrintByLicense: Boolean

    /**
     * Чи дозволено звірку документа (ліцензія).
     */
    abstract val isAllowsTaskCheckByLicense: Boolean

    abstract fun applyCellListMode(mode: CellListMode?)

    /**
     *  Швидкі операції для картки документа.
     */
    abstract val fastOperations: List<DocDetailCardViewData.CardFastOperation>?



    /**
     * Чи дозволено вказувати тару.
     */
    abstract val isPackAllowed: Boolean

    /**
     * Обирає тару.
     */
    abstract fun applyPack(pack: String)

    /**
     * Обрана позиція в списку.
     */
    abstract var selectedPosition: Int?
    abstract val cellsList : SnapshotStateList<Cell>
    /**
     * notificationEvent is a suspend function, so the implementation can report each stage in
     * order from the same coroutine before handling continues.
     */
    abstract suspend fun handleScreenEvent(
        event: DocEnterCellViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )


    /**
     * Every nested group has an InProcess stage, then Finished, then a failure case that carries a
     * Failure. The top-level Fail carries a Failure without naming any operation.
     */
    sealed class NotificationEvent {
        sealed class InsertFromSelect : NotificationEvent() {
            object InProcess : InsertFromSelect()
            /**
             * Finished carries isSuccess here and in DeletePosition and DeleteArtFromDoc. A run
             * can therefore complete without success, which is separate from Fail. The other
             * groups use a plain Finished object.
             */
            data class Finished(val isSuccess: Boolean) : InsertFromSelect()
            data class Fail(val failure: Failure) : InsertFromSelect()
        }

        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
            data class Fail(val failure: Failure) : BarcodeScanned()
        }

        sealed class DeletePosition : NotificationEvent() {
            object InProcess : DeletePosition()
            data class Finished(val isSuccess: Boolean) : DeletePosition()
            data class Fail(val failure: Failure) : DeletePosition()
        }

        sealed class DeleteArtFromDoc : NotificationEvent() {
            object InProcess : DeleteArtFromDoc()
            data class Finished(val isSuccess: Boolean) : DeleteArtFromDoc()
            data class Fail(val failure: Failure) : DeleteArtFromDoc()
        }

        sealed class DoTaskAsLog : NotificationEvent() {
            object InProcess : DoTaskAsLog()
            object Finished : DoTaskAsLog()
            data class Fail(val failure: Failure) : DoTaskAsLog()
        }

        sealed class CheckItemsForDoTaskAsLog : NotificationEvent() {
            object InProcess : CheckItemsForDoTaskAsLog()
            object Finished : CheckItemsForDoTaskAsLog()
            data class Fail(val failure: Failure) : CheckItemsForDoTaskAsLog()
        }

        sealed class GetItemsForDoTaskAsLog : NotificationEvent() {
            object InProcess : GetItemsForDoTaskAsLog()
            object Finished : GetItemsForDoTaskAsLog()
            data class Fail(val failure: Failure) : GetItemsForDoTaskAsLog()
        }

        data class Fail(val failure: Failure) : NotificationEvent()

        // ReplaceCell and ReplaceTask name their failure Failed rather than Fail, so when-branches
        // must match those names.
        sealed class ReplaceCell : NotificationEvent() {
            object InProcess : ReplaceCell()
            object Finished : ReplaceCell()
            data class Failed(val failure: Failure) : ReplaceCell()
        }

        sealed class ReplaceTask : NotificationEvent() {
            object InProcess : ReplaceTask()
            object Finished : ReplaceTask()
            data class Failed(val failure: Failure) : ReplaceTask()
        }

        sealed class CheckTask: NotificationEvent(){
            object InProcess : CheckTask()
            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }
    }

    /**
     * The ids match the ordinals (USUAL 0, LOADING 1). Code that reads id and code that reads
     * ordinal agree only while the entries keep this order.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1),
    }

    enum class CellListMode {
        DOCUMENT,
        RECOMMENDATIONS;

        /**
         * The when is exhaustive, so adding an entry will not compile until it is given a string
         * resource.
         */
        fun stringValue(resourcesProvider: ResourcesProvider): String {
            return when (this) {
                DOCUMENT -> resourcesProvider.getString(R.string.action_cell_list_mode_document)
                RECOMMENDATIONS -> resourcesProvider.getString(R.string.action_cell_list_mode_recommendation)
            }
        }
    }

}
