/*
 * Suspending action that shows a cancelable bottom sheet whose body is CellsListItemTitle2 for the
 * stored text, so it must be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class CellsListItemSheetSuspend2(
    private val bottomSheetState: AppBottomSheetState,
    private val text: String
) {
    suspend operator fun invoke() {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Usual(
                isCancelable = true,
                dataContent = {
                CellsListItemTitle2(text)()
                }
            )
        )
    }
}
