/*
 * Backs each screen-state property with a Compose MutableState, so writes through the overridden
 * setters are seen by composition. handleEvent turns view-model events into those writes.
 * Data-loading events move the state between LOADING and SHOWING and replace the row list.
 * Card-data events set viewData. Each failure is passed to the NotificationBus as an error.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cancel_rows

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.SelectRowsToCancelScreenState.ScreenState

class SelectRowsToCancelScreenStateImpl(
    initialViewData: DocDetailCardViewData?,
    initialScreenState: ScreenState,
    initDetailsList: List<DocDetails>,
) : SelectRowsToCancelScreenState() {
    private val stateHolder: MutableState<ScreenState> = mutableStateOf(initialScreenState)
    private val detailsListHolder: MutableState<List<DocDetails>> = mutableStateOf(initDetailsList)
    private val viewDataHolder: MutableState<DocDetailCardViewData?> = mutableStateOf(initialViewData)

    override var state: ScreenState
        get() = stateHolder.value
        set(value) {
            stateHolder.value = value
        }

    override var detailsList: List<DocDetails>
        get() = detailsListHolder.value
        set(value) {
            detailsListHolder.value = value
        }

    override var viewData: DocDetailCardViewData?
        get() = viewDataHolder.value
        set(value) {
            viewDataHolder.value = value
        }

    override suspend fun handleEvent(
        event: SelectRowsToCancelViewModel.Event,
        notificationBus: NotificationBus,
    ) {
        // Events not matched here fall into the empty else branch and change nothing.
        // LoadViewData.Failed only reports the error and keeps the previous viewData.
        when (event) {
            is SelectRowsToCancelViewModel.Event.LoadViewData.Failed ->
                notificationBus.showError(event.failure)

            is SelectRowsToCancelViewModel.Event.LoadViewData.Loaded ->
                viewData = event.viewData

            is SelectRowsToCancelViewModel.Event.DataLoading.Failed -> {
                // A failed load still returns to SHOWING, so the screen doesn't stay in the
                // loading state, and the earlier detailsList is kept.
                state = ScreenState.SHOWING
                notificationBus.showError(event.failure)
            }

            is SelectRowsToCancelViewModel.Event.DataLoading.Loaded -> {
                state = ScreenState.SHOWING
                detailsList = event.detailsList
            }

            SelectRowsToCancelViewModel.Event.DataLoading.Loading ->
                state = ScreenState.LOADING

            else -> {}
        }
    }
}
