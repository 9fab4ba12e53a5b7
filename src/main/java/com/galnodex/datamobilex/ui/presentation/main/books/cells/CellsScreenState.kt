package com.galnodex.datamobilex.ui.presentation.main.books.cells

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.CellsBookMode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.main.books.cells.CellsViewModel.Event

/**
 * Base state class that contains screen state data
 * and [Event] handling (events are passed from [CellsViewModel]).
 */
abstract class CellsScreenState : BaseScreenState() {
    abstract val foundCell: Cell?
    abstract val mode: CellsBookMode

    /**
     * Called for each event from CellsViewModel. Notifications go through notificationBus.
     */
    abstract suspend fun handleEvent(event: Event, notificationBus: NotificationBus)
}

/**
 * Composable function to remember the state of the CellsScreen.
 */
@Composable
fun rememberCellsScreenState(
    resourcesProvider: ResourcesProvider,
    cell: Cell? = null,
    initialMode: CellsBookMode
): CellsScreenState {
    // remember has no keys, so the state is built once and kept across recompositions. Later
    // changes to cell or initialMode are ignored.
    return remember {
        CellsScreenStateImpl(
            resourcesProvider,
            initialFoundCell = cell,
            initialMode = initialMode
        )
    }
}
