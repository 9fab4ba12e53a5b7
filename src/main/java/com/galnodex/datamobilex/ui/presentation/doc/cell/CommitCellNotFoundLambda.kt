/*
 * Turns a single Cell callback into a coroutine that shows the cell-not-found sheet. The class
 * itself implements (Cell) -> Unit, so an instance can be passed wherever that function type is
 * expected. The scope, screen state, resources, sheet state, view model and document details are
 * fixed when the instance is built, and each call adds only the cell.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Opens the bottom sheet for a cell missing from the task.
class CommitCellNotFoundLambda(
    private val coroutineScope: CoroutineScope,
    private val screenState: DocEnterCellScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterCellViewModel,
    private val docDetails: DocDetails
) : (Cell) -> Unit {
    override fun invoke(cell: Cell) {
        // invoke returns without waiting for the sheet. Each call starts its own coroutine, so two
        // quick calls start two sheet requests.
        coroutineScope.launch {
            showCommitCellNotFoundInTaskBottomSheet(
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                cell = cell,
                docDetails = docDetails
            )
        }
    }
}
