package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Every property is a state holder, so Compose recomposes readers whenever any value is assigned.
 */
@Stable
class DocSelectiveCheckPackScreenState : BaseScreenState() {
    abstract fun applyPack(pack: String)

    abstract fun applyCell(cell: Cell)

    /**
     * A tare is held as a Cell, like the cell itself.
     */
    abstract fun applyTare(tare: Cell)

    abstract val contentState: ContentState

    abstract val docDetailsList: SnapshotStateList<DocDetails>

    abstract val label: DocLabel

    abstract val filter: DMDocFilters

    abstract val cell: Cell

    abstract val tare: Cell

    abstract val pack: String

    abstract val isAllowsTaskCheckByLicense: Boolean

    abstract val view: DocViewEntity

    /**
     * Progress and failures reach the caller only through notificationEvent, which is suspend and
     * may be called several times per event.
     */
    abstract suspend fun handleScreenEvent(
        event: DocSelectiveCheckPackViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    enum class ContentState {

        LOADING, CONTENT
    


        LOADING, // Начальная загрузка вкладки
        LIST, //Отображение списка некорректныx строк в виде таблицы
        ALL_OK, //Отображение сообщения о том что в документе нет некорректных строк
        ERROR, // Возникла ошибка обработки данных
    
}

    /**
     * BarcodeScanned, InsertLog and CommitFullPack each pair an InProcess with a Finished. Fail
     * carries the Failure itself.
     */
    sealed class NotificationEvent {
        data class Fail(val failure: Failure) : NotificationEvent()

        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
        }

        sealed class InsertLog : NotificationEvent() {
            object InProcess : InsertLog()
            object Finished : InsertLog()
        }

        sealed class CommitFullPack : NotificationEvent() {
            object InProcess : CommitFullPack()
            object Finished : CommitFullPack()
        }
    }

    /**
     * Kept apart from selectedCell and starts from the value given at creation.
     */
    val secondSelectedCell: MutableState<Cell?>
}

@Stable
private class DocSelectiveCheckPackScreenStateImpl(
    loadState: DocSelectiveCheckPackScreenState.ContentState,
    deviceId: String,
    selectedCell: Cell?,
    secondSelectedCell: Cell?,
    items: List<DocDetails> = emptyList(),
    isFullPackCommitInProcess: Boolean = false,
    docView: DocViewEntity = DocViewEntity(),
    docLabel: DocLabel = DocLabel(),
    docFilter: DMDocFilters = DMDocFilters.ALL_DATA

) : DocSelectiveCheckPackScreenState {
    override val loadState = mutableStateOf(loadState)
    override val deviceId = mutableStateOf(deviceId)
    override val selectedCell = mutableStateOf(selectedCell)
    override val secondSelectedCell = mutableStateOf(secondSelectedCell)
    override val isFullPackCheckTaskCommitInProcess = mutableStateOf(isFullPackCommitInProcess)
    /**
     * The items are copied into a snapshot list, so later changes to the passed list do not reach
     * the state.
     */
    override val items = mutableStateListOf(*items.toTypedArray())
    override val docViewEntity = mutableStateOf(docView)
    override val docLabel = mutableStateOf(docLabel)
    /**
     * These three start from fixed values rather than constructor arguments, so they must be set
     * after creation.
     */
    override val isDocLinkedWithVet = mutableStateOf(false)
    override val snListInDocEmpty = mutableStateOf(true)
    override val useSelectedRowQuantity = mutableStateOf(false)
    override val filter: MutableState<DMDocFilters> = mutableStateOf(docFilter)
}

@Composable
fun rememberDocSelectiveCheckPackScreenState(
    loadState: DocSelectiveCheckPackScreenState.ContentState = DocSelectiveCheckPackScreenState.ContentState.LOADING,
    deviceId: String,
    selectedCell: Cell?,
    secondSelectedCell: Cell?,
    items: List<DocDetails> = emptyList(),
    isFullPackCommitInProcess: Boolean = false,
    docView: DocViewEntity = DocViewEntity(),
    docLabel: DocLabel = DocLabel(),
    docFilter: DMDocFilters = DMDocFilters.ALL_DATA
): DocSelectiveCheckPackScreenState {
    // remember has no keys, so the arguments are read only on the first composition; later
    // different values are ignored while this call stays in composition.
    return remember {
        DocSelectiveCheckPackScreenStateImpl(
            loadState,
            deviceId,
            selectedCell,
            secondSelectedCell,
            items,
            isFullPackCommitInProcess,
            docView,
            docLabel,
            docFilter
        )
    }
}
