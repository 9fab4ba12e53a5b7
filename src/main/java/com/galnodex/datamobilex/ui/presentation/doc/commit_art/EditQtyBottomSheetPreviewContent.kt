/*
 * Renders EditQtyBottomSheetContent for a preview from the same inputs as
 * EditQtyBottomSheetCompactPreviewContent. These are screen state from the document details,
 * PreviewHelper card data and a view model built on the preview scan manager.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.PreviewHelper

internal class EditQtyBottomSheetPreviewContent(
    private val docDetails: DocDetails,
    private val previewHelperData: PreviewHelper.PreviewHelperData,
    private val doc: Doc,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val screenState = rememberDocCommitArtScreenState(
            docDetails = docDetails
        )
        val bottomSheetData = PreviewHelper.getDocDetailCardData()
        val viewModel = getPreviewViewModel(previewHelperData.scanManager)

        // The fixed 1 and the two empty lambdas mean callbacks from the sheet have no effect in
        // this preview.
        EditQtyBottomSheetContent(
            doc,
            screenState,
            viewModel,
            bottomSheetData,
            1,
            {},
            {}
        )
    }
}
