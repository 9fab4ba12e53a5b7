/*
 * Describes the state for setting up document filters: a Compose snapshot list of filter items, an
 * exit flag, and a handler that turns view-model events into notification events passed to a
 * caller-supplied callback. rememberDocFilterSetupScreenState keeps one implementation instance
 * across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.compose.runtime.Stable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Stable
abstract class DocFilterSetupScreenState : BaseScreenState() {

    sealed class NotificationEvent {
        sealed class Save : NotificationEvent() {
            object InProcess : Save()
            object Finished : Save()
            data class Failed(val failure: Failure) : Save()
        }

        data class Failed(val failure: Failure) : NotificationEvent()
    }

    abstract var filterItems: SnapshotStateList<DocFilterItem>

    /**
     * Set to true by commitExit and back to false by discardExit.
     */
    abstract var isWasHandleExit: Boolean

    abstract suspend fun handleEvent(
        event: DocFilterSetupViewModel.Event,
        notificationEvent: suspend (event: NotificationEvent) -> Unit
    )

    abstract fun commitExit()

    abstract fun discardExit()
}

@Composable
fun rememberDocFilterSetupScreenState(): DocFilterSetupScreenState =
    remember { DocFilterSetupScreenStateImpl() }
