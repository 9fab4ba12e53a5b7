package com.galnodex.datamobilex.ui.widgets.doc.last

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.Failure
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult

/**
 * Sealed, so only subclasses in this module and package can exist. The UI relies on state changes
 * coming through the snapshot-backed properties.
 */
@Stable
sealed class LastDocsWidgetState {
    abstract val docs: SnapshotStateList<Doc>
    /**
     * ERROR is reached only through a Load failure. LOADING and CONTENT can also be set directly
     * by the view model.
     */
    abstract val state: ScreenState
    abstract val failure: FailureResult?

    abstract suspend fun handleEvent(
        event: LastDocsWidgetViewModel.Event,
        failureHandler: FailureHandler,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )

    abstract fun setLoadingState()
    abstract fun setContentState()

    /**
     * One-shot notifications are handed to the callback instead of being kept as state. They are
     * therefore not replayed after recomposition.
     */
    sealed class NotificationEvent {

        sealed class LoadDocs : NotificationEvent() {
            data object Deleted : LoadDocs()
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
        }

        sealed class PerformOpenDoc : NotificationEvent() {
            data object InProcess : PerformOpenDoc()
            data object Finished : PerformOpenDoc()
            data class Failed(val failure: Failure) : PerformOpenDoc()
            data class MakeDocOfflineRequired(val doc: Doc) : PerformOpenDoc()
        }

        sealed class MakeDocOffline : NotificationEvent() {
            data object InProcess : MakeDocOffline()
            data object Finished : MakeDocOffline()
            data class Failed(val failure: Failure) : MakeDocOffline()
        }

        sealed class SynchronizeDoc : NotificationEvent() {
            data object Loading : SynchronizeDoc()
            data object Completed : SynchronizeDoc()
        }

        sealed class SetLocal : NotificationEvent() {
            data object Loading : SetLocal()
            data object Completed : SetLocal()
        }

        sealed class UnloadSystemData : NotificationEvent() {
            data object Unloading : UnloadSystemData()
            data object Finished : UnloadSystemData()
        }

        // This is the only failure type for SynchronizeDoc and SetLocal, because those groups have
        // no Failed case of their own.
        data class Failed(val failure: Failure) : NotificationEvent()
    }

    enum class ScreenState {
        LOADING,
        CONTENT,
        ERROR
    }
}

@Composable
fun rememberLastDocsWidgetState(
    state: LastDocsWidgetState.ScreenState,
    list: List<Doc> = emptyList(),
    result: FailureResult? = null
): LastDocsWidgetState {
    // remember has no keys. The arguments only matter on the first composition, and later
    // different values are ignored while this stays in the composition.
    return remember { LastDocsWidgetStateImpl(state, list, result) }
}
