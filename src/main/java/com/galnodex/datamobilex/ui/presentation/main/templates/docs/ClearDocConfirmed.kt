/*
 * Hides the bottom sheet and, once hide() returns, passes the document from the clear-document
 * confirmation event to the callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun confirmClearDoc(
    bottomSheetState: AppBottomSheetState,
    onClearConfirmed: (Doc) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.ClearDoc
) {
    bottomSheetState.hide()
    // The cast throws ClassCastException unless the event is ConfirmRequired.
    onClearConfirmed((notificationEvent as DocumentsScreenState.NotificationEvent.ClearDoc.ConfirmRequired).doc)
}
