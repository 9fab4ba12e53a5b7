/*
 * Handles a serial number missing from the task in two steps. First it makes an immediate call on
 * the screen component for the error sound, then it launches a coroutine on the captured scope to
 * show the sheet. Unlike the cell-not-found callback it takes no screen state, but it does need
 * the component for the sound.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Plays the error sound, then opens the bottom sheet for a serial number missing from the task.
class CommitSnNotFoundLambda(
    private val screenComponent: DocEnterCellComponent,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterCellViewModel,
    private val docDetails: DocDetails
) : (Cell) -> Unit {
    override fun invoke(cell: Cell) {
        // This call runs synchronously before launch. The sound request is therefore made even
        // when the scope is already cancelled and the sheet coroutine never runs its body.
        screenComponent.playSoundIfAllow(SoundType.ERROR)
        coroutineScope.launch {
            showCommitSnNotFoundInTaskBottomSheet(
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
