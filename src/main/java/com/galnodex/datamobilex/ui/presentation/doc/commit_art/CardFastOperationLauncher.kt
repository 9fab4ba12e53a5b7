/*
 * Holds one fast operation together with the sheet state, document and details it needs, so the
 * operation can be shown later by calling run from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.showDocCardFastOperationContent

class CardFastOperationLauncher(
    private val operation: DocDetailCardViewData.CardFastOperation,
    private val innerBottomSheetState: InnerBottomSheetState,
    private val doc: Doc,
    private val docDetails: DocDetails
) {
    /**
     * Suspends for as long as showDocCardFastOperationContent does, and every argument is passed
     * through unchanged.
     */
    suspend fun run(){
        showDocCardFastOperationContent(
            operation = operation,
            innerBottomSheetState = innerBottomSheetState,
            doc = doc,
            docDetails = docDetails,
        )
    }
}
