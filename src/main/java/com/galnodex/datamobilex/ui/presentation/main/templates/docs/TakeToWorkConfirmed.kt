/*
 * Hides the bottom sheet and, once hide() returns, passes the document from the take-to-work
 * confirmation event to the callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun confirmTakeToWork(
    bottomSheetState: AppBottomSheetState,
    onTakeToWorkConfirmed: (Doc) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.TakeToWork
) {
    bottomSheetState.hide()
    // The cast throws ClassCastException unless the event is ConfirmRequired.
    onTakeToWorkConfirmed((notificationEvent as DocumentsScreenState.NotificationEvent.TakeToWork.ConfirmRequired).doc)
}
