/*
 * Defines the contract for the quick actions widget's UI state: an observable element list, a
 * loading-or-content screen state, and a suspending handler that view model events pass through.
 * Failures reach the caller through a notification callback.
 */
package com.galnodex.datamobilex.ui.widgets.quickAction

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.widgets.WidgetScreenState

abstract class QuickActionsWidgetState : WidgetScreenState() {
    abstract val elements: SnapshotStateList<QuickActionsBlockElement>
    abstract val state: ScreenState

    enum class ScreenState { LOADING, CONTENT }

    abstract suspend fun handleEvent(
        event: QuickActionsWidgetViewModel.Event,
        notificationEvent: suspend (QuickActionsWidgetState.NotificationEvent) -> Unit
    )

    sealed class NotificationEvent {
        data class Failed(val failure: Failure) : NotificationEvent()
    }
}
