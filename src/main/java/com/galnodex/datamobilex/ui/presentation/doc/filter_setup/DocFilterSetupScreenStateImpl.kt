/*
 * Implements the filter setup state by routing each view-model event kind. Loaded results replace
 * the item list, and load failures and every save stage go to the notification callback. Exit
 * events change nothing. Because filterItems and isWasHandleExit are Compose state, writes to
 * either one recompose the composables that read them. The callback is awaited, so the caller's
 * coroutine resumes only after the notification has been handled.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.common.obj.DocFilterItem

@Stable
class DocFilterSetupScreenStateImpl : DocFilterSetupScreenState() {

    override var filterItems = mutableStateListOf<DocFilterItem>()
    override var isWasHandleExit by mutableStateOf(false)

    override suspend fun handleEvent(
        event: DocFilterSetupViewModel.Event,
        notificationEvent: suspend (event: NotificationEvent) -> Unit
    ) {
        // Exit is deliberately a no-op here: the exit flag moves only through commitExit and
        // discardExit.
        when (event) {
            is DocFilterSetupViewModel.Event.Load -> handleLoadEvent(event, notificationEvent)
            is DocFilterSetupViewModel.Event.Save -> handleSaveEvent(event, notificationEvent)
            is DocFilterSetupViewModel.Event.Exit -> {
                // Do nothing.
            }
        }
    }

    override fun commitExit() {
        isWasHandleExit = true
    }

    override fun discardExit() {
        isWasHandleExit = false
    }

    private suspend fun handleLoadEvent(
        event: DocFilterSetupViewModel.Event.Load,
        notificationEvent: suspend (event: NotificationEvent) -> Unit
    ) {
        when (event) {
            // Unlike Save.InProcess, a load in progress sends no notification.
            DocFilterSetupViewModel.Event.Load.InProcess -> {
                // Do nothing.
            }

            is DocFilterSetupViewModel.Event.Load.Loaded -> {
                // Clearing before addAll replaces the list instead of appending, so Loaded with 3
                // items after Loaded with 5 leaves 3 items, not 8.
                filterItems.clear()
                filterItems.addAll(event.filterItemList)
            }

            is DocFilterSetupViewModel.Event.Load.Failed ->
                notificationEvent(NotificationEvent.Failed(event.failure))
        }
    }

    private suspend fun handleSaveEvent(
        event: DocFilterSetupViewModel.Event.Save,
        notificationEvent: suspend (event: NotificationEvent) -> Unit
    ) {
        // Each save stage maps one-to-one onto its NotificationEvent.Save counterpart, passing a
        // failure through unchanged.
        when (event) {
            is DocFilterSetupViewModel.Event.Save.InProcess ->
                notificationEvent(NotificationEvent.Save.InProcess)

            is DocFilterSetupViewModel.Event.Save.Failed ->
                notificationEvent(NotificationEvent.Save.Failed(event.failure))

            is DocFilterSetupViewModel.Event.Save.Finished ->
                notificationEvent(NotificationEvent.Save.Finished)
        }
    }
}
