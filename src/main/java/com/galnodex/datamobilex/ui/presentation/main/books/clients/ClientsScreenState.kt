/*
 * Defines the clients screen's state contract, which takes view-model events and reports paging
 * failures, plus a composable factory for its implementation.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.clients

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

abstract class ClientsScreenState(): BaseScreenState() {

    abstract fun handleEvent(event: ClientsViewModel.Event)
    abstract suspend fun handlePagingFailure(throwable: Throwable, notificationBus: NotificationBus)
}

@Composable
fun rememberClientsScreenState(
    resourcesProvider: ResourcesProvider
): ClientsScreenState {
    // remember has no keys, so the instance built on first composition is kept and a
    // resourcesProvider passed later is not used.
    return remember {
        ClientsScreenStateImpl(resourcesProvider)
    }
}
