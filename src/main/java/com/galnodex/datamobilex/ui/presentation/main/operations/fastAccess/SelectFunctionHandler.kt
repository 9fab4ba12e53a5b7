/*
 * Handles a pick from the function list by applying the entity on the view model and then hiding
 * the bottom sheet, in one coroutine on the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectFunctionHandler(
    private val scope: CoroutineScope,
    private val viewModel: FastAccessViewModel,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?, FastAccessEntity?) -> Unit {
    override fun invoke(index: Int?, entity: FastAccessEntity?) {
        // A null entity does nothing, so the sheet stays open; the index is never read.
        entity?.let {
            scope.launch {
                viewModel.applyCurrentFunction(it)
                // This runs only after applyCurrentFunction returns.
                bottomSheetState.hide()
            }
        }
    }
}
