/*
 * Adapts a card fast operation to the shared showDocCardFastOperationContent helper. It takes the
 * document details out of the marking screen's content data, so callers can pass that whole state
 * object.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.showDocCardFastOperationContent

suspend fun showFastOperation(
	operation: DocDetailCardViewData.CardFastOperation,
	innerBottomSheetState: InnerBottomSheetState,
	doc: Doc,
	contentData: DocMarkingEnterKizScreenState.ContentData
) {
	showDocCardFastOperationContent(
		operation = operation,
		innerBottomSheetState = innerBottomSheetState,
		doc = doc,
		docDetails = contentData.docDetails
	)
}
