/*
 * Turns a document detail into a no-argument callback that removes that article from the document
 * through the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class DeleteUnknownArtAction(
    private val viewModel: DocEnterTareViewModel,
    private val docDetails: DocDetails,
    private val resourcesProvider: ResourcesProvider
) : () -> Unit {
    override fun invoke() {
        // The unknown-article title is read from resources on every call, not when the action is
        // built.
        viewModel.deleteArtFromDoc(
            docDetails = docDetails,
            unknownArtName = resourcesProvider
                .getString(R.string.title_art_query_unknown_art)
        )
    }
}
