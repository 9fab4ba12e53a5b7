/*
 * Keeps the quick actions widget state in Compose snapshot state, so composables that read
 * elements or state recompose when events change them. handleEvent turns each view model event
 * into a state change. A load start shows LOADING, a finished load replaces the elements and shows
 * CONTENT, and a general failure is passed to the notification callback.
 */
package com.galnodex.datamobilex.ui.widgets.quickAction

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement

internal class QuickActionsWidgetStateImpl(
    initialState: QuickActionsWidgetState.ScreenState,
    initialElements: List<QuickActionsBlockElement>
) : QuickActionsWidgetState() {
    override val elements: SnapshotStateList<QuickActionsBlockElement> =
        initialElements.toMutableStateList()

    private val _state: MutableState<ScreenState> = mutableStateOf(initialState)
    override val state: ScreenState get() = _state.value

    private fun setState(value: ScreenState) {
        _state.value = value
    }

    override suspend fun handleEvent(
        event: QuickActionsWidgetViewModel.Event,
        notificationEvent: suspend (QuickActionsWidgetState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is QuickActionsWidgetViewModel.Event.Load.InProcess -> {
                setState(ScreenState.LOADING)
            }

            is QuickActionsWidgetViewModel.Event.Load.Finished -> {
                setState(ScreenState.CONTENT)
                // Clearing and then adding replaces the contents of the same SnapshotStateList in
                // place, so anyone holding it sees the new elements. A finished load with no
                // elements leaves the list empty.
                elements.clear()
                elements.addAll(event.elements)
            }

            is QuickActionsWidgetViewModel.Event.Load.Failed,
            is QuickActionsWidgetViewModel.Event.NavigateToQuickAction.LoadData -> Unit

            is QuickActionsWidgetViewModel.Event.Failed -> {
                notificationEvent.invoke(NotificationEvent.Failed(failure = event.failure))
            }
        }
    }
}
