/*
 * Opens a bottom sheet that shows the given artName in full.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.ArtNameContent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Shows a bottom sheet displaying the full [artName].
 */
internal suspend fun showArtNameSheet(
    bottomSheetState: AppBottomSheetState,
    artName: String
) {
    // With isCancelable set to true, the user can dismiss the sheet, and the content lambda
    // captures artName for ArtNameContent.
    bottomSheetState.show(
        AppBottomSheetState.Content.Usual(
            isCancelable = true,
            dataContent = { ArtNameContent(name = artName) }
        )
    )
}
