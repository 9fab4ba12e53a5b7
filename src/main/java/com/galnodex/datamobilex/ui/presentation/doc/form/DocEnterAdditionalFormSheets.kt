package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.ArtNameContent
import com.galnodex.datamobilex.ui.presentation.doc.showDocCardFastOperationContent

/**
 * Shows the full article name of the card in the bottom sheet.
 */
internal suspend fun showArtName(bottomSheetState: AppBottomSheetState, text: String) {
    bottomSheetState.show(
        AppBottomSheetState.Content.Usual(
            isCancelable = true,
            dataContent = { ArtNameContent(name = text) }
        )
    )
}

/**
 * Opens the card's fast operation (print ticket, fast access) for the row the form is filled for.
 */
internal suspend fun runFastOperation(
    operation: DocDetailCardViewData.CardFastOperation,
    innerBottomSheetState: InnerBottomSheetState,
    doc: Doc,
    data: DocEnterAdditionalFormScreenState.ContentData
) {
    showDocCardFastOperationContent(
        operation = operation,
        innerBottomSheetState = innerBottomSheetState,
        doc = doc,
        docDetails = data.docDetails
    )
}
