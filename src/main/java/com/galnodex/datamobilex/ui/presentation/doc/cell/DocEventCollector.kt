/*
 * Turns screen event handling into a flow collector. Each DocEvent reaching emit is passed to
 * handleDocEvent, together with the screen state, the view model, the component and the add and
 * filter callbacks. Events are handled in the order the flow delivers them.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

private class DocEventCollector(
    private val screenState: DocEnterCellScreenState,
    private val viewModel: DocEnterCellViewModel,
    private val screenComponent: DocEnterCellComponent,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onAddActionClicked: () -> Unit,
    private val onFilterClicked: () -> Unit,
) : FlowCollector<DocEvent> {
    override suspend fun emit(value: DocEvent) {
        handleDocEvent(
            docEvent = value,
            screenState = screenState,
            viewModel = viewModel,
            component = screenComponent,
            onAddActionClicked = onAddActionClicked,
            onFilterClicked = onFilterClicked,
        )
    }
}
