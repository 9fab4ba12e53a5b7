/*
 * Captures a card fast operation together with its inner bottom sheet state, document and detail
 * record, and on run passes them all to showDocCardFastOperationContent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.showDocCardFastOperationContent

class FastOperationAction(
    private val operation: DocDetailCardViewData.CardFastOperation,
    private val innerBottomSheetState: InnerBottomSheetState,
    private val doc: Doc,
    private val docDetails: DocDetails
) {
    /**
     * Suspends until showDocCardFastOperationContent returns, so it must be called from a
     * coroutine.
     */
    suspend fun run() {
        showDocCardFastOperationContent(
            operation,
            innerBottomSheetState,
            doc,
            docDetails
        )
    }
}
