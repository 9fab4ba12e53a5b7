/*
 * Declares the state holder contract for a widget that shows recent docs: a screen phase, an
 * observable doc list and an optional failure result. Events are processed by a suspend handler
 * that reports outcomes through a callback taking nullable notification events. A composable
 * factory builds the concrete holder and keeps it across recompositions.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.widgets.WidgetScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

@Stable
abstract class LastDocsWidgetState : WidgetScreenState() {
    enum class ScreenState { LOADING, CONTENT, ERROR }

    abstract val state: ScreenState
    /**
     * A SnapshotStateList, so composables reading it recompose when items are added or removed.
     */
    abstract val docs: SnapshotStateList<Doc>
    abstract val failure: FailureResult?

    abstract suspend fun handleEvent(
        event: LastDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent?) -> Unit
    )

    abstract fun setLoadingState()
    abstract fun setContentState()

    /**
     * Notifications are grouped into nested sealed hierarchies per operation, so a `when` over one
     * group can be exhaustive without an else branch.
     */
    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()

        sealed class PerformOpenDoc : NotificationEvent() {
            object InProcess : PerformOpenDoc()
            data class Failed(val failure: Failure) : PerformOpenDoc()
            /**
             * Carries the affected doc so the receiver knows which one to act on.
             */
            data class MakeDocOfflineRequired(val doc: Doc) : PerformOpenDoc()
            object Finished : PerformOpenDoc()
        }

        sealed class SynchronizeDoc : NotificationEvent() {
            object Loading : SynchronizeDoc()
            object Completed : SynchronizeDoc()
        }

        sealed class LoadDocs : NotificationEvent() {
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
            object Deleted : LoadDocs()
        }

        sealed class MakeDocOffline : NotificationEvent() {
            object InProcess: MakeDocOffline()
            data class Failed(val failure: Failure)  : MakeDocOffline()
            object Finished: MakeDocOffline()
        }

        sealed class UnloadSystemData: NotificationEvent(){
            object Unloading: UnloadSystemData()
            object Finished: UnloadSystemData()
        }

        sealed class SetLocal: NotificationEvent(){
            object Loading: SetLocal()
            object Completed: SetLocal()
        }
    }
}

@Composable
fun rememberLastDocsWidgetState(
    state: LastDocsWidgetState.ScreenState,
    list: List<Doc> = emptyList(),
    result: FailureResult? = null
): LastDocsWidgetState {
    // `remember` has no keys, so the arguments are used only on first composition and later
    // different values are ignored.
    return remember { LastDocsWidgetStateImpl(state, list, result) }
}
