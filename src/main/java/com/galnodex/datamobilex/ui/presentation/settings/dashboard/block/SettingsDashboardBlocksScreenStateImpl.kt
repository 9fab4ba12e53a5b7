/*
 * Holds the screen state in Compose snapshot state and updates it from view-model events.
 * handleEvent sends load results to handleLoadBlocksEvent and overwrites the dashboard flag or the
 * block list in place. Visibility and position changes leave the state untouched here. Only a load
 * failure is passed on to the notificationEvent callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.SettingsDashboardBlocksViewModel.Event

class SettingsDashboardBlocksScreenStateImpl(

    initialIsUseDashboard: Boolean,

    initialBlocks: List<DashboardBlock>,

    initialSetupBlocks: List<SetupBlockElement>,

    ) : SettingsDashboardBlocksScreenState() {

    /**
     * Backed by mutableStateOf, so composables that read it recompose when an
     * EnabledDashboardChanged event sets it.
     */
    override var isUseDashboard: Boolean by mutableStateOf(initialIsUseDashboard)

    override var blocks: SnapshotStateList<DashboardBlock> = initialBlocks.toMutableStateList()

    override var setupBlocks: SnapshotStateList<SetupBlockElement> =
        initialSetupBlocks.toMutableStateList()

    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is Event.LoadBlocks -> handleLoadBlocksEvent(
                event,
                notificationEvent = notificationEvent,
            )

            is Event.EnabledDashboardChanged -> isUseDashboard = event.isEnabled

            is Event.BlocksUpdated -> {
                // Clears and refills the same SnapshotStateList instead of assigning a new one, so
                // readers holding this list see the change; for example, [A, B] with event [C]
                // becomes [C].
                blocks.clear()
                blocks.addAll(event.blocks)
            }

            is Event.ChangeVisibility -> Unit
            is Event.ChangePosition -> Unit
        }
    }

    private suspend fun handleLoadBlocksEvent(
        event: Event.LoadBlocks,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is Event.LoadBlocks.Finished -> {
                // A Finished event replaces both lists wholesale, a Fail leaves them as they were,
                // and InProcess changes nothing.
                blocks.clear()
                blocks.addAll(event.blocks)
                setupBlocks.clear()
                setupBlocks.addAll(event.setupBlocks)
            }

            is Event.LoadBlocks.Fail -> notificationEvent(NotificationEvent.LoadBlocks.Fail(event.failure))

            is Event.LoadBlocks.InProcess -> Unit
        }
    }
}
