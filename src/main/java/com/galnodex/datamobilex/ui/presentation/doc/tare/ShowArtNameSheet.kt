/*
 * Suspending action that shows the given text in a usual bottom sheet drawn by ArtNameContent,
 * returning when show completes.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class ShowArtNameSheet(
    private val bottomSheetState: AppBottomSheetState,
    private val text: String,
) {
    suspend operator fun invoke() {
        bottomSheetState.show(
            AppBottomSheetState.Content.Usual(
                dataContent = {
                    ArtNameContent(text)
                },
            )
        )
    }
}
