/*
 * Defines the cancel-rows screen state: the document card data shown, a deletion flag, and a
 * suspending handler that applies view model events and reports through the given NotificationBus.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.compose.runtime.Stable

import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.DocCancelRowsViewModel.Event

@Stable
abstract class DocCancelRowsScreenState : BaseScreenState() {
    abstract var viewData: DocDetailCardViewData?
    abstract var wasDeleted: Boolean
    abstract suspend fun handleEvent(
        event: Event,
        notificationBus: NotificationBus,
    )
}
