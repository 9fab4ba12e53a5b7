/*
 * A function object whose call launches a coroutine in the given scope that hides the bottom
 * sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Скрывает нижнюю панель
internal class TakeToWorkHideAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // invoke can return before hide finishes, so callers should not assume the sheet is
        // already closed.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
