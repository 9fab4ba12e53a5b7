/*
 * Abstract observable state for the screen where rows are picked for cancellation: a
 * loading/showing flag, the card data and the detail rows, all changed by handleEvent from
 * SelectRowsToCancelViewModel events.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.NotificationBus

abstract class SelectRowsToCancelScreenState : BaseScreenState() {
    enum class ScreenState(val id: Int) { SHOWING(0), LOADING(1) }

    abstract var state: ScreenState
    abstract var viewData: DocDetailCardViewData?
    abstract var detailsList: List<DocDetails>

    abstract suspend fun handleEvent(
        event: SelectRowsToCancelViewModel.Event,
        notificationBus: NotificationBus,
    )
}
