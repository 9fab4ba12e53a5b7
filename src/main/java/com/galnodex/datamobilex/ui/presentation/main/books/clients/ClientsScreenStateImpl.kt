/*
 * Turns paging errors into snackbar notifications with localized text, and leaves view-model
 * events unhandled.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.clients

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.NotificationBus

class ClientsScreenStateImpl(
    private val resourcesProvider: ResourcesProvider
): ClientsScreenState() {

    /**
     * The title is always the generic data-error string, and the description is the throwable's
     * message, or the unknown-error string when that message is null; the throwable itself is
     * passed on to the bus.
     */
    override suspend fun handlePagingFailure(throwable: Throwable, notificationBus: NotificationBus) {
        val failureResult = FailureResult(
            title = resourcesProvider.getString(R.string.error_getting_data),
            description = throwable.message ?: resourcesProvider.getString(R.string.error_unknown),
            displayType = DisplayType.SNACKBAR,
            throwable = throwable
        )
        notificationBus.showError(failureResult)
    }

    /**
     * No-op: every event is dropped.
     */
    override fun handleEvent(event: ClientsViewModel.Event) {}
}
