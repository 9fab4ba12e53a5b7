/*
 * Hides the bottom sheet, then hands the document from a confirm-required clear event to the
 * callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState

internal suspend fun clearDocAfterHide(
    state: AppBottomSheetState,
    onClearConfirmed: (Doc) -> Unit,
    notificationEvent: DocScreenState.NotificationEvent.ClearDoc,
) {
    state.hide()
    // The event must be ConfirmRequired, or this cast throws ClassCastException after the sheet is
    // already hidden.
    onClearConfirmed((notificationEvent as DocScreenState.NotificationEvent.ClearDoc.ConfirmRequired).doc)
}
