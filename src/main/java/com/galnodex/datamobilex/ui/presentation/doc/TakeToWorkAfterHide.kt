/*
 * Hides the bottom sheet, then passes the document of a confirm-required take-to-work event to the
 * callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState

internal suspend fun takeToWorkAfterHide(
    state: AppBottomSheetState,
    onTakeToWorkConfirmed: (Doc) -> Unit,
    work: DocScreenState.NotificationEvent.TakeToWork,
) {
    state.hide()
    // Any other TakeToWork subtype makes this cast throw ClassCastException after the sheet is
    // already hidden.
    onTakeToWorkConfirmed((work as DocScreenState.NotificationEvent.TakeToWork.ConfirmRequired).doc)
}
