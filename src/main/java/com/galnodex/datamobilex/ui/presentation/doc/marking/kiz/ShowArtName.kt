/*
 * Suspending call that opens a cancelable bottom sheet whose body is ArtNameTextContent showing
 * the given text.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun showArtName(
	bottomSheetState: AppBottomSheetState,
	text: String
) {
	bottomSheetState.show(
		AppBottomSheetState.Content.Usual(
			isCancelable = true,
			dataContent = { ArtNameTextContent(text) }
		)
	)
}
