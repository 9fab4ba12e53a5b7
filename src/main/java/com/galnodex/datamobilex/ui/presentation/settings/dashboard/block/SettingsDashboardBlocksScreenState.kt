/*
 * Defines the contract a settings screen uses for its dashboard blocks: observable lists of blocks
 * and setup elements, an on/off flag, and one entry point that applies a view-model Event.
 * Outcomes meant for the user rather than for the lists are reported through the notificationEvent
 * callback. Those outcomes are NotificationEvent values, grouped by operation into in-process,
 * finished and fail cases.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.SettingsDashboardBlocksViewModel.Event

abstract class SettingsDashboardBlocksScreenState : BaseScreenState() {

    abstract val blocks: SnapshotStateList<DashboardBlock>

    abstract val setupBlocks: SnapshotStateList<SetupBlockElement>

    /**
     * Declared suspend so that notificationEvent, itself a suspend function, can be awaited while
     * an event is being handled.
     */
    abstract suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )

    abstract val isUseDashboard: Boolean

    /**
     * Each operation group is sealed, so a when expression over one group must cover every case in
     * it.
     */
    sealed class NotificationEvent {
        sealed class LoadBlocks : NotificationEvent() {
            data class Fail(val failure: Failure) : LoadBlocks()
        }

        sealed class AddBlock : NotificationEvent() {
            object InProcess : AddBlock()

            data class Fail(val failure: Failure) : AddBlock()

            data class Finished(val isSuccess: Boolean) : AddBlock()

        }

        sealed class DeleteBlock : NotificationEvent() {
            object InProcess : DeleteBlock()

            data class Finished(val isSuccess: Boolean) : DeleteBlock()

            data class Fail(val failure: Failure) : DeleteBlock()
        }
    }
}
