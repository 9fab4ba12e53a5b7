/*
 * Passes a DocDetails to the view model's manual article entry request, so this can serve as a
 * (DocDetails) -> Unit callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails

class ManualEnterArtHandler(
    private val viewModel: DocFilterViewModel
) : (DocDetails) -> Unit {
    override fun invoke(docDetails: DocDetails) {
        viewModel.onRequestManualEnterArt(docDetails)
    }
}
