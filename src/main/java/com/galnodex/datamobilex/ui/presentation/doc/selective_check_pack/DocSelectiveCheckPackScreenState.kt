/*
 * Defines the state contract for the selective pack check screen, plus a composable that remembers
 * a default implementation. The state holds the scanned pack, cell and tare, the document detail
 * list, and the label, filter and view settings. It applies screen events and reports progress and
 * failures through a suspend NotificationEvent callback.
 */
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

@Stable
abstract class DocSelectiveCheckPackScreenState : BaseScreenState() {
    abstract fun applyPack(pack: String)

    abstract fun applyCell(cell: Cell)

    abstract fun applyTare(tare: Cell)

    /**
     * The factory below always starts in LOADING.
     */
    abstract val contentState: ContentState

    /**
     * Because this is a SnapshotStateList, changes to its items are observed by Compose.
     */
    abstract val docDetailsList: SnapshotStateList<DocDetails>

    abstract val label: DocLabel

    abstract val filter: DMDocFilters

    abstract val cell: Cell?

    abstract val tare: Cell?

    abstract val pack: String?

    abstract val isAllowsTaskCheckByLicense: Boolean

    abstract val view: DocViewEntity

    /**
     * notificationEvent is a suspend callback, so the handler can report progress or failures
     * while it works through the event.
     */
    abstract suspend fun handleScreenEvent(
        event: DocSelectiveCheckPackViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    enum class ContentState {
        LOADING, CONTENT
    }

    /**
     * Barcode scanning, log insertion and full-pack commit each have an InProcess and a Finished
     * object. Failures are sent separately as Fail, which carries the Failure.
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

}

/**
 * The header chips start from the pack, cell and tare given here; the list starts empty and loading.
 */
@Composable
fun rememberDocSelectiveCheckPackScreenState(
    pack: String?,
    cell: Cell?,
    tare: Cell?
): DocSelectiveCheckPackScreenState {
    // remember has no keys, so only the first pack, cell and tare are used. Later parameter
    // changes don't reset the state, which starts with license checks off and the SELECTED filter.
    return remember {
        DocSelectiveCheckPackScreenStateImpl(
            initialContentState = DocSelectiveCheckPackScreenState.ContentState.LOADING,
            initialPack = pack,
            initialCell = cell,
            initialTare = tare,
            initialDocDetailsList = emptyList(),
            initialIsAllowsTaskCheckByLicense = false,
            initialView = DocViewEntity(),
            initialLabel = DocLabel(),
            initialFilter = DMDocFilters.SELECTED
        )
    }
}
