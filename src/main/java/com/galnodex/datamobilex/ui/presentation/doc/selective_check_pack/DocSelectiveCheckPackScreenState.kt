package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class DocSelectiveCheckPackScreenState : BaseScreenState() {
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
}
