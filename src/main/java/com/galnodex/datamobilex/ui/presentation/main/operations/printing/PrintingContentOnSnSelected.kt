/*
 * Takes a selected string and shows a bottom sheet whose content is PrintingContentTitleScroll
 * built from that string.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PrintingContentOnSnSelected(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The sheet is shown inside a coroutine launched in the given scope.
        coroutineScope.launch {
            bottomSheetState.show(
                AppBottomSheetState.Content.Usual(
                    dataContent = { PrintingContentTitleScroll(it)() }
                )
            )
        }
    }
}
