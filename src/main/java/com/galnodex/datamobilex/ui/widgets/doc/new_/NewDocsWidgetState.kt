/*
 * Declares the state contract for the new-docs widget: a three-way screen mode, an optional
 * failure result, an observable document list and a suspending event handler. The handler turns a
 * view-model event into state changes and reports progress through the NotificationEvent callback.
 * The composable factory creates the concrete implementation once per composition and keeps it
 * across recompositions.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.widgets.WidgetScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

abstract class NewDocsWidgetState: WidgetScreenState() {
    enum class ScreenState {
        LOADING,
        CONTENT,
        ERROR
    }

    /**
     * Each nested sealed class groups the stages of one operation, so a receiver can match a whole
     * operation or a single stage; the top-level Failed is separate from the operation-specific
     * Failed variants.
     */
    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()

        sealed class SetLocal : NotificationEvent() {
            object Loading : SetLocal()
            object Completed : SetLocal()
        }

        sealed class SynchronizeDoc : NotificationEvent() {
            object Loading : SynchronizeDoc()
            object Completed : SynchronizeDoc()
        }

        sealed class UnloadSystemData : NotificationEvent() {
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
        }

        sealed class LoadDocs : NotificationEvent() {
            object Deleted : LoadDocs()
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
        }

        sealed class MakeDocOffline : NotificationEvent() {
            object InProcess : MakeDocOffline()
            object Finished : MakeDocOffline()
            data class Failed(val failure: Failure) : MakeDocOffline()
        }

        sealed class PerformOpenDoc : NotificationEvent() {
            object InProcess : PerformOpenDoc()
            object Finished : PerformOpenDoc()
            data class Failed(val failure: Failure) : PerformOpenDoc()
            /**
             * Carries the doc so the receiver knows which document must be made offline before it
             * can be opened.
             */
            data class MakeDocOfflineRequired(val doc: Doc) : PerformOpenDoc()
        }
    }

    /**
     * Reading these members from composition depends on the implementation backing them with
     * snapshot state.
     */
    abstract val state: ScreenState
    abstract val failure: FailureResult?
    abstract val docs: SnapshotStateList<Doc>

    abstract fun setLoadingState()
    abstract fun setContentState()

    /**
     * Both the handler and its callback suspend, so notifications can be awaited in the order they
     * are sent.
     */
    abstract suspend fun handleEvent(
        event: NewDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}

/**
 * remember has no keys, so the arguments only seed the first instance; later changes to state,
 * list or result are ignored.
 */
@Composable
fun rememberNewDocsWidgetState(
    state: NewDocsWidgetState.ScreenState,
    list: List<Doc> = listOf(),
    result: FailureResult? = null,
): NewDocsWidgetState = remember { NewDocsWidgetStateImpl(state, list, result) }
