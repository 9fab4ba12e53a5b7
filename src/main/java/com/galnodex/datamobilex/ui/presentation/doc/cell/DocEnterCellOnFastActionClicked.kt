/*
 * Forwards a tapped fast-operation card to showDocCardFastOperationContent, passing along the
 * inner bottom sheet state and the document with its details.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.showDocCardFastOperationContent

/**
 * A suspend wrapper: it can only be called from a coroutine. It passes all four arguments
 * unchanged and adds no logic.
 */
private suspend fun onFastActionClicked(
    item: DocDetailCardViewData.CardFastOperation,
    innerBottomSheetState: InnerBottomSheetState,
    doc: Doc,
    docDetails: DocDetails,
) {
    showDocCardFastOperationContent(
        item = item,
        innerBottomSheetState = innerBottomSheetState,
        doc = doc,
        docDetails = docDetails,
    )
}
