/*
 * Turns a callback taking a cell, its task items and the entry source into a coroutine that shows
 * the commit-contents sheet. Because the class implements the three-argument function type
 * directly, an instance can serve as that callback. The scope, resources, sheet state and view
 * model are fixed when the instance is built, while the three arguments change with each call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Opens the bottom sheet that asks to confirm committing the cell contents.
class CommitDoCellContentLambda(
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterCellViewModel
) : (Cell, List<BaseTaskEntity>, EnterCellSource) -> Unit {
    override fun invoke(cell: Cell, items: List<BaseTaskEntity>, enterCellSource: EnterCellSource) {
        // The call returns before the sheet appears. Items and enterCellSource are passed through
        // unchanged, and an empty items list is forwarded as is.
        coroutineScope.launch {
            showCommitDoCellContentBottomSheet(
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
