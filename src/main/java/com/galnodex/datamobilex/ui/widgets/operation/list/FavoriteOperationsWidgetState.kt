/*
 * Sets the contract for the favorite-operations widget state: a ScreenState, an observable element
 * list, and a suspend handleEvent that applies view-model events and reports side effects through
 * a NotificationEvent callback. rememberFavoriteOperationsWidgetState creates the concrete
 * implementation and keeps it across recompositions.
 */
package com.galnodex.datamobilex.ui.widgets.operation.list

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.widgets.WidgetScreenState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

abstract class FavoriteOperationsWidgetState: WidgetScreenState() {
    enum class ScreenState {
        LOADING,
        CONTENT
    }
    abstract val state: ScreenState
    /**
     * Compose observes a SnapshotStateList, so adding, removing or replacing elements recomposes
     * whatever reads it, without swapping the list object.
     */
    abstract val elements: SnapshotStateList<FavoriteOperationsBlockElement>

    /**
     * Обработка ивента Vm в локальной логике стейта
     * @param event Event - событие, возборе основных действий на экране
     * @param notificationEvent NotificationEvent - событие для нотификации вне стейта
     */
    abstract suspend fun handleEvent(event: FavoriteOperationsWidgetViewModel.Event,
                                     notificationEvent: suspend (FavoriteOperationsWidgetState.NotificationEvent) -> Unit)


    /**
     * These events are sent out through the handleEvent callback and are not kept in the state.
     * Failed carries the Failure; the other two carry no data.
     */
    sealed class NotificationEvent {
        data class Failed(val failure: Failure): NotificationEvent()
        object FastAccessRequiredOnlineProfile: NotificationEvent()
        object RejectedByDemoLicense: NotificationEvent()
    }
}

@Composable
internal fun rememberFavoriteOperationsWidgetState(
    state: FavoriteOperationsWidgetState.ScreenState,
    list: List<FavoriteOperationsBlockElement> = emptyList(),
): FavoriteOperationsWidgetState {
    // remember has no keys, so state and list only seed the first instance. Later calls with
    // different arguments return the same object until this call leaves composition.
    return remember {
        FavoriteOperationsWidgetStateImpl(
            initialState = state,
            initialElements = list
        )
    }
}
