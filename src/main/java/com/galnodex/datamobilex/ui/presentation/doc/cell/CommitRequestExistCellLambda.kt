/*
 * Has the same shape as CommitDoCellContentLambda, taking the cell, task items and entry source.
 * It sends them to the sheet for a cell that is already in the log instead. It holds no screen
 * state or document details, so everything the sheet needs beyond its four fixed constructor
 * values comes from the call arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Opens the bottom sheet for a cell that already exists in the log.
class CommitRequestExistCellLambda(
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterCellViewModel
) : (Cell, List<BaseTaskEntity>, EnterCellSource) -> Unit {
    override fun invoke(cell: Cell, items: List<BaseTaskEntity>, enterCellSource: EnterCellSource) {
        // Launching means the caller never blocks on the sheet. Each invocation starts a separate
        // coroutine on the captured scope.
        coroutineScope.launch {
            showCommitRequestExistCellInLogBottomSheet(
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                cell = cell,
                items = items,
                enterCellSource = enterCellSource
            )
        }
    }
}
