/*
 * Hides the bottom sheet and, once hide() returns, passes the document from the delete-document
 * confirmation event to the callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun confirmDeleteDoc(
    bottomSheetState: AppBottomSheetState,
    onDeleteConfirmed: (Doc) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.DeleteDoc
) {
    bottomSheetState.hide()
    // The cast throws ClassCastException unless the event is ConfirmRequired.
    onDeleteConfirmed((notificationEvent as DocumentsScreenState.NotificationEvent.DeleteDoc.ConfirmRequired).doc)
}
