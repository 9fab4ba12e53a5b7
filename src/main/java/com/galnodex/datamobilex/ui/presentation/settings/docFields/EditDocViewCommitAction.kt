/*
 * Applies a commit through the supplied callback, then hides the screen's bottom sheet, in that
 * order.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

internal class EditDocViewCommitAction(
    private val onCommit: (DocViewItemType, List<Int>) -> Unit,
    private val itemType: DocViewItemType,
    private val indexes: List<Int>,
    private val screenState: SettingsDocViewListScreenState
) {
    suspend operator fun invoke() {
        // An exception thrown here ends invoke before hide, so the sheet stays open.
        onCommit(itemType, indexes)
        screenState.bottomSheetState.hide()
    }
}
