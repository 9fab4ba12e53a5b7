/*
 * Keeps the favorite-operations widget's screen state and element list in Compose snapshot state,
 * and updates both from view-model events. handleEvent is the single entry point. Load events
 * switch between LOADING and CONTENT and replace the list, while navigation events and load
 * failures leave the state unchanged. The remaining events are forwarded as NotificationEvent
 * values through the supplied suspend callback. Composables that read state or elements recompose
 * when they change.
 */
package com.galnodex.datamobilex.ui.widgets.operation.list

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement

internal class FavoriteOperationsWidgetStateImpl(
    initialState: FavoriteOperationsWidgetState.ScreenState,
    initialElements: List<FavoriteOperationsBlockElement>,
) : FavoriteOperationsWidgetState() {

    /**
     * The initial list is copied into a snapshot state list, so Compose observes the later
     * in-place clear and addAll; the caller's list is not kept.
     */
    override val elements = initialElements.toMutableStateList()
    /**
     * This is the private backing holder: only setState writes it, and the state property exposes
     * it read-only.
     */
    private val stateHolder = mutableStateOf(initialState)
    override val state: ScreenState
        get() = stateHolder.value

    private fun setState(state: ScreenState) {
        stateHolder.value = state
    }



    override suspend fun handleEvent(
        event: FavoriteOperationsWidgetViewModel.Event,
        notificationEvent: suspend (event: NotificationEvent) -> Unit,
    ) {
        when (event) {
            // 1. Обробка станів завантаження
            is FavoriteOperationsWidgetViewModel.Event.Load.InProcess -> {
                setState(ScreenState.LOADING)
            }

            is FavoriteOperationsWidgetViewModel.Event.Load.Finished -> {
                // Finished replaces the list rather than appending to it: clear followed by addAll
                // leaves exactly event.elements, so 3 old items and 2 new ones give 2.
                setState(ScreenState.CONTENT)
                elements.clear()
                elements.addAll(event.elements)
            }

            is FavoriteOperationsWidgetViewModel.Event.Load.Failed -> {
                // Помилка завантаження тут не змінює стан і не надсилає сповіщення
            }

            // 2. Навігаційні події стан віджета не змінюють
            is FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.FastAccess,
            is FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.Scanner,
            is FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.Printing,
            is FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.CheckKi,
            is FavoriteOperationsWidgetViewModel.Event.NavigateToOperation.RfidSearch -> {
            }

            // 3. Події, що передаються як сповіщення
            is FavoriteOperationsWidgetViewModel.Event.FastAccessRequiredOnlineProfile -> {
                notificationEvent(NotificationEvent.FastAccessRequiredOnlineProfile)
            }

            is FavoriteOperationsWidgetViewModel.Event.RejectedByDemoLicense -> {
                notificationEvent(NotificationEvent.RejectedByDemoLicense)
            }

            is FavoriteOperationsWidgetViewModel.Event.Failed -> {
                // The failure payload is passed unchanged into the notification.
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }
}
