/*
 * Opens the bottom sheet with Usual content showing the given text through CellTitleTextContent;
 * run is suspending, so it needs a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class ShowTitleTextInSheet(
    private val bottomSheetState: AppBottomSheetState,
    private val text: String
) {
    suspend fun run() {
        bottomSheetState.show(
            AppBottomSheetState.Content.Usual(
                dataContent = {
                    CellTitleTextContent(text).Content()
                },
            )
        )
    }
}
