/*
 * Adapts a plain (String) -> Unit call into a coroutine that shows the given text through
 * CellsListItemSheetSuspend.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CellsListItemClickHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {
    override fun invoke(text: String) {
        // invoke cannot suspend, so each call launches its own job in scope.
        scope.launch {
            CellsListItemSheetSuspend(bottomSheetState, text)()
        }
    }
}
