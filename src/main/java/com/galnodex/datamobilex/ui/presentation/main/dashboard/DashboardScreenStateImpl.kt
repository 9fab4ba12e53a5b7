/*
 * Holds the dashboard screen's observable UI state in Compose snapshot state and updates it from
 * view-model events. handleEvent sends each event to a handler chosen by its type. Load events
 * switch the screen between loading and content and replace the block list. Doc-loading results
 * and hint setup are passed on as notifications through the suspending callback. Composables that
 * read state, blocks, hasDocsBlock or isMainHintVisible recompose when a handler changes them.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.HintContent

/** A suspending callback that receives one notification event. */
typealias SuspendEvent<T> = suspend (T) -> Unit

class DashboardScreenStateImpl(
    initialState: DashboardScreenState.ScreenState,
    initialHasDocsBlock: Boolean,
    initialBlocks: List<DashboardBlock>,
    initialIsHintVisible: Boolean
) : DashboardScreenState() {
    override var state: ScreenState by mutableStateOf(initialState)
    override val blocks: SnapshotStateList<DashboardBlock> = initialBlocks.toMutableStateList()
    override var hasDocsBlock: Boolean by mutableStateOf(initialHasDocsBlock)
    override var isMainHintVisible: Boolean by mutableStateOf(initialIsHintVisible)
        private set
    /**
     * Starts empty; each hint setup swaps in a whole new map rather than editing this one.
     */
    override var hints: Map<AppHintType, HintContent> = mutableStateMapOf()
        private set

    override suspend fun handleEvent(
        event: DashboardViewModel.Event,
        notificationEvent: SuspendEvent<NotificationEvent>
    ) {
        when (event) {
            is DashboardViewModel.Event.Load -> handleLoadEvent(event, notificationEvent)
            is DashboardViewModel.Event.LoadDocs -> handleLoadDocsEvent(event, notificationEvent)
            is DashboardViewModel.Event.Hints.Setup -> handleHintsSetupEvent(
                event,
                notificationEvent
            )

            else -> {}
        }
    }

    private suspend fun handleHintsSetupEvent(
        event: DashboardViewModel.Event.Hints.Setup,
        notificationEvent: SuspendEvent<NotificationEvent>
    ) {
        // A main hint shows its icon only if one with type Dashboard.Main exists and its
        // isNeedShowIcon is true; a missing hint gives false.
        val hint = event.hints.find { it.type is AppHintType.Dashboard.Main }
        isMainHintVisible = hint?.isNeedShowIcon == true

        // If two hints share a type, the later one in the list wins.
        hints = event.hints.associate { it.type to it.content }

        // The callback gets the full original list, not the type-keyed map built above.
        notificationEvent(NotificationEvent.Hints.ShowContent(event.hints))
    }

    private suspend fun handleLoadDocsEvent(
        event: DashboardViewModel.Event.LoadDocs,
        notificationEvent: SuspendEvent<NotificationEvent>
    ) {
        when (event) {
            is DashboardViewModel.Event.LoadDocs.Failed -> {
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            is DashboardViewModel.Event.LoadDocs.FoundNew -> {
                notificationEvent(NotificationEvent.LoadDocs.FoundNew(event.hasImportant))
            }
        }
    }

    private suspend fun handleLoadEvent(
        event: DashboardViewModel.Event.Load,
        notificationEvent: SuspendEvent<NotificationEvent>
    ) {
        when (event) {
            DashboardViewModel.Event.Load.InProcess -> {
                state = ScreenState.LOADING
                // The docs flag is cleared while loading, so docs-specific UI stays hidden until
                // Finished works it out again from the new blocks.
                hasDocsBlock = false
            }

            is DashboardViewModel.Event.Load.Fail -> {
                // A failed load leaves the previous blocks in place and reports the failure, so
                // the screen falls back to its old content.
                state = ScreenState.CONTENT
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            is DashboardViewModel.Event.Load.Finished -> {
                state = ScreenState.CONTENT
                // The list is cleared and refilled in place, keeping the same SnapshotStateList
                // instance that observers hold.
                blocks.clear()
                blocks.addAll(event.blocks)
                // For example, blocks with categories [other, DOCS] give true, and an empty list
                // gives false.
                hasDocsBlock = blocks.any { it.category == DashboardBlockCategory.DOCS }
            }
        }
    }
}
