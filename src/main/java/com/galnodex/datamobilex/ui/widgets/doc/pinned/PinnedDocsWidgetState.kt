/*
 * Declares the contract for a pinned-documents widget's state holder: a screen mode, an optional
 * failure and an observable document list. It also declares a suspending event handler that
 * reports progress through a callback of notification events. The composable factory creates the
 * concrete implementation once and keeps it across recompositions.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.widgets.WidgetScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

abstract class PinnedDocsWidgetState : WidgetScreenState() {

    abstract val state: ScreenState
    /**
     * Null when no failure is held; the factory passes null unless told otherwise.
     */
    abstract val failure: FailureResult?
    abstract val docs: SnapshotStateList<Doc>

    /**
     * Outcomes reach the caller through notificationEvent rather than a return value, so the
     * caller decides how each NotificationEvent is shown.
     */
    abstract suspend fun handleEvent(
        event: PinnedDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    abstract fun setContentState()

    abstract fun setLoadingState()

    // Wrapper Notification Events
    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()

        // Nested sealed groups let a when expression branch first by operation, then by stage, and
        // stay exhaustive.
        sealed class UnloadSystemData : NotificationEvent() {
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
        }

        sealed class LoadDocs : NotificationEvent() {
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
            object Deleted : LoadDocs()
        }

        sealed class PerformOpenDoc : NotificationEvent() {
            data class MakeDocOfflineRequired(val doc: Doc) : PerformOpenDoc()
            data class Failed(val failure: Failure) : PerformOpenDoc()
            object Finished : PerformOpenDoc()
            object InProcess : PerformOpenDoc()
        }

        sealed class MakeDocOffline : NotificationEvent() {
            data class Failed(val failure: Failure) : MakeDocOffline()
            object Finished : MakeDocOffline()
            object InProcess : MakeDocOffline()
        }

        sealed class SetLocal : NotificationEvent() {
            object Loading : SetLocal()
            object Completed : SetLocal()
        }

        sealed class SynchronizeDoc : NotificationEvent() {
            object Loading : SynchronizeDoc()
            object Completed : SynchronizeDoc()
        }
    }

    /**
     * Only LOADING and CONTENT have dedicated setters declared above.
     */
    enum class ScreenState {
        LOADING,
        CONTENT,
        ERROR
    }

}

@Composable
fun rememberPinnedDocsWidgetState(
    state: PinnedDocsWidgetState.ScreenState,
    list: List<Doc> = emptyList(),
    result: FailureResult? = null
): PinnedDocsWidgetState {
    // remember has no keys, so arguments passed on later recompositions are ignored and the first
    // instance stays.
    return remember {
        PinnedDocsWidgetStateImpl(
            state,
            list,
            result
        )
    }
}
