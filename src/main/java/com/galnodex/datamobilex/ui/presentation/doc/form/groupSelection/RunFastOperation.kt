package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.showDocCardFastOperationContent

/**
 * Opens this fast operation of the card for the row whose attribute group is being chosen.
 */
internal suspend fun DocDetailCardViewData.CardFastOperation.runFastOperation(
    innerBottomSheetState: InnerBottomSheetState,
    doc: Doc,
    data: DocSelectAdditionalFormGroupScreenState.ContentData
) {
    showDocCardFastOperationContent(
        operation = this,
        innerBottomSheetState = innerBottomSheetState,
        doc = doc,
        docDetails = data.docDetails
    )
}
