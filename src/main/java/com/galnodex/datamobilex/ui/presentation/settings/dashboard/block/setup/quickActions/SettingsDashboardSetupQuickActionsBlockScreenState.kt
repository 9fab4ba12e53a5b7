/*
 * Defines the Compose-side state for the quick-actions block setup screen. It holds an observable
 * list of widget elements and a handleEvent hook that turns view model events into list changes or
 * NotificationEvent callbacks. The remember function below builds the single implementation and
 * keeps it across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SettingsDashboardSetupQuickActionsBlockScreenState : BaseScreenState() {
    sealed class NotificationEvent {
        sealed class LoadBlock : NotificationEvent() {
            object InProcess : LoadBlock()
            data class Finished(val blocks: List<DashboardBlock>) : LoadBlock()
            data class Fail(val failure: Failure) : LoadBlock()
        }

        data class Fail(val failure: Failure) : NotificationEvent()
    }

    /**
     * This is a snapshot list, so composables that read it recompose when elements are added,
     * removed or moved.
     */
    abstract val widgetElements: SnapshotStateList<QuickActionsBlockElement>

    abstract suspend fun handleEvent(
        event: SettingsDashboardSetupQuickActionsBlockViewModel.Event,
        notificationEvent: (suspend (NotificationEvent) -> Unit)
    )
}

@Composable
fun rememberSettingsDashboardSetupQuickActionsBlockScreenState(
    list: List<QuickActionsBlockElement>? = null,
): SettingsDashboardSetupQuickActionsBlockScreenState {
    // remember has no keys, so list is read only on the first composition. A different list passed
    // later is ignored, and the same state object is returned.
    return remember {
        SettingsDashboardSetupQuickActionsBlockScreenStateImpl(
            initialWidgetElements = list,
        )
    }
}
