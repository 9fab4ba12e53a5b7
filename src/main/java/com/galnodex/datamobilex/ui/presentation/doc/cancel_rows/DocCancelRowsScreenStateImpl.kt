/*
 * Implements the cancel-rows screen state. viewData lives in Compose state, so composables that
 * read it recompose when an event replaces it. handleEvent sends a failed load to the notification
 * bus and stores loaded data. Barcode-scan and delete-position events have no effect.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.DocCancelRowsViewModel.Event

class DocCancelRowsScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    initialViewData: DocDetailCardViewData?,
) : DocCancelRowsScreenState() {
    override var viewData by mutableStateOf(initialViewData)
    /**
     * This is a plain field, not Compose state, so writing it does not trigger recomposition, and
     * no event handled here changes it.
     */
    override var wasDeleted: Boolean = false

    override suspend fun handleEvent(
        event: Event,
        notificationBus: NotificationBus,
    ) {
        when (event) {
            is Event.LoadViewData.Failed -> {
                notificationBus.showError(event.failure)
            }

            is Event.LoadViewData.Loaded -> {
                // Assigning through the mutableStateOf delegate notifies any composable that read
                // viewData.
                viewData = event.viewData
            }

            is Event.BarcodeScan -> {

            }

            is Event.DeletePosition -> {

            }
        }
    }
}
