/*
 * Hides the bottom sheet and, once hide() returns, passes the event's document to the callback
 * that makes the document available offline.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun confirmPerformDocOffline(
    bottomSheetState: AppBottomSheetState,
    onMakeDocOfflineClicked: (Doc) -> Unit,
    notificationEvent: DocumentsScreenState.NotificationEvent.PerformOpenDoc
) {
    bottomSheetState.hide()
    // The cast throws ClassCastException unless the event is MakeDocOfflineRequired.
    onMakeDocOfflineClicked((notificationEvent as DocumentsScreenState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired).doc)
}
