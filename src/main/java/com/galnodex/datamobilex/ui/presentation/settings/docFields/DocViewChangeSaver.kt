/*
 * Saves an edit of one document-view item. It reads the current views from screen state and asks
 * the item type to build the changed map from them, the allowed filters and the picked indexes. It
 * then hands that map to the view model together with the document.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.Doc

internal class DocViewChangeSaver(
    private val screenState: SettingsDocViewListScreenState,
    private val allowedFilters: List<DMDocFilters>,
    private val doc: Doc?,
    private val viewModel: SettingsDocViewListViewModel,
) : (DocViewItemType, List<Int>) -> Unit {
    override fun invoke(itemType: DocViewItemType, indexes: List<Int>) {
        val docView = screenState.docViews
        // When there is no document, both IDs passed to the change computation are null.
        val docID = doc?.outID
        val templateID = doc?.template?.id
        val changedDocView = itemType.getChangedDocViewsMap(
            docView, allowedFilters, indexes, docID, templateID
        )
        viewModel.saveDocView(changedDocView, doc)
    }
}
